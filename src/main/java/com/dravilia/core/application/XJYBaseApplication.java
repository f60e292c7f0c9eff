/*
 * Application base that keeps shared state in the fields of one static instance: the open
 * activities, download tasks keyed by URL, the file, download and cache paths, and network status
 * together with its change listener. onCreate makes the system-created object that instance and
 * fills the paths and download map through subclass hooks. getInstance returns that object; if
 * none exists yet, it creates one by reflection from childrenName, falling back to the default
 * subclass.
 */
package com.dravilia.core.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dravilia.core.download.XJYDownload;
import com.dravilia.core.net.XJYNetworkInfo;
import com.dravilia.core.net.listeners.XJYNetworkStateChangeListener;
import com.dravilia.core.utils.XJYStringTools;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 基本的Application
 * <p>
 * 使用步骤：
 * <li>【继承】{@link XJYBaseApplication} 重写以下抽象方法
 * <li>initSOAP();【初始化】soap命名空间和服务器地址
 * <li>initDBName();【初始化】数据库名称
 * <li>initFilePath();【初始化】该项目中文件保存路径
 * <li>initDownloadPath();【初始化】下载文件保存路径
 * <li>initCachePath();【初始化】缓存路径
 * <li>childrenName();【生成】子类完全限定名，并且返回 例子 getClass().getCanonicalName();
 * </p>
 */
public abstract class XJYBaseApplication extends Application {

	protected static XJYBaseApplication instance;
	private static String childrenName;
	private List<Activity> activityList = new LinkedList<Activity>();
	private HashMap<String, XJYDownload> downloadQueue;
	private String filePath;
	private String downloadPath;
	private String cachePath;

	private XJYNetworkInfo networkInfo;
	public Intent registerNetworkService;
	
	protected XJYBaseApplication() {

	}

	public static XJYBaseApplication getInstance() {
		if (instance == null) {
			// childrenName is only set in onCreate, so before that the default subclass is used.
			// An object made here has not had onCreate run, so its download map stays null.
			if (XJYStringTools.isEmpty(childrenName))
				childrenName = XJYDefaultApplication.class.getCanonicalName();
			try {
				instance = (XJYBaseApplication) Class.forName(
						childrenName).newInstance();
			} catch (Exception ex) {
				// The failure is only printed, so getInstance then returns null.
				ex.printStackTrace();
			}
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The object the system created is the shared instance; childrenName names the subclass
		// for a getInstance call made when no instance exists.
		childrenName = childrenName();
		instance = this;
		// 这里写一些基本全局变量引用
		instance.filePath = initFilePath();
		instance.downloadPath = initDownloadPath();
		instance.cachePath = initCachePath();
		// The map is created only here, and the download methods dereference it, so they need
		// onCreate to have run first.
		instance.downloadQueue = new HashMap<String, XJYDownload>();
		initSOAP();
		initDBName();
	}
	
	protected abstract void initSOAP();

	protected abstract void initDBName();

	protected abstract String initFilePath();
	
	protected abstract String initDownloadPath();
	
	protected abstract String initCachePath();
	
	protected abstract String childrenName();
	
	public void addActivity(Activity activity) {// 添加Activity到容器中
		instance.activityList.add(activity);
	}

	public void popActivity(Activity activity) {
		instance.activityList.remove(activity);
	}

	public void exit() {
		for (Activity activity : instance.activityList) {
			activity.finish();
		}
		// Finishes every tracked activity and then ends the process, so nothing after this call
		// runs.
		System.exit(0);
	}

	public boolean networkIsAvailable() {
		return instance.networkInfo != null ? instance.networkInfo.networkAvailable
				: false;
	}

	public void setNetworkAvailable(boolean networkAvailable) {
		if (instance.networkInfo == null)
			instance.networkInfo = new XJYNetworkInfo();
		instance.networkInfo.networkAvailable = networkAvailable;
	}

	public int getNetworkType() {
		return instance.networkInfo != null ? instance.networkInfo.networkType
				: XJYNetworkInfo.TYPE_IS_UNKNOW;
	}

	public void setNetworkType(int networkType) {
		if (instance.networkInfo == null)
			instance.networkInfo = new XJYNetworkInfo();
		instance.networkInfo.networkType = networkType;
	}

	public void setNetworkStateChangeListener(
			XJYNetworkStateChangeListener networkStateChangeListener) {
		if (instance.networkInfo == null)
			instance.networkInfo = new XJYNetworkInfo();
		instance.networkInfo.setNetworkChangeListener(networkStateChangeListener);
	}

	/**
	 * Does nothing until a listener has been set. It passes on the stored flag and type, not fresh
	 * readings.
	 */
	public void sendNetworkStateChange() {
		if (instance.networkInfo != null
				&& instance.networkInfo.getNetworkChangeListener() != null)
			instance.networkInfo.getNetworkChangeListener()
					.onNetworkStateChange(instance.networkInfo.networkAvailable,
							instance.networkInfo.networkType);
	}

	public boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().toString()
					.equals(serviceName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public String getFilePath() {
		return instance.filePath;
	}

	public void setFilePath(String filePath) {
		// Null or empty values are ignored here and in the other path setters, so a path can't be
		// cleared.
		if (!XJYStringTools.isEmpty(filePath))
			instance.filePath = filePath;
	}

	public String getDownloadPath() {
		return instance.downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		if (!XJYStringTools.isEmpty(downloadPath))
			instance.downloadPath = downloadPath;
	}

	public String getCachePath() {
		return instance.cachePath;
	}

	public void setCachePath(String cachePath) {
		if (!XJYStringTools.isEmpty(cachePath))
			instance.cachePath = cachePath;
	}

	public void putDownloadTask(String url, XJYDownload downloadTask) {
		// Null tasks and empty URLs are skipped, and a second task for the same URL replaces the
		// first.
		if (XJYStringTools.isNotEmpty(url) && downloadTask != null)
			instance.downloadQueue.put(url, downloadTask);
	}

	public void removeDownloadTask(String url) {
		if (XJYStringTools.isNotEmpty(url))
			instance.downloadQueue.remove(url);
	}

	public XJYDownload getDownloadTask(String url) {
		return XJYStringTools.isNotEmpty(url) ? instance.downloadQueue
				.get(url) : null;
	}
	
	public XJYNetworkInfo getNetworkInfo() {
		return instance.networkInfo;
	}
}
