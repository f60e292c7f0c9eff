/*
 * Exercises the library's static helpers under Robolectric with the test application: shared
 * preferences, string checks and formatting, image address completion, date reformatting, toasts,
 * lenient JSON getters, version comparison and package-manager based app utilities. Each test
 * builds its own input and reads results back, in places through Robolectric shadows (the main
 * looper, installed packages, started activities, sent broadcasts). The image test depends on a
 * preference it writes just before its calls.
 */
package com.dravilia.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dravilia.core.TestApp;
import com.dravilia.core.image.XJYImage;
import com.dravilia.core.json.XJYJSONUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class XJYUtilsTest {

	/**
	 * Robolectric's application for this test, passed as the Context to the helpers.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesAreSetReadAndClearedWithNull() {
		XJYShareDataUtils.setSharedStringData(context, "userName", "13800000000");
		assertEquals("13800000000", XJYShareDataUtils.getSharedStringData(context, "userName"));
		// Writing null makes the following read return null rather than the number stored before.
		XJYShareDataUtils.setSharedStringData(context, "userName", null);
		assertNull(XJYShareDataUtils.getSharedStringData(context, "userName"));
		// With true passed as the default, the read of first_start is expected to give true.
		assertTrue(XJYShareDataUtils.getSharedBooleanData(context, "first_start", true));
	}

	@Test
	public void stringChecksAsTheFormsUseThem() throws Exception {
		assertTrue(XJYStringTools.isEmpty(null));
		// A lone space counts as not empty, so isNotEmpty does not trim before checking.
		assertTrue(XJYStringTools.isNotEmpty(" "));
		assertEquals("共3条", XJYStringTools.format("共%d条", 3));
		assertTrue(XJYStringTools.checkCellPhone("13800000000"));
		// Ten digits fail where the eleven-digit number above passes.
		assertFalse(XJYStringTools.checkCellPhone("1380000000"));
		assertTrue(XJYStringTools.checkEmail("user.name@example.com"));
		assertFalse(XJYStringTools.checkEmail("user@"));
		// Upper-case letters are accepted, while a domain without a dot is rejected.
		assertTrue(XJYStringTools.checkEmail("User@Example.com"));
		assertFalse(XJYStringTools.checkEmail("user@examplecom"));
		// The argument is the GBK bytes of the text read back as ISO-8859-1; toGbk has to undo
		// that and return the original characters.
		assertEquals("萌达", XJYStringTools.toGbk(new String("萌达".getBytes("GBK"), "ISO8859-1")));
		assertTrue(XJYStringTools.checkNum("2015"));
		assertFalse(XJYStringTools.checkNum("20a5"));
	}

	@Test
	public void imageAddressesAreSplitAndCompleted() throws Exception {
		// Relative image paths are completed from this preference, so it is written before the
		// calls below.
		XJYShareDataUtils.setSharedStringData(context, XJYImage.XJY_SERVICE_PIC_DOWN_URL, "http://pics/");
		// An absolute URL is split at its last slash into directory and file name, keeping its own
		// host.
		assertArrayEquals(new String[] {"https://h/img/", "a.png"}, XJYStringTools.getNameFromUrl("https://h/img/a.png", context, new XJYImage()));
		assertArrayEquals(new String[] {"http://pics/img/", "a.png"}, XJYStringTools.getNameFromUrl("img/a.png", context, new XJYImage()));
		// An address that is already absolute comes back unchanged.
		assertEquals("https://h/a.png", XJYStringTools.getImageUrl("https://h/a.png", context));
	}

	@Test
	public void datesAreReformatted() {
		XJYTimeUtils time = new XJYTimeUtils();
		// Only the date part before the T is kept; a null input gives an empty string, not null.
		assertEquals("2015-01-02", time.string2FormatDate("2015-01-02T03:04:05"));
		assertEquals("", time.string2FormatDate(null));
		// The caller's pattern decides the output: "2015-01-02 03:04:05" with "MM月dd日 HH:mm" gives
		// "01月02日 03:04".
		assertEquals("01月02日 03:04", time.customFormatDate("2015-01-02 03:04:05", "MM月dd日 HH:mm"));
	}

	@Test
	public void toastsShowTextAndStringResources() {
		XJYToastUtil.showMessage(context, "已保存");
		// The main looper is run so pending work from showMessage completes before the latest
		// toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// The resource-id overload resolves the string through the context, so the expected text
		// comes from the same lookup.
		XJYToastUtil.showMessage(context, android.R.string.ok);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void jsonGettersFallBackToTheirDefaults() throws Exception {
		// Six keys of mixed types, including an empty key, feed the getters and the map parser
		// below.
		String json = "{\"id\":7,\"name\":\"n\",\"ok\":true,\"tags\":[\"a\",\"b\"],\"sub\":{\"x\":1},\"\":\"blank\"}";
		JSONObject object = new JSONObject(json);
		assertEquals(7, XJYJSONUtils.getInt(json, "id", 0));
		// "name" holds text, not a number, so the getter falls back to the given -1.
		assertEquals(-1L, XJYJSONUtils.getLong(object, "name", -1L));
		// Text that is not JSON at all also yields the default instead of throwing.
		assertEquals("d", XJYJSONUtils.getString("not json", "name", "d"));
		assertEquals("d", XJYJSONUtils.getString(object, "missing", "d"));
		assertTrue(XJYJSONUtils.getBoolean(object, "ok", false));
		// A string array comes back as String[]; the null argument is only the fallback.
		assertArrayEquals(new String[] {"a", "b"}, XJYJSONUtils.getStringArray(json, "tags", null));
		assertEquals(1, XJYJSONUtils.getJSONObject(object, "sub", null).getInt("x"));
		Map<String, String> map = XJYJSONUtils.parseKeyAndValueToMap(json);
		// The source has six keys but the map is expected to hold five, and values come back as
		// strings, so 7 is read as "7".
		assertEquals(5, map.size());
		assertEquals("7", map.get("id"));
		// Unparsable text gives null, not an empty map.
		assertNull(XJYJSONUtils.parseKeyAndValueToMap("not json"));
	}

	@Test
	public void versionIsTheCallersOwn() throws Exception {
		// The app's own package info is the reference the version helpers are compared against.
		PackageInfo own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		assertEquals(own.versionCode, XJYVersionUtils.getCurrentVersionCode(context));
		assertEquals(own.versionName, XJYVersionUtils.getCurrentVersionName(context));
		// Only a strictly higher code counts as new; an equal one does not.
		assertTrue(XJYVersionUtils.isNewVersion(own.versionCode + 1, own.versionCode));
		assertFalse(XJYVersionUtils.isNewVersion(own.versionCode, own.versionCode));
		// The string form is not compared as plain text: "1.10" counts as newer than "1.9", and
		// not the other way round.
		assertTrue(XJYVersionUtils.isNewVersion("1.10", "1.9"));
		assertFalse(XJYVersionUtils.isNewVersion("1.9", "1.10"));
	}

	@Test
	public void appUtilsUseThePackageManager() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// Registers a second package with the shadow package manager so the installed check and
		// the listing have a known app to find.
		shadowOf(context.getPackageManager()).installPackage(other);
		XJYAppUtils apps = XJYAppUtils.getXJYAppInstance();
		assertTrue(apps.checkAPkInstalled(context, "com.example.other"));
		assertFalse(apps.checkAPkInstalled(context, "com.example.none"));
		// Set to true once any listed entry carries the installed package's name.
		boolean listed = false;
		for (ApplicationInfo info : apps.findInstalledApp(context)) {
			listed |= "com.example.other".equals(info.packageName);
		}
		assertTrue(listed);

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The install request is started from an activity and read back as that activity's next
		// started intent.
		apps.startForInstallApp(screen, "/sdcard/app.apk", -1);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The label is given with spaces around it; the shortcut broadcast carries it trimmed.
		apps.addShortcut(context, " 萌达 ", Activity.class, android.R.drawable.sym_def_app_icon);
		List<Intent> sent = shadowOf(context).getBroadcastIntents();
		// Only the last broadcast is checked, as the context may have sent others earlier.
		assertEquals("萌达", sent.get(sent.size() - 1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}
}
