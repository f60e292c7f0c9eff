/*
 * Shows toast messages from any thread by posting to the main looper. One shared Toast is reused,
 * so a new message replaces the text of the current one instead of queuing behind it.
 */
package com.dravilia.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class XJYToastUtil {
	private static Toast  toast = null;
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Lock held while the shared toast is read, created or changed.
	 */
	private static Object synObj = new Object();
	
	public static void showMessage(final Context context, final String msg) {
		showMessage(context,msg,Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(final Context context, final int msg) {
		showMessage(context,msg,Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(final Context context, final String msg, final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {

				synchronized (synObj) {
							
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						// A null context or message is rejected only when the first toast is
						// created; later calls reuse the toast and skip this check.
						if(context == null ||msg == null){
							return;
						}
						toast = Toast.makeText(context, msg, len);
					}
					
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Here msg is a string resource id that Toast resolves.
	 */
	public static void showMessage(final Context context, final int msg, final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {

				synchronized (synObj) {
							
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						toast = Toast.makeText(context, msg, len);
					}
					
					toast.show();
				}
			}
		});
	}
	
	public static void showMessageInCenter(final Context context, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {

				synchronized (synObj) {
							
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
					}
					// Gravity is set on the shared toast and nothing resets it, so later messages
					// through the other methods stay centered too.
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}
			}
		});
	}
}
