/*
 * Extends the network-aware activity with a SOAP helper, created in onCreate and kept in soapUtil.
 * On every resume, a thread-pool task flagged for immediate execution makes sure the helper exists
 * and sets this activity as its listener. The response and error callbacks are empty, so
 * subclasses override them to react to server results.
 */
package com.dravilia.core.activities;

import android.os.Bundle;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.server.XJYSOAPListener;
import com.dravilia.core.server.XJYSOAPUtil;
import com.dravilia.core.thread.Task;
import com.dravilia.core.thread.XJYThreadPool;

import java.util.ArrayList;

/**
 * 如果此activity中有调用server方法的情况继承此category
 */
public class XJYHasCallServerActivity<T extends XJYBaseApplication> extends XJYHasNetworkActivity<T> implements XJYSOAPListener {

	protected XJYSOAPUtil soapUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instanceSOAP();

	}

	protected void instanceSOAP() {
		if (soapUtil == null) {
			soapUtil = new XJYSOAPUtil();
		}
	}

	@Override
	public void onWebServiceRespone(ArrayList<Object> reponeObj, String methodName, Object... otherResponeData) {
	}

	protected void registerSOAPListener() {
		soapUtil.setSOAPListener(this);
	}

	@Override
	public void onWebExceptionListener(int errorCode) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs off the UI thread; instanceSOAP is repeated so listener registration cannot hit a
		// null soapUtil, and its null check makes the repeat cheap.
		XJYThreadPool.getInstance().addTask(new Task() {

			@Override
			public void run() {
				super.run();
				instanceSOAP();
				registerSOAPListener();
			}

			@Override
			protected boolean needExecuteImmediate() {
				return true;
			}

		});

	}

}
