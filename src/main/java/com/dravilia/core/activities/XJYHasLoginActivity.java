package com.dravilia.core.activities;

import android.os.Bundle;

import com.dravilia.core.application.XJYBaseApplication;

public abstract class XJYHasLoginActivity<T extends XJYBaseApplication> extends XJYHasCallServerActivity<T> {
	/* 功能状态性登陆 */
	protected final static int STATUS_FUNCTIONALITY_LOGIN = 101;
	/* 必须登陆 */
	protected final static int STATUS_MUST_LOGIN = 102;
	/* 界面不需要每次都登陆界面 */
	protected final static int STATUS_NO_MUST_LOGIN = 103;
	/* 当前总登录状态 */
	private int currentLoginStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once, so loginType is not consulted again on later resumes.
		this.currentLoginStatus = this.loginType();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only must-login screens check on each resume; functional-login and no-login screens skip it.
		if (currentLoginStatus == STATUS_MUST_LOGIN)
			checkIsLogin(currentLoginStatus);
	}

	/**
	 * write in subclass,for example Home module not login for start ui
	 * @see #STATUS_FUNCTIONALITY_LOGIN for example
	 * @return one of the STATUS_* constants
	 */
	public abstract int loginType();

	/**
	 * 
	 * if isn't login , how to opreate interface is subclass'us nessisarity
	 */
	public void notLoginProcessing() {
		// Override getNotLoginDialogLayout to show a custom dialog, or override this method
		// entirely.
		int dialogViewId = getNotLoginDialogLayout();
		this.xjyDialogTool.createViewDialog(this, dialogViewId, null);
	}

	/**
	 * check service login status
	 */
	protected void checkIsLogin(int loginStatus) {
		boolean isloging = loginCheck();
		if (!isloging)
			notLoginProcessing();
	}

	/**
	 * write in subclass,if is login , return true
	 * @return boolean
	 */
	public abstract boolean loginCheck();

	public int getLoginType() {
		return currentLoginStatus;
	}

	protected int getNotLoginDialogLayout() {
		// This default is a stock platform layout, so subclasses should supply their own.
		return android.R.layout.activity_list_item;
	}

}
