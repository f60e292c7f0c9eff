/*
 * Shows a web page in a WebView with JavaScript on. The url and an optional action-bar title come
 * from the launching intent. A null or empty url leaves the view blank.
 */
package com.jaltalin.mengda.activity.other;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.NetworkCommon;
import com.dravilia.core.utils.XJYStringTools;

/**
 * 网页详情：打开首页banner的链接("webUrl")，标题为"webDetailTitle"
 */
public class WebDetailActivity extends BaseHasCallServerActivity {

	private WebView webDetailWebView;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateOptionsMenu runs after onCreate, so the title is set by the time it is read.
		title = getIntent().getStringExtra("webDetailTitle");
		String webUrl = getIntent().getStringExtra("webUrl");

		webDetailWebView = (WebView) findViewById(R.id.web_detail_wv);
		webDetailWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面中打开
		webDetailWebView.setWebViewClient(new WebViewClient());
		if (XJYStringTools.isNotEmpty(webUrl)) {
			// 相对地址指向服务器
			webDetailWebView.loadUrl(webUrl.startsWith("http") ? webUrl : NetworkCommon.getServerUrl() + webUrl);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The base version sets up the action bar with the detail_str title; an intent title then
		// replaces it.
		super.onCreateOptionsMenu(menu);
		if (XJYStringTools.isNotEmpty(title)) {
			getActionBar().setTitle(title);
		}
		// True keeps the menu shown whatever the base call returned.
		return true;
	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return R.string.detail_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.web_detail_layout;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return null;
	}
}
