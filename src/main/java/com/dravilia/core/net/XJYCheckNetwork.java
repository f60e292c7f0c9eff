/*
 * Finds out whether the device has a usable connection by asking the Android connectivity and
 * Wi-Fi services through the stored Context. It records the result in the application singleton.
 * checkNetwork is the entry point: it resets the stored type to unknown, prefers Wi-Fi when the
 * radio is on and connected, falls back to mobile data, and then records whether any network is
 * available.
 */
package com.dravilia.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dravilia.core.application.XJYBaseApplication;

/**
 * 判断网络是否连接
 */
public class XJYCheckNetwork {

	private Context mContext;

	public XJYCheckNetwork(Context con) {
		mContext = con;
	}

	// 检测当前网络，先判断wifi，wifi不可用时再判断移动数据，并记录网络类型和可用状态
	public boolean checkNetwork() {
		boolean isConnection = false;
		boolean isEnable = isWifiEnable();
		// Reset first so that a type left over from an earlier check does not survive when neither
		// network is connected.
		XJYBaseApplication.getInstance().setNetworkType(XJYNetworkInfo.TYPE_IS_UNKNOW);
		if (isEnable) {
			// 说明wifi开关是开着的
			// 再次判断wifi是否连接
			boolean isConnect = isWifiConnected();
			if (isConnect) {
				XJYBaseApplication.getInstance().setNetworkType(XJYNetworkInfo.TYPE_IS_WIFI);
				isConnection = true;
			}
		}
		// Mobile is tried only when Wi-Fi failed, so when both are up the recorded type is WIFI.
		if (!isConnection) {
			// 说明如果wifi不能用，那么就使用mobile
			// 判断移动数据是否已经连接
			boolean isUseMobile = isMobileConnected();
			if (isUseMobile) {
				XJYBaseApplication.getInstance().setNetworkType(XJYNetworkInfo.TYPE_IS_MOBILE);
				isConnection = true;
			}
		}
		XJYBaseApplication.getInstance().setNetworkAvailable(isConnection);
		return isConnection;
	}

	/**
	 * 判断WiFi是否已连接上
	 * 
	 * @return
	 */
	public boolean isWifiConnected() {
		boolean mWifiConnected = false;
		ConnectivityManager con = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = con
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiFiNetworkInfo != null) {
			mWifiConnected = mWiFiNetworkInfo.isConnected();
		}
		return mWifiConnected;
	}

	/**
	 * 判断移动数据是否已连接上
	 * 
	 * @return
	 */
	public boolean isMobileConnected() {
		boolean mMobileConnected = false;
		ConnectivityManager con = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = con.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// 没有移动数据模块的设备上为null
		if (mobileInfo == null) {
			return false;
		}
		NetworkInfo.State mobile = mobileInfo.getState();
		// CONNECTING also counts, so this can return true before the mobile link is fully
		// established.
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) {
			mMobileConnected = true;
		}
		return mMobileConnected;
	}

	/**
	 * 判断WiFi是否可用
	 * 
	 * @return
	 */
	public boolean isWifiEnable() {
		boolean wifiEnable = false;
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// This reports only whether the radio is switched on, which is why checkNetwork also calls
		// isWifiConnected.
		wifiEnable = wifi.isWifiEnabled();
		return wifiEnable;
	}

}
