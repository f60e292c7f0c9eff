/*
 * Checks that screens requiring login show the not-logged-in dialog when their login check fails,
 * and that screens without that requirement show none. Each screen subclass fixes its login type
 * and login check result, and both the plain and the fragment activity bases are covered.
 */
package com.dravilia.core.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dravilia.core.TestApp;
import com.dravilia.core.activities.fragment.XJYHasLoginFragmentActivity;
import com.dravilia.core.application.XJYBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoginScreensTest {

	public static class MustLoginScreen extends XJYHasLoginActivity<XJYBaseApplication> {
		/**
		 * Set after create and before start in the first test; the default false leaves the screen
		 * logged out.
		 */
		boolean loggedIn;

		@Override
		public int loginType() {
			return STATUS_MUST_LOGIN;
		}

		@Override
		public boolean loginCheck() {
			return loggedIn;
		}
	}

	public static class MustLoginFragmentScreen extends XJYHasLoginFragmentActivity<XJYBaseApplication> {
		@Override
		public int loginType() {
			return STATUS_MUST_LOGIN;
		}

		@Override
		public boolean loginCheck() {
			return false;
		}
	}

	public static class NoLoginScreen extends MustLoginScreen {
		@Override
		public int loginType() {
			return STATUS_NO_MUST_LOGIN;
		}
	}

	public static class NoLoginFragmentScreen extends MustLoginFragmentScreen {
		@Override
		public int loginType() {
			return STATUS_NO_MUST_LOGIN;
		}
	}

	/**
	 * The dialog counts as the not-logged-in one when it is showing and holds a view with the id
	 * text1.
	 */
	private static void assertNotLoggedInDialogShows() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(android.R.id.text1));
	}

	@Test
	public void mustLoginScreensShowTheNotLoggedInDialog() {
		ActivityController<MustLoginScreen> loggedIn = Robolectric.buildActivity(MustLoginScreen.class).create();
		// The flag is set after create, so the login check runs later, in start or resume; a
		// logged-in screen then shows no dialog.
		loggedIn.get().loggedIn = true;
		loggedIn.start().resume();
		assertNull(ShadowDialog.getLatestDialog());

		Robolectric.buildActivity(MustLoginScreen.class).setup();
		assertNotLoggedInDialogShows();
		// Clears the latest dialog so the next assertion sees one shown by the fragment screen,
		// not the previous screen's.
		ShadowDialog.reset();
		Robolectric.buildActivity(MustLoginFragmentScreen.class).setup();
		assertNotLoggedInDialogShows();
	}

	@Test
	public void noLoginScreensShowNoDialogWhenLoggedOut() {
		Robolectric.buildActivity(NoLoginScreen.class).setup();
		Robolectric.buildActivity(NoLoginFragmentScreen.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
