/*
 * Holds the string key for the first-start flag.
 */
package com.jaltalin.mengda.utils;

public class ShareDataConfig {

	public static final String FIRST_START = "first_start";	// 第一次启动
}
