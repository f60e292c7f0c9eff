/*
 * Drives the multi-thread downloader against a local HTTP server that serves 30000 seeded random
 * bytes and can hold each ranged response part way until a latch opens, so a test can pause or
 * cancel while bytes are still arriving. Tests wait for a broadcast, then join the worker thread
 * and run the main looper so all its broadcasts are delivered before checking the file, the
 * broadcasts and the notifications. Other paths make the server fail, ignore the range, drop the
 * length or cut the body short.
 */
package com.dravilia.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.dravilia.core.TestApp;
import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.download.receiver.XJYDefaultDownloadReceiver;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class XJYDownloadTest {

	private static final byte[] DATA = new byte[30000];
	/** The server holds every response at this byte, inside the last of three parts, until the gate opens. */
	private static final int HOLD_AT = 22500;
	/**
	 * Matches only a closed range such as bytes=10000-19999; anything else falls to the plain 200
	 * reply.
	 */
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");

	/** A caller's download; it sets the worker's thread count in the hook download() calls before starting it. */
	public static class Download extends XJYDownload {
		/**
		 * Passed to the worker's setThreadNum in setBroadcastStrs, only when the worker object
		 * exists.
		 */
		private final int threads;

		Download(Context context, String url, int threads) {
			super(context, url, "file.bin");
			this.threads = threads;
		}

		@Override
		protected void setBroadcastStrs() {
			if (multiThreadDownload != null) {
				multiThreadDownload.setThreadNum(threads);
			}
		}

		@Override
		protected String getFileName() {
			return null;
		}
	}

	public static class Receiver extends XJYDefaultDownloadReceiver {
		final List<Intent> received = new ArrayList<Intent>();

		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent);
			super.onReceive(context, intent);
		}

		/**
		 * Scans from the end to return the latest intent with that action, or null.
		 */
		Intent last(String action) {
			for (int i = received.size() - 1; i >= 0; i--) {
				if (received.get(i).getAction().equals(action)) {
					return received.get(i);
				}
			}
			return null;
		}

		int count(String action) {
			int n = 0;
			for (Intent intent : received) {
				n += intent.getAction().equals(action) ? 1 : 0;
			}
			return n;
		}

		@Override
		protected int downloadIcon() {
			return android.R.drawable.stat_sys_download;
		}

		@Override
		protected int installIcon() {
			return android.R.drawable.stat_sys_download_done;
		}

		@Override
		protected String getProjectName() {
			return "萌达";
		}
	}

	private final Application context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
	private final Receiver receiver = new Receiver();
	/**
	 * Opened once per test; tearDown opens it too, so no server thread is left waiting.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	/**
	 * A cached pool gives each request its own thread, so one response held at the gate does not
	 * stop the server from answering other parts.
	 */
	private final ExecutorService serverThreads = Executors.newCachedThreadPool();
	private HttpServer server;

	/**
	 * Serves DATA, honouring Range; "/broken" fails every ranged request, "/norange" ignores the range,
	 * "/chunked" sends no length and "/short" ends each range after 1000 bytes.
	 */
	@Before
	public void setUp() throws Exception {
		new Random(1).nextBytes(DATA);
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(serverThreads);
		server.createContext("/", exchange -> {
			// A missing Range header becomes the string null, which does not match, so such
			// requests get the whole file with a 200.
			Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
			OutputStream out = exchange.getResponseBody();
			String path = exchange.getRequestURI().getPath();
			if (!range.matches() || path.equals("/norange") || path.equals("/chunked")) {
				// A length of 0 makes HttpServer use chunked encoding, so /chunked sends no
				// Content-Length.
				exchange.sendResponseHeaders(200, path.equals("/chunked") ? 0 : DATA.length);
				out.write(DATA);
				exchange.close();
				return;
			}
			int from = Integer.parseInt(range.group(1));
			// On /short the end is cut to 1000 bytes after from, e.g. a request for 0-29999 gets
			// 0-999 with Content-Length 1000; elsewhere the end is cut at the last byte, 29999.
			int to = Math.min(Integer.parseInt(range.group(2)), path.equals("/short") ? from + 999 : DATA.length - 1);
			if (from > to || path.equals("/broken")) {
				// 416 for a range past the data, 500 for every ranged request on /broken; -1 means
				// no body.
				exchange.sendResponseHeaders(from > to ? 416 : 500, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(206, to - from + 1);
			// Bytes before HOLD_AT go out at once: range 20000-29999 gives held 22500 and sends
			// 2500 bytes, 0-9999 gives held 10000 and the whole part, 25000-29999 gives held 25000
			// and nothing before the wait.
			int held = Math.max(from, Math.min(HOLD_AT, to + 1));
			out.write(DATA, from, held - from);
			out.flush();
			try {
				// Every ranged response waits here before closing, even one whose bytes are all
				// sent, until the gate opens or ten seconds pass.
				gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return;
			}
			out.write(DATA, held, to + 1 - held);
			exchange.close();
		});
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] {MultiThreadDownload.XJY_DOWNLOAD_START_ACTION, MultiThreadDownload.XJY_DOWNLOAD_NO_SDCARD_ACTION,
				MultiThreadDownload.XJY_DOWNLOAD_SDCARD_READ_ONLY_ACTION, MultiThreadDownload.XJY_DOWNLOAD_SIZE_CHANGE_ACTION,
				MultiThreadDownload.XJY_DOWNLOAD_COMPLETE_ACTION, MultiThreadDownload.XJY_DOWNLOAD_PAUSE_ACTION,
				MultiThreadDownload.XJY_DOWNLOAD_CANCEL_ACTION, MultiThreadDownload.XJY_DOWNLOAD_ERROR_ACTION}) {
			filter.addAction(action);
		}
		context.registerReceiver(receiver, filter);
	}

	@After
	public void tearDown() {
		gate.countDown();
		server.stop(0);
		serverThreads.shutdownNow();
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private Intent await(String action) throws Exception {
		// Polls while running the main looper, which delivers queued broadcasts to the receiver.
		TestApp.waitFor(() -> receiver.count(action) > 0);
		return receiver.last(action);
	}

	/** Waits for the download's worker to end, then delivers what it broadcast. */
	private void finish(Download download) throws Exception {
		// Joining first means every broadcast the worker will send is already queued when the main
		// looper runs.
		download.multiThreadDownload.join(10000);
		assertFalse("the download did not end", download.multiThreadDownload.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void downloadPausedAndResumed(int threads) throws Exception {
		// An older, longer copy of the same name is already in place.
		String path = XJYBaseApplication.getInstance().getDownloadPath() + "file.bin";
		new File(path).getParentFile().mkdirs();
		// Zeros, 9000 bytes longer than DATA; the final byte comparison shows neither the old
		// content nor the old length survives.
		Files.write(new File(path).toPath(), new byte[DATA.length + 9000]);
		Download download = new Download(context, url("/file.bin"), threads);
		download.download();
		// A size change means the download is running while the server holds part of the data, so
		// the pause lands mid-file.
		await(MultiThreadDownload.XJY_DOWNLOAD_SIZE_CHANGE_ACTION);
		download.pauseDownload();
		// Opened only after pauseDownload, so the held responses end with the pause already
		// requested.
		gate.countDown();
		await(MultiThreadDownload.XJY_DOWNLOAD_PAUSE_ACTION);
		finish(download);
		// The gate is open now, so the remaining ranges arrive without a hold.
		download.resumeDownload();
		Intent complete = await(MultiThreadDownload.XJY_DOWNLOAD_COMPLETE_ACTION);

		assertEquals("file.bin", complete.getStringExtra(MultiThreadDownload.XJY_DOWNLOAD_FILE_NAME));
		assertEquals(path, complete.getStringExtra(MultiThreadDownload.XJY_DOWNLOAD_FILE_PATH));
		assertArrayEquals(DATA, Files.readAllBytes(new File(path).toPath()));
		assertEquals("100", receiver.last(MultiThreadDownload.XJY_DOWNLOAD_SIZE_CHANGE_ACTION)
				.getStringExtra(MultiThreadDownload.XJY_DOWNLOAD_CURRENT_PERCENT));
		// The notification id is the download's threadID read as an int.
		assertEquals("下载完成", shadowOf(notifications).getNotification(Integer.parseInt(download.threadID)).tickerText);
	}

	@Test
	public void oneThreadPausesAndResumes() throws Exception {
		downloadPausedAndResumed(1);
	}

	@Test
	public void severalThreadsPauseAndResume() throws Exception {
		downloadPausedAndResumed(3);
	}

	@Test
	public void cancelDropsThePartTheTaskAndTheNotification() throws Exception {
		Download download = new Download(context, url("/file.bin"), 1);
		download.download();
		await(MultiThreadDownload.XJY_DOWNLOAD_SIZE_CHANGE_ACTION);
		// Cancelled while the server still holds the response, before the gate opens.
		download.cancelDownload();
		gate.countDown();
		finish(download);
		assertEquals(1, receiver.count(MultiThreadDownload.XJY_DOWNLOAD_CANCEL_ACTION));
		// Partial data goes to the file name plus .part; cancelling removes it.
		assertFalse(new File(XJYBaseApplication.getInstance().getDownloadPath() + "file.bin.part").exists());
		assertNull(XJYBaseApplication.getInstance().getDownloadTask(url("/file.bin")));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aFailedDownloadKeepsItsErrorNotification() throws Exception {
		Download download = new Download(context, url("/broken"), 1);
		download.download();
		await(MultiThreadDownload.XJY_DOWNLOAD_ERROR_ACTION);
		finish(download);
		// The error is not turned into a cancel, so its notification stays.
		assertEquals(0, receiver.count(MultiThreadDownload.XJY_DOWNLOAD_CANCEL_ACTION));
		assertEquals("下载异常", shadowOf(notifications).getNotification(Integer.parseInt(download.threadID)).tickerText);
	}

	/** Downloads in three parts to the end and checks that the whole file arrived. */
	private void downloadWhole(Download download) throws Exception {
		gate.countDown();
		download.download();
		await(MultiThreadDownload.XJY_DOWNLOAD_COMPLETE_ACTION);
		finish(download);
		assertArrayEquals(DATA, Files.readAllBytes(new File(XJYBaseApplication.getInstance().getDownloadPath() + "file.bin").toPath()));
	}

	@Test
	public void eachPartKeepsItsOwnBytesWhenTheServerIgnoresTheRange() throws Exception {
		// Every part gets a 200 with all 30000 bytes, so each must keep only its own share.
		downloadWhole(new Download(context, url("/norange"), 3));
	}

	@Test
	public void eachPartOfAPostDownloadKeepsItsOwnBytes() throws Exception {
		Download download = new Download(context, url("/file.bin"), 3);
		download.isPost = true;
		download.downloadPostParams = new ArrayList<NameValuePair>();
		// The file size is set before download() rather than left to the reply.
		download.setDownloadFileSize(DATA.length);
		downloadWhole(download);
	}

	/** A download that cannot get the whole file ends in an error, never in a completion. */
	private void downloadFails(String path) throws Exception {
		gate.countDown();
		Download download = new Download(context, url(path), 1);
		download.download();
		await(MultiThreadDownload.XJY_DOWNLOAD_ERROR_ACTION);
		finish(download);
		assertEquals(0, receiver.count(MultiThreadDownload.XJY_DOWNLOAD_COMPLETE_ACTION));
	}

	@Test
	public void aBodyEndingBeforeItsRangeIsAnError() throws Exception {
		// Each ranged reply is a complete 206 of at most 1000 bytes, shorter than the part asked
		// for.
		downloadFails("/short");
	}

	@Test
	public void aBodyWithoutALengthIsAnError() throws Exception {
		// The reply is a chunked 200 with the whole file but no Content-Length.
		downloadFails("/chunked");
	}
}
