/*
 * Fallback application used when no subclass name is known. It enables debug logging before the
 * base setup runs, sets no SOAP endpoint or database name, and puts all files under a dravilia
 * folder in the storage directory.
 */
package com.dravilia.core.application;

import com.dravilia.core.db.XJYDatabaseManager;
import com.dravilia.core.log.XJYLog;
import com.dravilia.core.server.SOAPInfo;
import com.dravilia.core.storages.XJYStorageUtils;

import java.io.File;

/**
 * 默认的Application
 */
public class XJYDefaultApplication extends XJYBaseApplication {
	
	@Override
    public void onCreate() {
		XJYLog.setDebugMode(true);
        super.onCreate();
	}

	@Override
	protected String childrenName() {
		return getClass().getCanonicalName();
	}

	@Override
	protected void initSOAP() {
		SOAPInfo.setSOAPInfo(null, null);
	}

	@Override
	protected void initDBName() {
		XJYDatabaseManager.setDBName(null);
	}

	@Override
	protected String initFilePath() {
		return new StringBuilder(
				String.valueOf(new XJYStorageUtils().getStorageDirectory())).append(
				"dravilia").append(File.separator).toString();
	}

	@Override
	protected String initDownloadPath() {
		// Depends on filePath having been set first by the base onCreate. If the storage directory
		// is D/, downloads go to D/dravilia/app/ and the cache goes to D/dravilia/.cache/.
		return new StringBuilder(String.valueOf(getFilePath())).append("app")
				.append(File.separator).toString();
	}

	@Override
	protected String initCachePath() {
		return new StringBuilder(String.valueOf(getFilePath())).append(".cache")
				.append(File.separator).toString();
	}
}
