package com.dravilia.core.activities.fragment;

import android.os.Bundle;

import com.dravilia.core.application.XJYBaseApplication;

/**
 * <P>
 * 带登录处理的FragmentActivity
 * 
 * </p>
 */
public abstract class XJYHasLoginFragmentActivity<T extends XJYBaseApplication>
		extends XJYHasCallServerFragmentActivity<T> {

	/**
	 * 功能性登录(可登录可不登录)
	 */
	protected final static int STATUS_FUNCTIONALITY_LOGIN = 101;
	/**
	 * 必须登录
	 */
	protected final static int STATUS_MUST_LOGIN = STATUS_FUNCTIONALITY_LOGIN + 1;
	/**
	 * 无需登录
	 */
	protected final static int STATUS_NO_MUST_LOGIN = STATUS_FUNCTIONALITY_LOGIN + 2;

	private int currentLoginStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation; a later change in what loginType() returns has no effect.
		currentLoginStatus = loginType();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only must-login pages go through checkIsLogin; functional login and no-login pages are
		// never checked here.
		if (currentLoginStatus == STATUS_MUST_LOGIN)
			checkIsLogin(currentLoginStatus);
	}

	/**
	 * 未登陆的处理
	 */
	public void notLoginProcessing() {
		int resourceId = getNotLoginDialogLayout();
		// Shows a dialog built from getNotLoginDialogLayout(); nothing else happens when the user
		// is not logged in.
		xjyDialogTool.createViewDialog(this, resourceId, null);
	}

	/**
	 * 获取当前页面登录情况
	 * 
	 * @return 页面登录情况
	 */
	public int getLoginType() {
		return currentLoginStatus;
	}
	
	/**
	 * 获取未登陆的弹窗布局ID 默认 android.R.layout.activity_list_item 
	 */
	protected int getNotLoginDialogLayout(){
		return android.R.layout.activity_list_item;
	}

	/**
	 * 检查是否已登录 需要子类重写的方法【XJYHasLoginFragmentActivity】
	 * 
	 * @param loginType
	 *            页面登录属性 1. 功能性登录 2. 必须登录 3. 无需登录
	 */
	protected void checkIsLogin(int loginType) {
		// The loginType argument is not used; only loginCheck() decides the outcome.
		boolean isLogin = loginCheck();
		if (!isLogin)
			notLoginProcessing();
	}

	/**
	 * 页面登录验证(即:适用于"封装的检查登录的方法内")
	 * 
	 * @return 是否已登录
	 */
	public abstract boolean loginCheck();

	/**
	 * 标定当前Activity是否需要登陆【XJYHasLoginFragmentActivity】
	 * 
	 * @return 页面登录属性 1. 功能性登录 2. 必须登录 3. 无需登录
	 */
	public abstract int loginType();
}
