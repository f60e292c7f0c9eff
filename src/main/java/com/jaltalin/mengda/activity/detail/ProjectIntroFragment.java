/*
 * Renders a project's introduction in a WebView by filling an HTML template from the assets with
 * the project's url and three rich-text fields. The url is HTML-escaped and each text field passes
 * through Jsoup cleaning with the relaxed allow-list before replacing its comment marker. Every
 * img then gets a full-width style and the page is loaded against the server URL. The work runs
 * from isShowed once the view exists, and the three network callbacks do nothing.
 */
package com.jaltalin.mengda.activity.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.network.NetworkCommon;
import com.jaltalin.mengda.server.beans.BaseBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.dravilia.core.utils.XJYStringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 项目详情->项目简介Fragment
 */
public class ProjectIntroFragment extends ProjectBaseFragment {

	private View rootView;

	private WebView projectIntroWebView;
	
	/**
	 * Cached template text; empty means not yet read or the read failed, so the read is tried
	 * again on the next refresh.
	 */
	private String webBaseContent;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.project_intro_layout, container,
				false);
	}

	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		rootView = view;
		
		initView(view);
		initAdapter();
		refreshInvestBtnEnable();
	}

	
	private void initView(View view) {
		projectIntroWebView = (WebView) view.findViewById(R.id.project_intro_webview);
		// JavaScript is enabled for the page built from the template and the cleaned project
		// fields.
		projectIntroWebView.getSettings().setJavaScriptEnabled(true);
		projectIntroWebView.getSettings().setSupportZoom(true);
		projectIntroWebView.getSettings().setBuiltInZoomControls(true); 
	}
	
	private void initAdapter() {
	}

	@Override
	protected void responseSuccess(String orderSignStr, String requestTag,
			BaseBean responBean) {
	}

	@Override
	protected void responseFail(String orderSignStr, String requestTag,
			String errorMsg) {
	}
	
	@Override
	protected void responseError(String requestTag, VolleyError volleyError) {
	}
	
	@Override
	protected void isShowed() {
		
		if (projectBean == null)
			projectBean =  (ProjectBean)(getArguments()).getSerializable("projectObj");
		
		// The WebView exists only after onViewCreated has set rootView, so rendering waits until
		// then.
		if (rootView != null) {
			refreshProjectInfo();
		}
		refreshInvestBtnEnable();
	}
	
	private void refreshProjectInfo() {
		if (projectBean != null) {
			projectIntroWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			if (XJYStringTools.isEmpty(webBaseContent))
				webBaseContent = getFromAssets("intro.html");
			// Each marker is replaced once per match; a template without a marker just leaves that
			// field out.
			String webContent = webBaseContent.replace("<!-- url -->", TextUtils.htmlEncode(projectBean.url))
			.replace("<!-- pain -->", cleanHtml(projectBean.pain))
			.replace("<!-- plan -->", cleanHtml(projectBean.plan))
			.replace("<!-- mode -->", cleanHtml(projectBean.mode));
			
			Document doc_Dis = Jsoup.parse(webContent);
			
			Elements ele_Img = doc_Dis.getElementsByTag("img");
			if (ele_Img.size() != 0) {
				for (Element element : ele_Img) {//HTML中img的标签
					element.attr("style", "width:100%");
				}
			}
			
			String newHtmlContent = doc_Dis.toString();
			// Using the server URL as base lets the relative links kept by cleanHtml resolve
			// against the same host they were cleaned for.
			projectIntroWebView.loadDataWithBaseURL(NetworkCommon.getServerUrl(), newHtmlContent,"text/html", "UTF-8", "");
		}
	}
	
	

	
	private static String cleanHtml(String html) {
		// preserveRelativeLinks keeps relative href and src values instead of making them absolute
		// or dropping them.
		return Jsoup.clean(html, NetworkCommon.getServerUrl(),
				Whitelist.relaxed().preserveRelativeLinks(true));
	}

	private String getFromAssets(String fileName){
        BufferedReader bufReader = null;
        try { 
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) ); 
            bufReader = new BufferedReader(inputReader);
            String line="";
            String result="";
            // readLine strips line endings, so the lines are joined with no separator between
            // them.
            while((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) { 
            e.printStackTrace(); 
        } finally {
            // Closing the reader also closes the asset stream under it.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any read failure gives an empty template, which renders a blank page and triggers
        // another read next time.
        return "";
    }
	
}
