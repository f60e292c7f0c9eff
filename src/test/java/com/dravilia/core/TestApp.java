package com.dravilia.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.db.XJYDatabaseManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.robolectric.TestLifecycleApplication;

/**
 * The library's application skeleton as a caller subclasses it, with its paths in the app's files
 * folder. The shared instance is dropped around each test so no test sees another's state.
 */
public class TestApp extends XJYBaseApplication implements TestLifecycleApplication {

	@Override
	public void onCreate() {
		instance = null;
		super.onCreate();
	}

	@Override
	protected void initSOAP() {
	}

	@Override
	protected void initDBName() {
		XJYDatabaseManager.setDBName("test.db");
	}

	@Override
	protected String initFilePath() {
		return getFilesDir().getAbsolutePath() + File.separator;
	}

	@Override
	protected String initDownloadPath() {
		return getFilePath() + "app" + File.separator;
	}

	@Override
	protected String initCachePath() {
		return getFilePath() + ".cache" + File.separator;
	}

	@Override
	protected String childrenName() {
		return getClass().getCanonicalName();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		instance = null;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
