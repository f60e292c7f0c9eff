/*
 * Checks the image task's download and cache: each picture is fetched from a local server once and
 * then served from the cache folder, for both result types, and pictures saved without their
 * extension still hold image data. The test class is the task's listener and keeps the list the
 * task hands to onPostExecuteListener.
 */
package com.dravilia.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.dravilia.core.TestApp;
import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.image.listeners.XJYImageTaskListener;
import com.dravilia.core.storages.XJYStorageUtils;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class XJYImageTaskTest implements XJYImageTaskListener {

	private List<XJYImgInfo> loaded;

	@Override
	public void onPreExecuteListener() {
	}

	@Override
	public void onProgressUpdateListener(XJYImgInfo progress) {
	}

	@Override
	public void onPostExecuteListener(List<XJYImgInfo> imgInfos) {
		loaded = imgInfos;
	}

	/**
	 * Clears the previous result, runs one task for the URL and waits on the main looper until the
	 * listener fires; the first entry is returned.
	 */
	private XJYImgInfo load(String cachePath, int resultType, String url) throws Exception {
		loaded = null;
		XJYImageTask task = new XJYImageTask(RuntimeEnvironment.getApplication(), new XJYImage(), cachePath);
		task.setResultType(resultType);
		task.setOnTaskListener(this);
		task.execute(url);
		TestApp.waitFor(() -> loaded != null);
		return loaded.get(0);
	}

	@Test
	public void picturesAreFetchedOnceThenServedFromTheCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4 by 3 PNG, so the width 4 checked below shows the image was decoded.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		AtomicInteger fetched = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/", exchange -> {
			fetched.incrementAndGet();
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		// Gives the external storage directory nonzero block counts before the cache path is used.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		String cachePath = XJYBaseApplication.getInstance().getCachePath();
		try {
			for (int type = 1; type <= 2; type++) {
				String name = "picture" + type + ".png";
				// The second run for a name must come from the cache: fetched goes up by one per
				// name, not per run.
				for (int run = 0; run < 2; run++) {
					XJYImgInfo info = load(cachePath, type, "http://127.0.0.1:" + server.getAddress().getPort() + "/img/" + name);
					assertEquals(name, info.getPicName());
					// Result type 1 yields a Drawable and type 2 a Bitmap.
					assertEquals(4, type == 1 ? info.getDrawable().getIntrinsicWidth() : info.getBitmap().getWidth());
				}
				assertEquals(type, fetched.get());
				assertTrue(new File(cachePath + name).length() > 0);
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void picturesSavedWithoutTheirExtensionHoldTheImage() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		String cachePath = XJYBaseApplication.getInstance().getCachePath();
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		XJYImage image = new XJYImage();
		// With full names off, a.png and b.jpg are stored as a and b.
		image.setSaveAllName(false);
		// saveBmpToSd returns 0 for a Bitmap and for a Drawable alike.
		assertEquals(0, image.saveBmpToSd(new XJYStorageUtils(), bitmap, cachePath, "a.png"));
		assertEquals(0, image.saveBmpToSd(new XJYStorageUtils(), new BitmapDrawable(null, bitmap), cachePath, "b.jpg"));
		assertTrue(new File(cachePath + "a").length() > 0);
		assertTrue(new File(cachePath + "b").length() > 0);
	}
}
