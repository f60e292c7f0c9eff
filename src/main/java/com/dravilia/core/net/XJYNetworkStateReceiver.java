/*
 * Handles Wi-Fi state and connectivity broadcasts by running the network check again and then
 * asking the application to send out the state change.
 */
package com.dravilia.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.log.XJYLog;

public class XJYNetworkStateReceiver extends BroadcastReceiver {

	private XJYCheckNetwork xjyCheckNetwork;

	@Override
	public void onReceive(Context context, Intent intent) {
		XJYLog.e("dj9", "网络状态变化");
		if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)||intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// The checker is created once, on the first matching broadcast, and reused after that.
			// It keeps the Context from that first broadcast.
			if (xjyCheckNetwork==null) {
				xjyCheckNetwork = new XJYCheckNetwork(context);
			}
			xjyCheckNetwork.checkNetwork();
			// Runs after checkNetwork so that the notification sees the type and availability just
			// recorded.
			XJYBaseApplication.getInstance().sendNetworkStateChange();
		}
	}


}
