// Small working replacement for DialogPlus (com.orhanobut.dialogplus): the registry serves only
// 1.11, which has no Builder; only the members the app calls. A dialog that stacks a header, the
// content and a footer on a background colour, placed by gravity. A tap on any of their views that
// has an id goes to the OnClickListener; a view with an id takes the taps of the views inside it,
// and the three parts' own root groups and lists are passed over.
package com.orhanobut.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class DialogPlus {

	private final Dialog dialog;

	private DialogPlus(final Builder builder) {
		dialog = new Dialog(builder.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(builder.cancelable);
		dialog.setCanceledOnTouchOutside(builder.cancelable);

		LinearLayout root = new LinearLayout(builder.context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(builder.backgroundColor);
		View[] parts = { builder.header, builder.contentHolder == null ? null : builder.contentHolder.contentView, builder.footer };
		for (View part : parts) {
			if (part != null) {
				root.addView(part, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				if (builder.onClickListener != null) {
					listen(part, true, builder.onClickListener);
				}
			}
		}
		dialog.setContentView(root);

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(builder.gravity);
	}

	private void listen(View view, boolean partRoot, final OnClickListener listener) {
		// A list reports its rows through its own item listeners.
		if (view instanceof AdapterView) {
			return;
		}
		boolean group = view instanceof ViewGroup;
		if (view.getId() != View.NO_ID && !(partRoot && group)) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(DialogPlus.this, v);
				}
			});
		} else if (group) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				listen(((ViewGroup) view).getChildAt(i), false, listener);
			}
		}
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public static class Builder {
		private final Context context;
		private ViewHolder contentHolder;
		private View header;
		private View footer;
		private OnClickListener onClickListener;
		private int gravity = Gravity.BOTTOM;
		private boolean cancelable = true;
		private int backgroundColor = Color.WHITE;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentHolder(ViewHolder holder) {
			contentHolder = holder;
			return this;
		}

		public Builder setHeader(View view) {
			header = view;
			return this;
		}

		public Builder setFooter(View view) {
			footer = view;
			return this;
		}

		public Builder setOnClickListener(OnClickListener listener) {
			onClickListener = listener;
			return this;
		}

		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setBackgroundColorResourceId(int colorResId) {
			backgroundColor = context.getResources().getColor(colorResId);
			return this;
		}

		public DialogPlus create() {
			return new DialogPlus(this);
		}
	}
}
