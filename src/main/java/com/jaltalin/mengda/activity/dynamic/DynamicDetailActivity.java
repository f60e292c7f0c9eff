/*
 * Loads one news article by the id passed in the intent and shows its title, release time and HTML
 * body. The request is sent only for a positive id, and the views are filled when the get_article
 * response reaches the listener; failures and errors leave the screen as laid out. Before display
 * the body is parsed so every image is stretched to the page width, then loaded into a WebView
 * against the server's base URL.
 */
package com.jaltalin.mengda.activity.dynamic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.NetworkCommon;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.ArticleBean;
import com.dravilia.core.utils.XJYTimeUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 详情动态
 * 
 */
public class DynamicDetailActivity extends BaseHasCallServerActivity implements
		View.OnClickListener {

	// 标题
	private TextView dynamicTitleTv;

	// 日期信息
	private TextView dynamicInfoTv;

	// 内容
	private WebView webDetailWebView;

	// 动态数据
	private ArticleBean articleDetailBean;

	// 资讯详情ID
	private int dynamicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when absent, which the check below treats as no article, so no request is
		// made.
		dynamicId = getIntent().getIntExtra("dynamicId", 0);
		initView();
		initEvent();
		if(dynamicId > 0){
			RequestData.getIntanceof().requestGetArticleDetail(this, dynamicId);
		}
	}

	private void initView() {
		dynamicTitleTv = (TextView) findViewById(R.id.dynamic_title_tv);
		dynamicInfoTv = (TextView) findViewById(R.id.dynamic_info_tv);
		webDetailWebView = (WebView) findViewById(R.id.web_detail_wv);
		// Lets scripts carried in the loaded article HTML run.
		webDetailWebView.getSettings().setJavaScriptEnabled(true);
		// 0 is a fully transparent color, so the layout's background shows behind the page.
		webDetailWebView.setBackgroundColor(0);
	}

	private void initEvent() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return R.string.dynamic_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.dynamic_detail_layout;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}

	private CustomResponseListener responseListener = new CustomResponseListener(
			this) {

		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String url,
				T responBean) {
			if ("get_article".equals(url)) {
				// 获取详情
				articleDetailBean = (ArticleBean) responBean;
				refreshData();
			}
		}

		@Override
		protected void responseFailListener(String orderSignStr, String url,
				String message) {

		}

		@Override
		protected void responseErrorListener(String url, VolleyError error) {
		}
	};

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Both the response and its data must be present; otherwise the views keep their layout
		// contents.
		if(articleDetailBean != null && articleDetailBean.data != null){
			dynamicTitleTv.setText(articleDetailBean.data.title);
			XJYTimeUtils timeUtils = new XJYTimeUtils();
			dynamicInfoTv.setText(timeUtils.string2FormatDate(articleDetailBean.data.releaseTime));
			webDetailWebView.getSettings().setDefaultTextEncodingName("UTF-8" );

			// Jsoup wraps the fragment in a full html/head/body document, and that whole document
			// is what toString returns below.
			Document doc_Dis = Jsoup.parse(articleDetailBean.data.content);
			Elements ele_Img = doc_Dis.getElementsByTag("img");
			if(ele_Img.size() != 0){
				for (Element element : ele_Img) {
					// Replaces any inline style an image already has, so every image fits the
					// WebView's width whatever size it declares.
					element.attr("style", "width:100%");
				}
			}
			String newHtmlContent = doc_Dis.toString();
			// With the server URL as base, relative image and link paths in the body resolve
			// against the server.
			webDetailWebView.loadDataWithBaseURL(NetworkCommon.getServerUrl(),newHtmlContent, "text/html", "UTF-8", "");
		}
	}

}
