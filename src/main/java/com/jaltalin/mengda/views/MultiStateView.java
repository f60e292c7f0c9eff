/*
 * Shows exactly one of four views: content, loading, empty or error. The constructor creates the
 * three state views, adds them as children and applies the initial state. Any child added later,
 * normally the one inflated from XML, becomes the content view. Both setViewState and addView call
 * showState, which makes the current view visible and sets the others to GONE.
 */
package com.jaltalin.mengda.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalin.mengda.R;

/**
 * 多状态布局：内容（XML里的子View）、加载、空数据、出错四个View，同一时间只显示一个。
 * 加载、空数据View来自属性msv_loadingView / msv_emptyView 指定的布局，构造时就已加载，
 * 没指定时（出错View总是）用一行居中的提示文字；msv_viewState 是初始状态，默认为内容。
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	private final View loadingView;
	private final View emptyView;
	private final View errorView;
	private View contentView;
	/**
	 * The current state; after construction it changes only through setViewState.
	 */
	private ViewState viewState;

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
		loadingView = stateView(a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0), R.string.msv_loading_str);
		emptyView = stateView(a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0), R.string.msv_empty_str);
		errorView = stateView(0, R.string.msv_error_str);
		// The attribute's integer indexes the enum order: 0 is content, 1 loading, 2 empty and 3
		// error.
		viewState = ViewState.values()[a.getInt(R.styleable.MultiStateView_msv_viewState, 0)];
		a.recycle();
		// Added during construction, before the inflater adds the XML children; the fields are
		// already assigned, so addView recognises these as state views.
		addView(loadingView);
		addView(emptyView);
		addView(errorView);
		showState();
	}

	private View stateView(int layoutId, int defaultText) {
		if (layoutId != 0) {
			// Not attached here; the constructor adds it afterwards, so it gets this layout's
			// params.
			return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		}
		TextView text = new TextView(getContext());
		text.setText(defaultText);
		text.setGravity(Gravity.CENTER);
		text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return text;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Any child that is not a state view is the content, normally the one from XML.
		if (child != loadingView && child != emptyView && child != errorView) {
			// The last such child wins; an earlier content view stays a child but showState no
			// longer switches it.
			contentView = child;
			showState();
		}
	}

	public void setViewState(ViewState state) {
		if (state != viewState) {
			viewState = state;
			showState();
		}
	}

	public View getView(ViewState state) {
		switch (state) {
		case LOADING:
			return loadingView;
		case EMPTY:
			return emptyView;
		case ERROR:
			return errorView;
		default:
			// Content is null until a content child has been added; showState skips it then.
			return contentView;
		}
	}

	private void showState() {
		for (ViewState state : ViewState.values()) {
			View view = getView(state);
			if (view != null) {
				view.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
			}
		}
	}
}
