/*
 * Base for pager pages. It runs onShowed once the fragment is both resumed and marked visible,
 * whichever of the two happens last. It also provides activity launching, a lazily made progress
 * dialog and Universal Image Loader display helpers. Subclasses supply the listener and the
 * isShowed hook.
 */
package com.jaltalin.mengda.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.jaltalin.mengda.application.MengDaApplication;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.NetworkCommon;
import com.jaltalin.mengda.views.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Fragment基类(ViewPager中的页)。页面对用户可见时(切换到该页，或可见时恢复)，先把本页的
 * CustomResponseListener放到共用的NetworkCommon.VOLLEY_REQUEST上，再调用isShowed()。
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Taken from the static application instance when the fragment object is constructed.
	 */
	protected MengDaApplication application = (MengDaApplication) MengDaApplication.getInstance();

	protected CustomProgressDialog loadProgressDialog;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A ViewPager may mark a page visible before it is resumed; the isResumed check leaves
		// that case to onResume, so onShowed runs once the page is both visible and resumed.
		if (isVisibleToUser && isResumed()) {
			onShowed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Covers coming back to this screen while this page is the one on display, so its listener
		// goes back on the shared request object.
		if (getUserVisibleHint()) {
			onShowed();
		}
	}

	private void onShowed() {
		CustomResponseListener listener = initCustomResponseListener();
		if (listener != null) {
			NetworkCommon.VOLLEY_REQUEST.setCustomResponseListener(listener);
		}
		isShowed();
	}

	/**
	 * 初始化CustomResponseListener，页面可见时由它接收请求结果；返回null则不改变
	 */
	protected abstract CustomResponseListener initCustomResponseListener();

	/**
	 * 页面对用户可见时调用
	 */
	protected abstract void isShowed();

	protected void startIntent(Class<?> intentClass) {
		startIntent(intentClass, null);
	}

	protected void startIntent(Class<?> intentClass, Bundle bundle) {
		Intent intent = new Intent(getActivity(), intentClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Created on first use and reused; showing only when hidden keeps repeated calls from showing
	 * it again.
	 */
	protected void showLoadProgressDialog() {
		if (loadProgressDialog == null) {
			loadProgressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		if (!loadProgressDialog.isShowing()) {
			loadProgressDialog.show();
		}
	}

	protected void dismissLoadProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
			loadProgressDialog.dismiss();
		}
	}

	/**
	 * 加载服务器上的图片，url为相对服务器的路径
	 */
	protected void loadImage(String url, ImageView view) {
		// Passing 0 means no placeholder image and remote loading.
		loadImage(url, view, 0, false);
	}

	/**
	 * 加载服务器上的图片
	 * @param defaultImageRes 加载中、地址为空和加载失败时显示的图片，0为不显示
	 * @param isLocal true时url为本地文件路径
	 */
	protected void loadImage(String url, ImageView view, int defaultImageRes, boolean isLocal) {
		// EXACTLY_STRETCHED scales the decoded image to the target size, up as well as down; disk
		// caching is kept for remote images only.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisk(!isLocal)
				.considerExifParams(true);
		// Only positive resource ids are used, so 0 leaves the view without a placeholder.
		if (defaultImageRes > 0) {
			builder.showImageForEmptyUri(defaultImageRes)
					.showImageOnFail(defaultImageRes)
					.showImageOnLoading(defaultImageRes);
		}
		ImageLoader.getInstance().displayImage((isLocal ? "file://" : NetworkCommon.getServerUrl()) + url, view, builder.build());
	}
}
