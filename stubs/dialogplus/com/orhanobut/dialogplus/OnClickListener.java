// Small working replacement for DialogPlus (com.orhanobut.dialogplus): the registry serves only
// 1.11, which has no Builder; only the members the app calls. Hears clicks on the dialog's views
// that have an id.
package com.orhanobut.dialogplus;

import android.view.View;

public interface OnClickListener {
	void onClick(DialogPlus dialog, View view);
}
