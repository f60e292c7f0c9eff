package com.dravilia.core.utils;

import java.util.Map;

public class XJYMapUtils {

	/**
	 * key 不为空时才放入 map，值可以为空串
	 * @return 是否放入
	 */
	public static boolean putMapNotEmptyKey(Map<String, String> map, String key, String value) {
		if (map == null || XJYStringTools.isEmpty(key)) {
			return false;
		}
		map.put(key, value);
		return true;
	}
}
