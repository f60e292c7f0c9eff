/*
 * Extends the base activity so that a network-monitoring service runs and this activity receives
 * network state changes. On each resume, a thread-pool task flagged for immediate execution does
 * two things. It builds the service Intent once and stores it on the shared application, then
 * starts the service only if the application does not report it running. It also sets this
 * activity as the application's state listener. Because the Intent is cached on the application,
 * the first activity to build it decides which service class is started.
 */
package com.dravilia.core.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.net.XJYRegisterNetworkService;
import com.dravilia.core.net.listeners.XJYNetworkStateChangeListener;
import com.dravilia.core.thread.Task;
import com.dravilia.core.thread.XJYThreadPool;

public class XJYHasNetworkActivity<T extends XJYBaseApplication> extends XJYBaseActivity<T> implements XJYNetworkStateChangeListener {
	/**
	 * Service class to start; null selects XJYRegisterNetworkService.
	 */
	protected Class<?> networkService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 需要显示网络连接状态，应重写XJYNetworkStateChangeListener#onNetworkStateChange
	 */

	@Override
	protected void onResume() {
		super.onResume();
		XJYThreadPool.getInstance().addTask(new Task() {

			@Override
			public void run() {
				super.run();
				registerNetworkService();
				registerNetworkChangeListener();
			}

			@Override
			protected boolean needExecuteImmediate() {
				return true;
			}

		});

	}

	protected void registerNetworkService() {
		if (application.registerNetworkService == null) {
			if (networkService == null)
				application.registerNetworkService = new Intent(this, XJYRegisterNetworkService.class);
			else
				application.registerNetworkService = new Intent(this, networkService);
		}
		// The running check uses this activity's own service class name, resolved the same way as
		// the Intent.
		if (application.isServiceRunning(this, getNetworkServiceCanonicalName())) {
			return;
		}
		startService(application.registerNetworkService);
	}

	protected String getNetworkServiceCanonicalName() {
		return networkService == null ? XJYRegisterNetworkService.class.getCanonicalName() : networkService.getCanonicalName();
	}

	protected void stopNetworkService() {
		// Nothing to stop if no Intent was ever built.
		if (application == null || application.registerNetworkService == null)
			return;
		stopService(application.registerNetworkService);
	}

	protected void registerNetworkChangeListener() {
		application.setNetworkStateChangeListener(this);
	}

	@Override
	public void onNetworkStateChange(boolean isAvailable, int networkType) {
	}

}
