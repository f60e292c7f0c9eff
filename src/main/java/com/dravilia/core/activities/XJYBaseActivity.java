/*
 * Base activity that caches the shared application instance and creates a dialog helper. It
 * registers itself with the application in onCreate and removes itself in onDestroy.
 */
package com.dravilia.core.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.dialog.XJYDialogTool;

public class XJYBaseActivity<T extends XJYBaseApplication> extends Activity {
	protected T application;

	protected XJYDialogTool xjyDialogTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before addActivity below, since application stays null until this lookup
		// assigns it.
		instanceXJYApplication();
		xjyDialogTool = new XJYDialogTool();
		application.addActivity(this);
	}

	protected void instanceXJYApplication() {
		if (application == null) {
			application = (T) XJYBaseApplication.getInstance();
		}
	}

	@Override
	protected void onDestroy() {
		application.popActivity(this);
		System.gc();
		super.onDestroy();
	}

}
