// Small working replacement for DialogPlus (com.orhanobut.dialogplus): the registry serves only
// 1.11, which has no Builder; only the members the app calls. Holds the view shown as a dialog's
// content.
package com.orhanobut.dialogplus;

import android.view.View;

public class ViewHolder {

	final View contentView;

	public ViewHolder(View contentView) {
		this.contentView = contentView;
	}
}
