/*
 * Measures and clears the app's cache. cacheFileLength walks the directory at MengDaApplication's
 * cache path recursively through getFileSize, then turns the byte total into short text through
 * formetFileSize. deleteCache hands file removal to XJYThreadPool, covering both the context cache
 * directory and that same path. It then deletes two WebView databases and shows a toast on the
 * calling thread right after the task is handed over.
 */
package com.jaltalin.mengda.utils;

import android.content.Context;

import com.jaltalin.mengda.application.MengDaApplication;
import com.dravilia.core.thread.Task;
import com.dravilia.core.thread.XJYThreadPool;
import com.dravilia.core.utils.XJYToastUtil;

import java.io.File;
import java.text.DecimalFormat;

public class CacheUtil {

	/**
	 * 获取缓存文件大小
	 */
	public String cacheFileLength() {
		File fileDir = new File(MengDaApplication.getInstance().getCachePath());
		if (fileDir != null && fileDir.exists() && fileDir.isDirectory()) {
			long fileS = getFileSize(fileDir);
			return formetFileSize(fileS);
		} else {
			// A missing directory returns an empty string, not "0B".
			return "";
		}
	}

	/**
	 * 取得文件夹大小
	 */
	public long getFileSize(File f) {
		long size = 0;
		// listFiles gives null for a path that cannot be listed, and that path counts as zero
		// bytes.
		File flist[] = f.listFiles();
		if (flist == null) {
			return 0;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i] == null) {
				continue;
			}

			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	public String formetFileSize(long fileS) {
		String fileSizeString = "";
		if (fileS <= 0) {
			fileSizeString = "0B";
		} else {
			// Each unit is 1024 of the one below, so 1536 bytes gives 1.5 KB, printed as "1.50KB".
			DecimalFormat df = new DecimalFormat("#.00");
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "GB";
			}
		}
		return fileSizeString;
	}

	public void deleteCache(final Context context) {
		XJYThreadPool.getInstance().addTask(new Task() {

			@Override
			protected boolean needExecuteImmediate() {
				return true;
			}

			@Override
			public void run() {
				super.run();
				File file = context.getCacheDir();

				if (file != null && file.exists() && file.isDirectory()) {
					// File.delete removes only plain files and empty folders, so subfolders that
					// still hold files stay.
					for (File f : file.listFiles()) {
						f.delete();
					}
					file.delete();
				}

				// Only the contents are cleared here; this directory itself is kept.
				File fileDir = new File(MengDaApplication.getInstance().getCachePath());
				if (fileDir != null && fileDir.exists() && fileDir.isDirectory()) {
					for (File f : fileDir.listFiles()) {
						f.delete();
					}
				}

			}
		});
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		
		XJYToastUtil.showMessage(context, "清理成功");
	}
}
