/*
 * Checks the shared application instance and its paths as TestApp sets them, and which screens
 * exit() finishes.
 */
package com.dravilia.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.dravilia.core.TestApp;
import com.dravilia.core.activities.XJYBaseActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class XJYBaseApplicationTest {

	public static class Screen extends XJYBaseActivity<XJYBaseApplication> {
	}

	/** Last in the stack: its finish() stops exit() before exit() ends the process. */
	public static class LastScreen extends Screen {
		@Override
		public void finish() {
			throw new IllegalStateException("exit reached the last screen");
		}
	}

	@Test
	public void sharedInstanceHoldsTheSubclassPaths() {
		XJYBaseApplication app = XJYBaseApplication.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), app);
		String files = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + File.separator;
		assertEquals(files, app.getFilePath());
		assertEquals(files + "app" + File.separator, app.getDownloadPath());
		// An empty cache path is replaced by the one from initCachePath, here the files folder
		// plus .cache.
		app.setCachePath("");
		assertEquals(files + ".cache" + File.separator, app.getCachePath());
	}

	@Test
	public void exitFinishesTheScreensStillOpen() {
		Activity open = Robolectric.buildActivity(Screen.class).create().get();
		// Destroyed before exit(); the assertion below shows exit() does not finish it.
		Activity closed = Robolectric.buildActivity(Screen.class).create().destroy().get();
		// Built last; the assertions below show the other open screen was finished before exit()
		// reached this one.
		Robolectric.buildActivity(LastScreen.class).create();
		try {
			XJYBaseApplication.getInstance().exit();
			// Reached only if exit() returns without calling LastScreen.finish().
			fail();
		} catch (IllegalStateException expected) {
		}
		// The open screen was finished before exit() got to LastScreen.
		assertTrue(open.isFinishing());
		assertFalse(closed.isFinishing());
	}
}
