/*
 * Drives the settings screen. It shows the app version name, the cache size and, for a logged-in
 * user, a logout button; the last two are refreshed on every resume. Taps on the rows open info
 * pages, clear three caches, ask the server for a newer release or start logout. A release reply
 * shows an update dialog or a toast. From that dialog the APK is downloaded through the system
 * DownloadManager. A forced update offers only "update now" or leaving the app. The progress
 * dialog shown before the release request is dismissed by each of the three server callbacks.
 */
package com.jaltalin.mengda.activity.other;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.application.MengDaApplication;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.network.VolleyRequest;
import com.jaltalin.mengda.server.beans.ReleaseBean;
import com.jaltalin.mengda.utils.CacheUtil;
import com.dravilia.core.utils.XJYVersionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.dravilia.core.thread.XJYThreadPool;
import com.dravilia.core.utils.XJYShareDataUtils;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.io.File;

public class SettingActivity extends BaseHasCallServerActivity implements
		View.OnClickListener {

	private TextView versionNameTv;
	private TextView cacheSizeTv;
	
	private LinearLayout checkUpdateLayout;
	private LinearLayout cacheClearLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout aboutMengdaLayout;
	private LinearLayout helpCenterLayout;
	private LinearLayout investRuleLayout;
	private LinearLayout financingRuleLayout;
	private LinearLayout messageAnnounceLayout;
	private LinearLayout riskPromptLayout;
	private LinearLayout privacyClauseLayout;
	
	private Button logoutBtn;
	
	/**
	 * Created lazily and shared by `refreshCacheSize` and the cache-clear row, so whichever runs
	 * first builds it.
	 */
	private CacheUtil cacheUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		refreshVersionName();
	}

	/**
	 * Cache size and login state are read here rather than in `onCreate`, so changes made on other
	 * screens show when the user comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshCacheSize();
		refreshLogoutVisibility();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int activityTitleId() {
		return R.string.setting_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.setting_layout;
	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}
	
	/**
	 * Server replies for requests sent with this activity arrive at `responseListener`.
	 */
	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}
	
	private void initView() {
		versionNameTv = (TextView) findViewById(R.id.version_name_tv);
		cacheSizeTv = (TextView) findViewById(R.id.cache_size_tv);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.check_update_layout);
		cacheClearLayout = (LinearLayout) findViewById(R.id.cache_clear_layout);
		feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
		aboutMengdaLayout = (LinearLayout) findViewById(R.id.about_mengda_layout);
		helpCenterLayout = (LinearLayout) findViewById(R.id.help_center_layout);
		investRuleLayout = (LinearLayout) findViewById(R.id.invest_rule_layout);
		financingRuleLayout = (LinearLayout) findViewById(R.id.financing_rule_layout);
		messageAnnounceLayout = (LinearLayout) findViewById(R.id.message_announce_layout);
		riskPromptLayout = (LinearLayout) findViewById(R.id.risk_prompt_layout);
		privacyClauseLayout = (LinearLayout) findViewById(R.id.privacy_clause_layout);
		logoutBtn = (Button) findViewById(R.id.logout_btn);
	}
	
	private void initEvent() {
		checkUpdateLayout.setOnClickListener(this);
		cacheClearLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutMengdaLayout.setOnClickListener(this);
		helpCenterLayout.setOnClickListener(this);
		investRuleLayout.setOnClickListener(this);
		financingRuleLayout.setOnClickListener(this);
		messageAnnounceLayout.setOnClickListener(this);
		riskPromptLayout.setOnClickListener(this);
		privacyClauseLayout.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}
	
	private void refreshVersionName() {
		versionNameTv.setText(XJYVersionUtils.getCurrentVersionName(this));
	}
	
	private void refreshCacheSize() {
		if(cacheUtil == null) {
			cacheUtil = new CacheUtil();
		}
		cacheSizeTv.setText(cacheUtil.cacheFileLength());
	}
	
	/**
	 * GONE rather than INVISIBLE, so a logged-out user sees no empty slot where the button was.
	 */
	private void refreshLogoutVisibility() {
		if(UserInfoConstant.isLogin()) {
			logoutBtn.setVisibility(View.VISIBLE);
		} else {
			logoutBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Queues the APK for the system downloader and returns at once; an empty or null URL does
	 * nothing.
	 */
	public void download(String url) {
		if (XJYStringTools.isNotEmpty(url)) {
			DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(url));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setVisibleInDownloadsUi(true);
			// The folder is created if needed, because the downloader writes to an exact file
			// path.
			File downloadFile = new File(application.getDownloadPath());
			if (!downloadFile.exists()) {
				downloadFile.mkdirs();
			}
			// The file name is appended straight to the download path, so that path must already
			// end with a separator.
			File file = new File(application.getDownloadPath() + "mengda.apk");
			// An earlier download under the same fixed name is deleted first, so the new file
			// takes its place.
			if(file.exists()) {
				file.delete();
			}
			request.setDestinationUri(Uri.fromFile(file));
			request.setTitle(getString(R.string.app_name));
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The MIME type comes from the URL's extension; for example a URL ending in ".apk"
			// yields the extension "apk", which is then looked up.
			request.setMimeType(mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
			downloadManager.enqueue(request);
		}
	}
	
	/**
	 * A null release does nothing; otherwise `update` == 1 marks a forced update, which changes
	 * the cancel button's label and action.
	 */
	protected void showUpdateDialog(final ReleaseBean checkUpdateEntity) {
		if (checkUpdateEntity != null) {
			// 头布局显示内容
			View headerView = LayoutInflater.from(this).inflate(
					R.layout.dialog_head_layout, null);
			TextView dialogTitletv = (TextView) headerView
					.findViewById(R.id.dialog_title_tv);
			dialogTitletv.setText(R.string.version_update_str);
			ImageView closeImg = (ImageView) headerView
					.findViewById(R.id.close_dialog_img);
			// The close icon is hidden but still takes its place, so a forced update cannot be
			// skipped through it.
			closeImg.setVisibility(View.INVISIBLE);

			// 内容区域Dialog
			View dialogContentView = LayoutInflater.from(this).inflate(
					R.layout.dialog_content_tv_layout, null);
			TextView dialogContent = (TextView) dialogContentView
					.findViewById(R.id.dialog_content_tv);
			// The text shows the new version name, a blank line, and then the release notes from
			// `description`.
			dialogContent.setText("最新版本号：" + checkUpdateEntity.name
					+ "\n\n" + "更新说明：" + "\n"
					+ checkUpdateEntity.description);

			// 底布局显示内容
			View dialogFooterView = LayoutInflater.from(this).inflate(
					R.layout.dialog_footer_layout, null);
			Button dialogCancelBtn = (Button) dialogFooterView
					.findViewById(R.id.dialog_cancel_btn);
			Button dialogSureBtn = (Button) dialogFooterView
					.findViewById(R.id.dialog_sure_btn);

			if (1 == checkUpdateEntity.update) {
				dialogCancelBtn.setText(R.string.force_update_exit_str);
			} else {
				dialogCancelBtn.setText(R.string.cancel_update_str);
			}
			dialogSureBtn.setText(R.string.update_now_str);
			// The last argument is false, so Back and outside taps do not close this dialog; only
			// the two buttons can.
			DialogPlus dialogPlus = showDialog(headerView, dialogContentView,
					dialogFooterView, new OnClickListener() {
						@Override
						public void onClick(DialogPlus dialog, View v) {
							switch (v.getId()) {
							case R.id.dialog_cancel_btn:
								// On a forced update, cancel quits the whole app rather than only
								// closing the dialog.
								if (1 == checkUpdateEntity.update) {
									exitApplicaion();
								} else {
									dialog.dismiss();
								}
								break;
							case R.id.dialog_sure_btn:
								// The download is queued before the dialog closes; progress
								// appears in the system notification, not in this screen.
								download(checkUpdateEntity.url);
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					}, false);
			dialogPlus.show();
		}
	}
	
	// 显示是否退出登录对话框
	protected void showLogoutDialog() {
		// 头布局显示内容
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.dialog_head_layout, null);
		TextView dialogTitletv = (TextView) headerView
				.findViewById(R.id.dialog_title_tv);
		dialogTitletv.setText(R.string.logout_title_str);

		// 内容区域Dialog
		View dialogContentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_content_tv_layout, null);
		TextView dialogContent = (TextView) dialogContentView
				.findViewById(R.id.dialog_content_tv);
		dialogContent.setText(R.string.is_logout_content_str);

		// 底布局显示内容
		View dialogFooterView = LayoutInflater.from(this).inflate(
				R.layout.dialog_footer_layout, null);

		// This dialog may be cancelled; both the cancel button and the header's close icon only
		// dismiss it.
		DialogPlus dialogPlus = showDialog(headerView, dialogContentView,
				dialogFooterView, new OnClickListener() {
					@Override
					public void onClick(DialogPlus dialog, View v) {
						switch (v.getId()) {
						case R.id.dialog_cancel_btn:
						case R.id.close_dialog_img:
							dialog.dismiss();
							break;
						case R.id.dialog_sure_btn:
							// Logout clears the in-memory user and the saved name and password,
							// then hides the logout button at once.
							UserInfoConstant.USER_INFO_BEAN = null;
							XJYShareDataUtils.setSharedStringData(SettingActivity.this, "userName", null);
							XJYShareDataUtils.setSharedStringData(SettingActivity.this, "upwd", null);
							refreshLogoutVisibility();
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				}, true);
		dialogPlus.show();
	}
	
	/**
	 * Builds a centred dialog from a header, content and footer. `isCancle` controls Back and
	 * outside-tap dismissal. The caller must call `show()`.
	 */
	private DialogPlus showDialog(View headView, View contentView,
			View bottomView, OnClickListener clickListener, boolean isCancle) {
		DialogPlus dialogPlus = new DialogPlus.Builder(this)
				.setContentHolder(new ViewHolder(contentView))
				.setHeader(headView).setFooter(bottomView)
				.setCancelable(isCancle).setOnClickListener(clickListener)
				.setGravity(Gravity.CENTER).create();
		return dialogPlus;
	}

	// 退出应用程序
	private void exitApplicaion() {
		// 友盟退出应用被杀死方法
		MobclickAgent.onKillProcess(this);
		// Pooled threads are shut down before the application exits.
		XJYThreadPool.getInstance().shutdownAllThread();
		MengDaApplication.getInstance().exit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_update_layout:
			// The progress dialog stays up until one of the listener's three callbacks dismisses
			// it.
			showLoadProgressDialog();
			// The current version code goes to the server, which decides whether a newer release
			// exists.
			RequestData.getIntanceof().requestRelease(SettingActivity.this, XJYVersionUtils.getCurrentVersionCode(this));
			break;
		case R.id.cache_clear_layout:
			if(cacheUtil == null) {
				cacheUtil = new CacheUtil();
			}
			// Three caches are cleared: the image loader's disk cache, the files `CacheUtil`
			// manages and the Volley response cache. The size label is then recomputed.
			ImageLoader.getInstance().clearDiskCache();
			cacheUtil.deleteCache(this);
			VolleyRequest.getInstance().getRequestQueue(SettingActivity.this).getCache().clear();
			refreshCacheSize();
			break;
		case R.id.about_mengda_layout:
			startIntent(AboutMengDaActivity.class);
			break;
		case R.id.help_center_layout:
		{
			// Each info row sends an id as `aboutListAid` with the page title; the braces give
			// each case its own `bundle` variable.
			Bundle bundle = new Bundle();
			bundle.putInt("aboutListAid", 21);
			bundle.putString("webDetailTitle", getString(R.string.help_center_str));
			startIntent(AboutListDetailActivity.class, bundle);
		}
			break;
		case R.id.invest_rule_layout:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("aboutListAid", 23);
			bundle.putString("webDetailTitle", getString(R.string.invest_rule_str));
			startIntent(AboutListDetailActivity.class, bundle);
		}
			break;
		case R.id.financing_rule_layout:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("aboutListAid", 24);
			bundle.putString("webDetailTitle", getString(R.string.financing_rule_str));
			startIntent(AboutListDetailActivity.class, bundle);
		}
			break;
		case R.id.message_announce_layout:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("aboutListAid", 27);
			bundle.putString("webDetailTitle", getString(R.string.info_announce_str));
			startIntent(AboutListDetailActivity.class, bundle);
		}
			break;
		case R.id.risk_prompt_layout:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("aboutListAid", 20);
			bundle.putString("webDetailTitle", getString(R.string.risk_prompt_str));
			startIntent(AboutListDetailActivity.class, bundle);
		}
			break;
		case R.id.privacy_clause_layout:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("aboutListAid", 22);
			bundle.putString("webDetailTitle", getString(R.string.privacy_clause_str));
			startIntent(AboutListDetailActivity.class, bundle);
		}
			break;
		case R.id.feedback_layout:
			startIntent(FeedbackActivity.class);
			break;
		case R.id.logout_btn:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	// 网络数据请求回调监听
	private CustomResponseListener responseListener = new CustomResponseListener(
			SettingActivity.this) {

		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String url,
				T dataBean) {
			// Replies for other URLs are ignored here. A null `data` means there is nothing newer,
			// so only a toast is shown.
			if ("release".equals(url)) {
			    ReleaseBean entity = (ReleaseBean) dataBean;
				if (entity.data != null) {
					showUpdateDialog(entity.data);
				} else {
					XJYToastUtil.showMessage(SettingActivity.this, getString(R.string.current_is_new_version_str));
				}
				// The progress dialog is dismissed on both branches, after the update dialog or
				// toast has been shown.
				dismissLoadProgressDialog();
			}
		}

		@Override
		protected void responseFailListener(String orderSignStr, String url,
				String msg) {
			// Failure and error only close the progress dialog; the user gets no message from this
			// screen.
			dismissLoadProgressDialog();
		}

		@Override
		protected void responseErrorListener(String url, VolleyError error) {
			dismissLoadProgressDialog();
		}
	};
}
