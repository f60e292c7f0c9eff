/*
 * Inflates a layout into a plain Dialog, shows it at once and returns it; with a listener, a click
 * anywhere on the layout's root view first dismisses the dialog and then passes the click on.
 */
package com.dravilia.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 对话框工具
 */
public class XJYDialogTool {

	/**
	 * 把布局显示为对话框；listener 不为空时，点击布局即回调并关闭对话框
	 */
	public Dialog createViewDialog(Context context, int layoutResId, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context);
		// With a null parent the root view's own layout_ attributes are dropped and the dialog
		// window sizes it.
		View view = LayoutInflater.from(context).inflate(layoutResId, null);
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClick(v);
				}
			});
		}
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
