/*
 * Wraps android.util.Log so that e, w and i write only while one process-wide switch is on; it
 * starts off, so nothing is logged until setDebugMode(true).
 */
package com.dravilia.core.log;

import android.util.Log;

/**
 * 日志工具：只在调试模式打开时输出
 */
public class XJYLog {

	private static volatile boolean debugMode = false;

	public static void setDebugMode(boolean isDebug) {
		debugMode = isDebug;
	}

	public static void e(String tag, String msg) {
		if (debugMode) {
			// String.valueOf turns a null msg into the text "null".
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (debugMode) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (debugMode) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
