/*
 * Runs XJYSOAPUtil against a local HTTP endpoint that answers SOAP calls, checking that reply
 * fields are mapped onto a bean as one object or a list, that a refused connection reports an
 * error type, and that a listener cleared before the reply is delivered hears nothing. The test is
 * its own listener: results, method name, extra arguments and error code go into fields, and each
 * call waits on the main looper until one of them is set.
 */
package com.dravilia.core.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravilia.core.TestApp;
import com.dravilia.core.application.XJYBaseApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class XJYSOAPUtilTest implements XJYSOAPListener {

	private static final String NS = "http://tempuri.org/";
	/**
	 * Group 1 is the method element in the namespace, group 2 its first parameter's name, which
	 * the backreference requires to close the same element, and group 3 that parameter's digits.
	 */
	private static final Pattern CALL = Pattern.compile(".*<(\\w+) xmlns=\"" + NS + "\"><(\\w+)>(\\d+)</\\2>.*");

	public static class User {
		/**
		 * Private fields named and typed like the reply's Name and Age elements.
		 */
		private String name;
		private int age;
	}

	private HttpServer server;
	private ArrayList<Object> result;
	private String method;
	private Object[] flags;
	private Integer error;

	/** A .NET-style endpoint: GetUser(id) answers one user, GetUsers(count) that many. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/service.asmx", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			Matcher call = CALL.matcher(body.toString("UTF-8"));
			// Refuses with 500 unless the body matches and SOAPAction is the namespace plus
			// method, in quotes.
			if (!call.matches() || !("\"" + NS + call.group(1) + "\"").equals(exchange.getRequestHeaders().getFirst("SOAPAction"))) {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
			String name = call.group(1);
			int n = Integer.parseInt(call.group(3));
			StringBuilder users = new StringBuilder();
			if (name.equals("GetUser")) {
				users.append(user(n));
			} else if (name.equals("GetPlainUser")) {
				// Same fields with lower-case tags, so a mapping that ignores case still fills the
				// bean.
				users.append(user(n).toLowerCase());
			} else {
				// GetUsers wraps each of users 1 to n in a User element.
				for (int i = 1; i <= n; i++) {
					users.append("<User>").append(user(i)).append("</User>");
				}
			}
			byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + users + "</" + name + "Result></"
					+ name + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		SOAPInfo.setSOAPInfo(NS, "http://127.0.0.1:" + server.getAddress().getPort() + "/service.asmx");
		// The application's network flag is set to available before each call.
		XJYBaseApplication.getInstance().setNetworkAvailable(true);
	}

	private static String user(int id) {
		// For id 7: name user7 and age 27.
		return "<Name>user" + id + "</Name><Age>" + (20 + id) + "</Age>";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Override
	public void onWebExceptionListener(int exceptionType) {
		error = exceptionType;
	}

	@Override
	public void onWebServiceRespone(ArrayList<Object> objects, String methodName, Object... objs) {
		result = objects;
		method = methodName;
		flags = objs;
	}

	private void call(String name, String param, int value, boolean isArray) throws Exception {
		XJYSOAPUtil soap = new XJYSOAPUtil();
		soap.setSOAPListener(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(param, value);
		result = null;
		// The trailing page and 1 come back unchanged as the listener's objs.
		soap.callWebService(name, params, User.class, isArray, "page", 1);
		TestApp.waitFor(() -> result != null || error != null);
	}

	@Test
	public void repliesAreMappedOntoTheBean() throws Exception {
		call("GetUser", "id", 7, false);
		assertEquals("GetUser", method);
		assertArrayEquals(new Object[] {"page", 1}, flags);
		assertEquals(1, result.size());
		// Tag Name fills the field name, and Age the int field age.
		assertEquals("user7", ((User) result.get(0)).name);
		assertEquals(27, ((User) result.get(0)).age);

		call("GetUsers", "count", 3, true);
		assertEquals(3, result.size());
		assertEquals("user3", ((User) result.get(2)).name);
		assertEquals(23, ((User) result.get(2)).age);

		call("GetPlainUser", "id", 8, false);
		assertEquals("user8", ((User) result.get(0)).name);
		assertEquals(28, ((User) result.get(0)).age);

		User user = new User();
		XJYSOAPUtil.setPropValue(user, "name", "http://dev-pc.example/a.png");
		// setPropValue rewrites this URL's host, so the stored value no longer contains it.
		assertFalse(user.name.contains("dev-pc"));
	}

	@Test
	public void aRefusedConnectionReportsCodeFour() throws Exception {
		// Binding port 0 and closing it leaves a local port with no listener, so the connection is
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		SOAPInfo.setSOAPInfo(null, "http://127.0.0.1:" + port + "/service.asmx");
		call("GetUser", "id", 7, false);
		// The listener gets exception type 4 and no reply.
		assertEquals(Integer.valueOf(4), error);
	}

	@Test
	public void aListenerClearedBeforeTheReplyArrivesIsNotCalled() throws Exception {
		XJYSOAPUtil soap = new XJYSOAPUtil();
		soap.setSOAPListener(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", 7);
		soap.callWebService("GetUser", params, User.class, false);
		long end = System.currentTimeMillis() + 10000;
		// Waits until the reply's delivery is queued on the main looper, without running it.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// Cleared after the reply arrived but before it is delivered, so running the looper must
		// call neither listener method.
		soap.setSOAPListener(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(result);
		assertNull(error);
	}
}
