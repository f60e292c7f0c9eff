/*
 * Reads and writes strings and booleans in one private SharedPreferences file, which is opened
 * again on each call.
 */
package com.dravilia.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具
 */
public class XJYShareDataUtils {

	private static final String SHARE_NAME = "xjy_share_data";

	private static SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * value 为 null 时删除该 key
	 */
	public static void setSharedStringData(Context context, String key, String value) {
		// commit() writes to disk on the calling thread before returning; a null value removes the
		// key, as SharedPreferences defines.
		getShare(context).edit().putString(key, value).commit();
	}

	public static String getSharedStringData(Context context, String key) {
		// Null when the key has never been stored or was removed.
		return getShare(context).getString(key, null);
	}

	public static boolean getSharedBooleanData(Context context, String key, boolean defValue) {
		return getShare(context).getBoolean(key, defValue);
	}
}
