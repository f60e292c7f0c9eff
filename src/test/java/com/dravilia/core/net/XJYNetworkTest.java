/*
 * Checks how network state is read: XJYCheckNetwork against states set on the shadow connectivity
 * manager, and a network screen whose started service turns a connectivity broadcast into an
 * onNetworkStateChange call. Results land in the application's network flags.
 */
package com.dravilia.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dravilia.core.TestApp;
import com.dravilia.core.activities.fragment.XJYHasNetworkFragmentActivity;
import com.dravilia.core.application.XJYBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class XJYNetworkTest {

	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Its shadow sets each network's state in the tests.
	 */
	private final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);

	public static class Screen extends XJYHasNetworkFragmentActivity<XJYBaseApplication> {
		/**
		 * Null until the screen receives its first network change.
		 */
		Boolean available;
		int type;

		@Override
		public void onNetworkStateChange(boolean networkAvailable, int currentNetworkType) {
			available = networkAvailable;
			type = currentNetworkType;
		}
	}

	private NetworkInfo info(int type, NetworkInfo.DetailedState state) {
		// Every network built here is available; only the CONNECTED state also makes it connected.
		return ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED);
	}

	@Test
	public void checkNetworkRecordsTheConnectedNetwork() {
		XJYCheckNetwork check = new XJYCheckNetwork(context);
		XJYBaseApplication app = XJYBaseApplication.getInstance();
		// Robolectric's start state: Wi-Fi on and available but not connected, mobile data connected
		assertTrue(check.checkNetwork());
		// So the recorded type is the connected network, not merely an available one.
		assertEquals(XJYNetworkInfo.TYPE_IS_MOBILE, app.getNetworkType());

		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				info(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED));
		assertTrue(check.checkNetwork());
		// With both connected, Wi-Fi is the type recorded.
		assertEquals(XJYNetworkInfo.TYPE_IS_WIFI, app.getNetworkType());

		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				info(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				info(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.DISCONNECTED));
		// With neither connected the check fails, clears the application's availability flag and
		// sets the unknown type.
		assertFalse(check.checkNetwork());
		assertFalse(app.networkIsAvailable());
		assertEquals(XJYNetworkInfo.TYPE_IS_UNKNOW, app.getNetworkType());
	}

	@Test
	public void theScreensServiceReportsConnectivityChanges() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// Setting up the screen starts XJYRegisterNetworkService; the intent it was started with
		// is reused to build and create the service.
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(XJYRegisterNetworkService.class.getName(), started.getComponent().getClassName());
		ServiceController<XJYRegisterNetworkService> service =
				Robolectric.buildService(XJYRegisterNetworkService.class, started).create();

		// Wi-Fi connects: only the receiver, reading the new state, can report it
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				info(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED));
		// The broadcast is queued; idling the main looper delivers it and the resulting callback.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Boolean.TRUE, screen.available);
		assertEquals(XJYNetworkInfo.TYPE_IS_WIFI, screen.type);
		// the application object the system made reads the same flags
		assertEquals(XJYNetworkInfo.TYPE_IS_WIFI, ((XJYBaseApplication) context).getNetworkInfo().networkType);
		service.destroy();
	}
}
