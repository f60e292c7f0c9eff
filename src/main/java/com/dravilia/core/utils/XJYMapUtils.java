/*
 * Puts a string entry into a map only when its key is not empty.
 */
package com.dravilia.core.utils;

import java.util.Map;

public class XJYMapUtils {

	/**
	 * key 不为空时才放入 map，值可以为空串
	 */
	public static void putMapNotEmptyKey(Map<String, String> map, String key, String value) {
		if (XJYStringTools.isNotEmpty(key)) {
			map.put(key, value);
		}
	}
}
