/*
 * Base FragmentActivity that, in onCreate, binds the shared application object, creates a dialog
 * helper for subclasses and adds itself to the application's activity list, then removes itself
 * from that list in onDestroy.
 */
package com.dravilia.core.activities.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.dialog.XJYDialogTool;

/**
 * 基本的FragmentActivity
 */
public class XJYBaseFragmentActivity<T extends XJYBaseApplication> extends
		FragmentActivity {

	protected T application;
	protected XJYDialogTool xjyDialogTool;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before addActivity below, because application is only assigned here; the
		// cast to T is unchecked, so a wrong T fails only where a T member is used.
		instanceXJYApplication();
		xjyDialogTool = new XJYDialogTool();
		application.addActivity(this);
	}

	protected void instanceXJYApplication() {
		if (application == null)
			application = (T) XJYBaseApplication.getInstance();
	}

	@Override
	protected void onDestroy() {
		application.popActivity(this);
		System.gc();
		super.onDestroy();
	}
}
