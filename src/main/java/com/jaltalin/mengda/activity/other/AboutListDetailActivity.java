/*
 * Shows one "about" entry as HTML in a WebView. The title and the entry id come from intent
 * extras. When the id is positive, onCreate requests "about_list" from the server and shows a
 * progress dialog. The response listener stores the title and content, updates the action bar and
 * calls refreshData. refreshData stretches every image to full width, prepends a stylesheet from
 * the app assets and loads the result against the server URL. Failures and errors only close the
 * dialog.
 */
package com.jaltalin.mengda.activity.other;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.NetworkCommon;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.AboutListBean;
import com.dravilia.core.utils.XJYStringTools;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AboutListDetailActivity extends BaseHasCallServerActivity {

	// 控件
	private WebView webDetailWebView;

	private String title;
	private String content;

	/**
	 * Defaults to 0 when the extra is missing; then no request is sent and the WebView stays
	 * empty.
	 */
	private int aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.title = getIntent().getStringExtra("webDetailTitle");
		this.aid = getIntent().getIntExtra("aboutListAid", 0);

		initView();
		initEvent();

		if (aid > 0) {
			RequestData.getIntanceof().requestAboutList(this, aid);

			showLoadProgressDialog();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Uses the title from the intent until the server response replaces it.
		if (XJYStringTools.isNotEmpty(this.title)) {
			getActionBar().setTitle(this.title);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		webDetailWebView = (WebView) findViewById(R.id.web_detail_wv);

		webDetailWebView.getSettings().setJavaScriptEnabled(true);
	}

	private void initEvent() {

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
		return responseListener;
	}

	private void refreshData() {
		if (XJYStringTools.isNotEmpty(content)) {
			webDetailWebView.getSettings().setDefaultTextEncodingName("UTF-8");

			Document doc_Dis = Jsoup.parse(content);
			Elements ele_Img = doc_Dis.getElementsByTag("img");
			// Each img tag gets its style attribute overwritten, so <img src="a.png"> becomes <img
			// src="a.png" style="width:100%">.
			if (ele_Img.size() != 0) {
				for (Element element : ele_Img) {
					element.attr("style", "width:100%");
				}
			}

			String newHtmlContent = "<link rel=\"stylesheet\" href=\"file:///android_asset/about.css\" type=\"text/css\" />" + doc_Dis.toString();

			// The server URL is the base, so relative links and image paths in the content resolve
			// against the server.
			webDetailWebView.loadDataWithBaseURL(NetworkCommon.getServerUrl(), newHtmlContent, "text/html", "UTF-8", "");
		}
	}

	private CustomResponseListener responseListener = new CustomResponseListener(this) {

		@SuppressWarnings("unchecked")
		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
			// Only the "about_list" reply is handled; any other url key is ignored and leaves the
			// dialog up.
			if ("about_list".equals(url)) {
				AboutListBean bean = (AboutListBean) responBean;

				title = bean.data.title;
				content = bean.data.content;

				if (XJYStringTools.isNotEmpty(title)) {
					getActionBar().setTitle(title);
				}

				refreshData();

				dismissLoadProgressDialog();
			}
		}

		@Override
		protected void responseFailListener(String orderSignStr, String url, String message) {
			dismissLoadProgressDialog();
		}

		@Override
		protected void responseErrorListener(String url, VolleyError error) {
			dismissLoadProgressDialog();
		}
	};
}
