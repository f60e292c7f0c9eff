package com.dravilia.core.image.listeners;

import com.dravilia.core.image.XJYImgInfo;

import java.util.List;

/**
 * 图片加载回调监听器
 */

public interface XJYImageTaskListener {
	/**
	 * 准备加载图片监听器
	 */
	void onPreExecuteListener();

	/**
	 * 图片加载中监听器
	 * 
	 * @param progress
	 *            本次加载到的图片信息
	 */
	void onProgressUpdateListener(XJYImgInfo progress);

	/**
	 * 图片加载完成监听器
	 * 
	 * @param imgInfos
	 *            加载完成的图片信息
	 */
	void onPostExecuteListener(List<XJYImgInfo> imgInfos);
}
