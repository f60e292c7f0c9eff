/*
 * Holds the network type codes, the latest availability flag and type, and an optional listener
 * for state changes.
 */
package com.dravilia.core.net;

import com.dravilia.core.net.listeners.XJYNetworkStateChangeListener;

public class XJYNetworkInfo {
	public static final int TYPE_IS_WIFI = 101;
	public static final int TYPE_IS_MOBILE = 102;
	/**
	 * Stored as the type whenever XJYCheckNetwork finds neither Wi-Fi nor mobile connected.
	 */
	public static final int TYPE_IS_UNKNOW = 103;
	
	public boolean networkAvailable;
	
	public int networkType;
	
	private XJYNetworkStateChangeListener networkStateChangeListener;
	
	
	public void setNetworkChangeListener(XJYNetworkStateChangeListener networkStateChangeListener){
		this.networkStateChangeListener = networkStateChangeListener;
	}
	
	public XJYNetworkStateChangeListener getNetworkChangeListener(){
		return networkStateChangeListener;
	}
}
