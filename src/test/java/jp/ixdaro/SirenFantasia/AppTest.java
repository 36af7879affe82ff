/*
 * Base for the app's Robolectric tests. Before each test it clears the game callbacks that
 * ShadowSirenFantasia records and any Facebook session, lets a subclass prepare the device in
 * device(), then builds and starts the SirenFantasia activity. A test can start a local HTTP
 * server with serve(), steer its answer through answer, bytes, status and cut, and read what the
 * server got from requests. await drives the main looper and polls the recorded callbacks until
 * one matches. After each test the activity is torn down and the server stopped.
 */
package jp.ixdaro.SirenFantasia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.Session;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its launcher does, with a server on this machine for the jobs that go over HTTP. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<SirenFantasia> app;
	protected SirenFantasia activity;
	protected HttpServer server;
	/** Each request the server got: method, path with query, and body. */
	protected final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * These fields are volatile because the test writes them while the server thread reads them.
	 */
	protected volatile String answer = "{}";
	/** When set, the server answers these bytes instead of answer. */
	protected volatile byte[] bytes;
	protected volatile int status = 200;
	/** When set, the answer breaks off after its bytes, as a dropped connection does. */
	protected volatile boolean cut;

	/** What the device has before the app starts. */
	protected void device() throws Exception {}

	@Before
	public void startApp() throws Exception {
		ShadowSirenFantasia.calls.clear();
		Session.setActiveSession(null);
		// device() runs before the activity is built, so what it installs is there when the app
		// starts.
		device();
		app = Robolectric.buildActivity(SirenFantasia.class).setup();
		activity = app.get();
	}

	@After
	public void stopApp() {
		app.pause().stop().destroy();
		if (server != null) server.stop(0);
	}

	protected String serve() throws IOException {
		// Port 0 lets the system pick a free port; the returned URL carries the real one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The \A delimiter makes the whole body one token; an empty body has no token,
				// hence the hasNext check.
				Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
				String body = in.hasNext() ? in.next() : "";
				requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
				byte[] out = bytes != null ? bytes : answer.getBytes("UTF-8");
				// A length of 0 declares a chunked answer. With cut, the bytes are written and the
				// exception ends the exchange before the closing chunk, so the client sees the
				// answer break off.
				ex.sendResponseHeaders(status, cut ? 0 : out.length);
				ex.getResponseBody().write(out);
				if (cut) { ex.getResponseBody().flush(); throw new IOException("cut"); }
				ex.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Runs the main looper until the game gets a call back whose name and arguments start with call. */
	protected String await(String call) throws InterruptedException {
		// 500 rounds with a 10 ms sleep each, about five seconds plus looper time, before the test
		// fails and lists every call seen.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Matches the first recorded call with the prefix, so tests clear the calls before
			// waiting on a name that may already be there.
			for (String c : ShadowSirenFantasia.calls) if (c.startsWith(call)) return c;
			Thread.sleep(10);
		}
		fail("no " + call + " in " + ShadowSirenFantasia.calls);
		return null;
	}
}
