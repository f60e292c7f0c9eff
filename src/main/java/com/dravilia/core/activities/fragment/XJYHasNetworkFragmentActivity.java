/*
 * On each resume, starts a network-monitoring service if it isn't running and sets this activity
 * as the application's network state listener. The service Intent is built once and cached on the
 * shared application object, so the first activity to resume picks its target class, and later
 * activities reuse that Intent even if their networkService differs. onNetworkStateChange is an
 * empty hook for subclasses.
 */
package com.dravilia.core.activities.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.net.XJYRegisterNetworkService;
import com.dravilia.core.net.listeners.XJYNetworkStateChangeListener;

/**
 * 监听网络状态的FragmentActivity
 */
public class XJYHasNetworkFragmentActivity<T extends XJYBaseApplication>
		extends XJYBaseFragmentActivity<T> implements XJYNetworkStateChangeListener{

	protected Class<?> networkService;//注册网络状态监听的服务 需要的话子类重写

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		registerNetworkService();
		registerNetworkChangeListener();
		super.onResume();
	}

	protected void registerNetworkService() {
		if (application.registerNetworkService == null){
			if (networkService==null)
				application.registerNetworkService = new Intent(this, XJYRegisterNetworkService.class);
			else
				application.registerNetworkService = new Intent(this, networkService);
		}
		// The check finds the running service by canonical class name. The name comes from this
		// activity's networkService, not from the cached Intent.
		if(!application.isServiceRunning(this, getNetworkServiceCanonicalName()))
			startService(application.registerNetworkService);
	}
	
	protected String getNetworkServiceCanonicalName(){
		if (networkService==null)
			return XJYRegisterNetworkService.class.getCanonicalName();
		else
			return networkService.getCanonicalName();
	}

	protected void stopNetworkService() {
		if (application != null && application.registerNetworkService != null)
			stopService(application.registerNetworkService);
	}
	
	protected void registerNetworkChangeListener(){
		application.setNetworkStateChangeListener(this);
	}

	@Override
	public void onNetworkStateChange(boolean networkAvailable,
			int currentNetworkType) {
	}
}
