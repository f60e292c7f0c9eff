/*
 * Reports the external storage root path and the space still free on it, in whole megabytes.
 */
package com.dravilia.core.storages;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 外部存储工具
 */
public class XJYStorageUtils {

	private static final int MB = 1024 * 1024;

	/**
	 * @return 外部存储根目录，以 File.separator 结尾
	 */
	public String getStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * @return 外部存储剩余空间（MB）
	 */
	public int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division drops the remainder: 1,572,864 available bytes give 1.
		return (int) (stat.getAvailableBytes() / MB);
	}
}
