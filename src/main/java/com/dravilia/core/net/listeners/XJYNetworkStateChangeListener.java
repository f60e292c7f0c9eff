/*
 * Callback contract for being told of a change in network availability or network type.
 */
package com.dravilia.core.net.listeners;

public interface XJYNetworkStateChangeListener {

	void onNetworkStateChange(boolean networkIsAvailable,int networkTypes);
	
}
