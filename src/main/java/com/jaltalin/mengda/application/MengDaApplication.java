/*
 * Prepares the app at start-up. It registers itself as the base application's instance and lets
 * the base class run its init hooks. It builds the storage paths under one app folder, points the
 * image loader's disk cache at the cache folder and records whether the network is wifi. The init*
 * overrides supply the database name, SOAP settings and paths that the base class asks for; the
 * download and cache paths both hang off the file path.
 */
package com.jaltalin.mengda.application;

import android.content.Intent;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.db.XJYDatabaseManager;
import com.dravilia.core.net.XJYCheckNetwork;
import com.dravilia.core.net.XJYNetworkInfo;
import com.dravilia.core.net.XJYRegisterNetworkService;
import com.dravilia.core.server.SOAPInfo;
import com.dravilia.core.storages.XJYStorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 萌达的Application
 * 启动时准备各页面要用到的东西：文件路径、图片加载器(缓存放在缓存目录下，设置页的缓存大小和清除缓存因此包含图片)、
 * 当前网络状态(首页onCreate就要判断网络)、网络监听服务的Intent。
 */
public class MengDaApplication extends XJYBaseApplication {

	/**
	 * 当前网络是否为wifi，由网络状态变化回调更新
	 */
	public AtomicBoolean networkTypeIsWifi;

	@Override
	public void onCreate() {
		// 先记下自己，父类的getInstance()就不会再反射出一个没有Context的实例
		instance = this;
		super.onCreate();
		// The cache directory must exist before the image loader writes to it; mkdirs creates
		// missing parents and its result is not checked.
		File cacheDir = new File(getCachePath());
		cacheDir.mkdirs();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build());
		new XJYCheckNetwork(this).checkNetwork();
		// Taken once at start-up; the flag is replaced only by whoever updates it later.
		networkTypeIsWifi = new AtomicBoolean(getNetworkType() == XJYNetworkInfo.TYPE_IS_WIFI);
		registerNetworkService = new Intent(this, XJYRegisterNetworkService.class);
	}

	@Override
	protected void initSOAP() {
		// 本应用通过Volley访问服务器，不用SOAP
		SOAPInfo.setSOAPInfo(null, null);
	}

	@Override
	protected void initDBName() {
		XJYDatabaseManager.setDBName("mengda.db");
	}

	@Override
	protected String initFilePath() {
		// The storage directory is concatenated directly, so it must already end with a separator;
		// for "/sdcard/" this gives "/sdcard/mengda/" and a cache path of "/sdcard/mengda/cache/".
		return new XJYStorageUtils().getStorageDirectory() + "mengda" + File.separator;
	}

	@Override
	protected String initDownloadPath() {
		return getFilePath() + "download" + File.separator;
	}

	@Override
	protected String initCachePath() {
		return getFilePath() + "cache" + File.separator;
	}

	@Override
	protected String childrenName() {
		return getClass().getCanonicalName();
	}
}
