/*
 * Base for the Robolectric tests. Before each test it starts a ShopServer on a free port, points
 * the app at it through system properties, puts the app's async HTTP client on one worker thread
 * and marks nobody as logged in. After each test it cancels pending requests and picture loads and
 * stops the servers. Subclasses use the helpers to start activities, follow started intents, wait
 * for replies posted to the main looper, read shown texts, log in, and send drags and scrolls.
 */
package com.sydetia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;


import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.sydetia.app.utils.HttpUtils_2;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import shopserver.ShopServer;

/** Starts the shop server replacement in-process and points the app at it; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	protected ShopServer server;
	private HttpServer replies;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, so the URL differs from test to test and is
		// read back through getUrl.
		server = new ShopServer(0);
		server.start();
		System.setProperty("shop.server.url", server.getUrl());
		System.setProperty("umspay.url", server.getUrl() + "umspay");
		// One request at a time, in the order sent: loopj shares one HttpContext between its threads
		// and httpclient 4.5 reads the connection back from it, so two requests at once could fail.
		HttpUtils_2.getAsyncHttpClient().setThreadPool(Executors.newSingleThreadExecutor());
		// These are static fields that outlive a test in the same JVM, so each test starts logged
		// out.
		MyApplication.IS_LOGIN = false;
		MyApplication.USER_TOKEN = "";
	}

	/** Replies and pictures still on their way would reach the next test's main looper: cancel them. */
	@After
	public void stopServer() {
		// shutdownNow drops queued requests. That works only because startServer gives the client
		// a new single-thread executor before every test.
		HttpUtils_2.getAsyncHttpClient().getThreadPool().shutdownNow();
		ImageLoader.getInstance().stop();
		server.stop();
		// replies exists only if the test called replyAlways.
		if (replies != null) replies.stop(0);
	}

	/** Points the app at a server answering every call with this status and body (replies the shop server never gives). */
	protected void replyAlways(int status, String body) throws Exception {
		// Port 0 again picks a free port; the handler answers every path under the root with the
		// same status and body.
		replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		replies.createContext("/", x -> {
			// The body's byte length is known up front, so it is sent as a fixed Content-Length
			// before the body is written.
			byte[] b = body.getBytes("UTF-8");
			x.sendResponseHeaders(status, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		replies.start();
		// Overrides the URL set in startServer for the rest of this test, unless the test sets it
		// back itself, as BrowseJobsTest does. The next test's startServer resets it.
		System.setProperty("shop.server.url", "http://127.0.0.1:" + replies.getAddress().getPort() + "/");
	}

	/** Idles the main looper until the condition holds (replies arrive on it), at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round idles the main looper first, so replies already posted run before the
		// condition is checked. The 20 ms sleep gives worker threads time to post more. A
		// condition that stays false fails the test after about 10 s, or roughly 500 rounds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) return;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Logs the seeded member in through the app's own login call. */
	protected void login() throws Exception {
		// Logs in as user test with password 123456, then polls until the app sets IS_LOGIN.
		new com.sydetia.app.model.LandModel(RuntimeEnvironment.getApplication()).getUserInfo("test", "123456");
		waitFor(() -> MyApplication.IS_LOGIN);
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views exist and are
		// shown.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each call sees the next one
		// started.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** All texts shown under a view, in order, joined by '|'. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// Skips views that are INVISIBLE or GONE together with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty TextViews add nothing. Texts come out depth first in child order; a title bar
		// whose back button shows one word and whose title shows another gives "word|title|".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Calls the shop server directly as the member (to set up or read its state). */
	protected String call(String query) throws Exception {
		// The \A delimiter makes Scanner return the whole response body as one token.
		return new Scanner(new URL(server.getUrl() + "old/index.php?token=" + MyApplication.USER_TOKEN + "&" + query).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Drags a finger over the view from y0 to y1 (parts of its height) and lets go. */
	protected static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// The fractions become pixels: on an 800-pixel view, 0.1 and 0.9 become 80 and 720.
		y0 *= v.getHeight();
		y1 *= v.getHeight();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		// Ten moves, 20 ms apart, each cover a tenth of the way at a fixed x of 100; the finger is
		// lifted 1000 ms after the down event.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** Drags the list down until its last row shows, then stops there. */
	protected static void scrollToEnd(AbsListView l) {
		// Stops at most after 100 half-height scrolls, or as soon as the last item is visible.
		for (int i = 0; i < 100 && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
			l.scrollListBy(l.getHeight() / 2);
			idle();
		}
		// The list's scroll listener is told directly that scrolling stopped, so any load-more run
		// on a stop at the end takes place. The list must already have a scroll listener.
		shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
