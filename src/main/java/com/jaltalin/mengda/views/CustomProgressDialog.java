/*
 * Builds a loading dialog entirely in code: a translucent rounded box with a spinner above a
 * loading message, shown on a transparent window. Callers get it through createDialog.
 */
package com.jaltalin.mengda.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalin.mengda.R;

/**
 * 加载进度对话框：居中的转圈和一行"加载中"文字，按返回键可关闭。
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 20 dp in pixels, for example 60 px at density 3; the message gets half of it as spacing
		// above.
		int padding = (int) (20 * density);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		box.setBackgroundDrawable(background);

		box.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText(R.string.progress_dialog_loading_str);
		message.setTextColor(Color.WHITE);
		message.setPadding(0, padding / 2, 0, 0);
		box.addView(message);

		setContentView(box);
		// Without a transparent window background, the dialog's default frame would show around
		// the rounded box.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Some flows never dismiss it on failure, so Back must be able to close it.
		setCancelable(true);
		// Touches outside do not close it; only Back or an explicit dismiss does.
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}
}
