/*
 * Splash screen that shows the loading layout while a worker thread opens and closes the database,
 * waits one second and then starts the home page. The worker calls startForMain, which starts
 * HomePageActivity and finishes this screen only if the activity is not already finishing.
 * Pressing back sets the isBack flag and stops the network service that the application object
 * holds.
 */
package com.jaltalin.mengda.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.application.MengDaApplication;
import com.dravilia.core.db.XJYDatabaseManager;
import com.dravilia.core.utils.XJYShareDataUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainLoadActivity extends Activity {

	private ImageView loadImageView;

	private AtomicBoolean isBack;

	private MengDaApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_loading);

		this.application = (MengDaApplication) MengDaApplication.getInstance();

		loadImageView = (ImageView) findViewById(R.id.main_bg);

		// 开辟线程加载数据库，于次同时加载loading画面
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The database is opened and closed here, on the worker thread rather than the UI
				// thread, before the home page is started.
				XJYDatabaseManager databaseManager = XJYDatabaseManager.getInstance(getApplicationContext());
				databaseManager.open();
				databaseManager.close();

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs in finally, so the jump to the home page still happens when the
					// one-second sleep is interrupted.
					startForMain();
				}

			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 跳转到主页面
	 */
	public void startForMain() {
		// Skips the jump when the activity is already finishing, for example after the user
		// pressed back during the wait.
		if (!this.isFinishing()) {
			boolean isFirst = XJYShareDataUtils.getSharedBooleanData(getApplicationContext(), "first_start", true);
			Intent itent = null;
			if (isFirst) {
				itent = new Intent(getApplicationContext(), HomePageActivity.class);

			} else {
				itent = new Intent(getApplicationContext(), HomePageActivity.class);
			}
			startActivity(itent);

			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBack == null) {
				isBack = new AtomicBoolean(true);
			} else {
				isBack.set(true);
			}

			// Stops the application's network service on back, then lets the default key handling
			// continue.
			stopService(application.registerNetworkService);
		}
		return super.onKeyDown(keyCode, event);
	}
}
