/*
 * Base class for one download task. The constructor fixes the URL, the file name and a short
 * thread tag. download() builds a MultiThreadDownload from those fields and the application's
 * download path, starts it, and registers this object in the application's task map. Subclasses
 * supply the file name and the notification strings, and may set identify, isPost and
 * downloadPostParams before download(). Pause, cancel and resume then act on the same
 * MultiThreadDownload and keep state in step.
 */
package com.dravilia.core.download;

import android.content.Context;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.utils.XJYStringTools;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 下载类
 * 
 * 此类只定义基本行为操作，需集成后对其方法进行封装
 */
public abstract class XJYDownload {
	public static final int DOWNLOADING_STATE = 0x65;
	public static final int PAUSE_STATE = 0x66;
	public static final int CANCEL_STATE = 0x67;
	/**
	 * Holds one of the three state constants. It stays 0, which matches none of them, until
	 * download(), pauseDownload() or cancelDownload() sets it.
	 */
	protected int state;
	protected Context mContext;
	protected XJYBaseApplication application;
	// 当前下载任务信息
	protected String url;
	/**
	 * 当前下载文件名称
	 */
	protected String fileName;
	// 多线程下载实体对象
	protected MultiThreadDownload multiThreadDownload;
	protected String threadID;
	protected String identify;
	protected boolean isPost;
	protected ArrayList<NameValuePair> downloadPostParams;
	protected int downloadFileSize;
	
	public XJYDownload(Context context, String url, String fileNames) {
		mContext = context;
		this.url = url;
		fileName = fileNames;
		// getFileName() is abstract and runs here, before the subclass constructor body, so an
		// override can use only values that are ready at this point; a non-empty result replaces
		// the passed name.
		String customFileName = getFileName();
		if (XJYStringTools.isNotEmpty(customFileName)) {
			fileName = customFileName;
		}
		application = XJYBaseApplication.getInstance();
		threadID = String.valueOf(System.currentTimeMillis());
		// Keeps the last three digits of the current milliseconds, e.g. "...123" gives "123", so
		// the tag repeats every second and is not unique across tasks.
		threadID = threadID.substring(threadID.length()-3, threadID.length());
		identify = null;
	}
	
	/**
	 * 子类中定制通知栏消息反馈
	 */
	protected abstract void setBroadcastStrs();
	
 	/**
	 * 下载开始启动下载任务
	 */
	public void download() {
		setBroadcastStrs();
		multiThreadDownload = new MultiThreadDownload(mContext, 
				url, 
				application.getDownloadPath(),
				fileName,
				downloadFileSize);
		setBroadcastStrs();
		multiThreadDownload.setIdentify(identify);
		multiThreadDownload.setPost(isPost);
		multiThreadDownload.setDownloadPostParams(downloadPostParams);
		multiThreadDownload.setThreadID(threadID);
		multiThreadDownload.start();
		// The task is registered under identify when it is set, otherwise under url;
		// cancelDownload() removes it by the same rule, so identify must not change in between.
		state = DOWNLOADING_STATE;
		// 将处理的下载任务存放在全局管理器中
		if (identify != null)
			application.putDownloadTask(identify, this);
		else 
			application.putDownloadTask(url, this);
	}
	
	/**
	 * 暂停下载
	 */
	public void pauseDownload() {
		if (multiThreadDownload != null) {
			multiThreadDownload.pauseDownload();
			state = PAUSE_STATE;
		}
	}
	
	public void cancelDownload() {
		if (multiThreadDownload != null) {
			multiThreadDownload.cancelDownload(true);
			if (identify != null)
				application.removeDownloadTask(identify);
			else 
				application.removeDownloadTask(url);
			state = CANCEL_STATE;
		}
	}
	
	/**
	 * 重新开始
	 */
	public void resumeDownload() {
		// Resuming builds a fresh MultiThreadDownload from the same fields and registers again
		// under the same key, replacing the earlier entry.
		download();
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * 在子类中定制文件名
	 */
	protected abstract String getFileName();

	public void setDownloadFileSize(int downloadFileSize) {
		this.downloadFileSize = downloadFileSize;
		// Before download() the size is only stored and later passed to the constructor; after
		// download(), it is also pushed to the running transfer.
		if (multiThreadDownload != null) {
			multiThreadDownload.setFileSize(this.downloadFileSize);
		}
	}
	
}
