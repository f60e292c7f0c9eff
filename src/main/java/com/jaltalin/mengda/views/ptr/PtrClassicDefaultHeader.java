/*
 * Serves as the pull-to-refresh header that PtrFrameLayout drives through the PtrUIHandler
 * callbacks. Reset and prepare show the pull hint. Position changes switch between the pull and
 * release hints while the finger is down. Begin shows the spinner and refreshing text, and
 * complete hides the spinner and shows the done text. When a key is set, prepare reads the last
 * refresh time stored under it and complete writes the current time, so the next pull shows how
 * long ago the last refresh ended.
 */
package com.jaltalin.mengda.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalin.mengda.R;

/**
 * 经典下拉刷新头部：一行状态文字（下拉刷新 / 释放立即刷新 / 正在刷新 / 刷新完成），刷新时转圈，
 * 设置了key时再显示一行"上次更新"时间（按key保存在SharedPreferences里）。
 */
public class PtrClassicDefaultHeader extends LinearLayout implements PtrUIHandler {

	/**
	 * Name of the SharedPreferences file that holds one last-update time per key.
	 */
	private static final String PREFERENCES = "ptr_classic_last_update";

	private final ProgressBar progressBar;
	private final TextView titleText;
	private final TextView lastUpdateText;
	/**
	 * Null until setLastUpdateTimeKey is called; while it is null, no time is read or written and
	 * the second line stays hidden.
	 */
	private String lastUpdateKey;

	public PtrClassicDefaultHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, 0, 0, 0);
		titleText = new TextView(context);
		texts.addView(titleText);
		lastUpdateText = new TextView(context);
		lastUpdateText.setVisibility(View.GONE);
		texts.addView(lastUpdateText);
		addView(texts);
		titleText.setText(R.string.ptr_pull_down_str);
	}

	public void setLastUpdateTimeKey(String key) {
		lastUpdateKey = key;
	}

	private SharedPreferences preferences() {
		return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		progressBar.setVisibility(View.GONE);
		titleText.setText(R.string.ptr_pull_down_str);
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		titleText.setText(R.string.ptr_pull_down_str);
		// A key with no stored time reads as 0, the same as having no key, so the last-update line
		// is hidden.
		long lastUpdate = lastUpdateKey == null ? 0 : preferences().getLong(lastUpdateKey, 0);
		if (lastUpdate > 0) {
			// The smallest unit is one minute, so spans shorter than a minute are not shown in
			// seconds.
			CharSequence ago = DateUtils.getRelativeTimeSpanString(lastUpdate, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
			lastUpdateText.setText(getResources().getString(R.string.ptr_last_update_str, ago));
			lastUpdateText.setVisibility(View.VISIBLE);
		} else {
			lastUpdateText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		progressBar.setVisibility(View.VISIBLE);
		titleText.setText(R.string.ptr_refreshing_str);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		progressBar.setVisibility(View.GONE);
		titleText.setText(R.string.ptr_complete_str);
		if (lastUpdateKey != null) {
			// apply() writes in the background, so finishing a refresh does not block the UI
			// thread.
			preferences().edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
		}
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int oldMarginTop,
			int currentMarginTop, float oldPercent, float currentPercent) {
		// Reacts only while the finger is down in the prepare state. The percent is offset divided
		// by header height, so with a 100 px header a 120 px pull reaches 1.2 and shows the
		// release text.
		if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
			// The text tells whether letting go now would refresh.
			titleText.setText(currentPercent >= PtrFrameLayout.RATIO_TO_REFRESH ? R.string.ptr_release_str : R.string.ptr_pull_down_str);
		}
	}
}
