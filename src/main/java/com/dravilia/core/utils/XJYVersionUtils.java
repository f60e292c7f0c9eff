/*
 * Reads the app's own version code and name, compares version strings and version codes, and
 * reports the device SDK level.
 */
package com.dravilia.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class XJYVersionUtils {
	/**
	 * 
	 * 获取当前应用版本代号 
	 * @param context
	 * @return
	 */
	public static int getCurrentVersionCode(Context context){
		// -1 means the app's own package could not be found.
		int currentVersionCode=-1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			currentVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return currentVersionCode;
	}
	
	/**
	 * 
	 * 获取当前应用版本名称 
	 * @param context
	 * @return
	 */
	public static String getCurrentVersionName(Context context){
		String versionName="";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	 /**
     * 
     * 字符串版本号比较 
     * @param versionName1
     * @param currentVersionName
     * @return
     */
    public static boolean isNewVersion(String versionName1,String currentVersionName){
    	// Dot-separated parts are compared in turn, numerically where both are numbers.
    	String[] parts1 = versionName1.split("\\."), parts2 = currentVersionName.split("\\.");
    	// A missing part counts as 0, and non-numeric parts compare case-insensitively: 1.10
    	// against 1.9 gives 10 > 9, so true, while 1.0 against 1 is equal, so false. Both
    	// arguments must be non-null.
    	int diff = 0;
    	for (int i = 0; diff == 0 && i < Math.max(parts1.length, parts2.length); i++) {
    		String part1 = i < parts1.length ? parts1[i] : "0", part2 = i < parts2.length ? parts2[i] : "0";
    		diff = part1.matches("\\d+") && part2.matches("\\d+") ? Long.compare(Long.parseLong(part1), Long.parseLong(part2))
    				: part1.compareToIgnoreCase(part2);
    	}
    	if(diff > 0){//有新版本
			return true;
		}else{
			return false;
		}
    }
	
    /**
     * 
     * int版本号比较 
     * @param versionCode1
     * @param currentVersionCode
     * @return
     */
	public static boolean isNewVersion(int versionCode1,int currentVersionCode){
		// True only when versionCode1 is strictly greater; equal codes are not newer.
		if(versionCode1 > currentVersionCode){//有新版本
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 
	 * 获取当前系统版本  
	 * @return
	 */
	public static int getSystemVersion(){
		int systemVersion=0;
		try{
			// Parses the SDK level string; 0 is returned if it is not a number.
			String osVersion = Build.VERSION.SDK; 
			systemVersion = Integer.valueOf(osVersion);
		}catch(NumberFormatException twe){
			twe.printStackTrace();
		}
		return systemVersion;
	}
}
