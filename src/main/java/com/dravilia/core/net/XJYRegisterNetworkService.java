/*
 * Service that keeps the network-state receiver registered for connectivity broadcasts while it
 * runs and unregisters it when destroyed. Binding returns null.
 */
package com.dravilia.core.net;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.dravilia.core.log.XJYLog;

public class XJYRegisterNetworkService extends Service {


	private XJYNetworkStateReceiver xjyNetworkStateReceiver;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		XJYLog.e("dj9", "启动网络广播监听");
		xjyNetworkStateReceiver = new XJYNetworkStateReceiver();
		// The filter covers only CONNECTIVITY_ACTION, so the receiver's Wi-Fi-state branch is
		// never triggered through this registration.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(xjyNetworkStateReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		XJYLog.e("dj6", "XJYRegisterNetworkService onDestroy");
		// Matches the registration made in onCreate, so the receiver does not stay registered
		// after the service ends.
		unregisterReceiver(xjyNetworkStateReceiver);
		super.onDestroy();
	}

}
