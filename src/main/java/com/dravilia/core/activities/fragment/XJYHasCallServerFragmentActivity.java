/*
 * Adds a SOAP helper to the network-aware activity and makes this activity its listener on every
 * resume. The response and error callbacks are empty hooks for subclasses to override.
 */
package com.dravilia.core.activities.fragment;

import android.os.Bundle;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.server.XJYSOAPListener;
import com.dravilia.core.server.XJYSOAPUtil;

import java.util.ArrayList;

/**
 * 调用服务器的FragmentActivity
 */
public class XJYHasCallServerFragmentActivity<T extends XJYBaseApplication>
		extends XJYHasNetworkFragmentActivity<T> implements XJYSOAPListener {

	protected XJYSOAPUtil soapUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instanceSOAP();
	}

	protected void instanceSOAP() {
		if (soapUtil == null)
			soapUtil = new XJYSOAPUtil();
	}

	protected void registerSOAPListener() {
		soapUtil.setSOAPListener(this);
	}

	@Override
	protected void onResume() {
		// instanceSOAP runs again here so that registerSOAPListener never sees a null soapUtil,
		// even if the field was cleared after onCreate.
		instanceSOAP();
		registerSOAPListener();
		super.onResume();
	}

	@Override
	public void onWebServiceRespone(ArrayList<Object> result,
			String methodName, Object... objs) {
	}

	@Override
	public void onWebExceptionListener(int errorCode) {
	}
}
