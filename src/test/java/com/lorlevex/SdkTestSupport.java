/*
 * Helpers shared by every test class. start brings up the local AdServer once per loaded class,
 * notes how many requests it has recorded, and resets the SDK's static state and the device
 * settings. recorded and adUrl read the running server over HTTP, so start must run first. drain
 * lets background tasks and the main looper catch up before a test asserts.
 */
package com.lorlevex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowChoreographer;

import adserver.AdServer;

/**
 * The ad server's stand-in for the tests, on the address of UrlTemplates.SERVER, and the SDK's
 * process-wide state put back as at its start
 */
public final class SdkTestSupport {

	/**
	 * Kept per loaded copy of this class. Another Robolectric sandbox loads its own copy with
	 * started false, and its attempt to bind the port is ignored.
	 */
	private static boolean started;

	/** How many records the stand-in held when the test started */
	private static int seen;

	/** Starts the stand-in once, and puts ActionState and the device as at the SDK's start */
	public static synchronized void start(Context context) throws IOException {
		if (!started) {
			try {
				// The server object is not kept; after its constructor starts it, the server goes
				// on answering requests. Two campaigns mean the inbox page lists two ad links.
				new AdServer(URI.create(UrlTemplates.SERVER).getPort(), Arrays.asList("k1", "k2"),
						Arrays.asList("Summer Sale", "Puzzle Quest"));
			} catch (BindException e) {
				// Started by the tests of another sandbox in this JVM
			}
			started = true;
		}
		// Reset on every call, including a second call within one test, so recorded then counts
		// only requests made after that call.
		seen = records().size();
		// Frames come only as the clock moves, so that idling skips the frame widget's endless
		// animations.
		ShadowChoreographer.setPaused(true);
		ActionState.setActionType(ActionType.DEFAULT);
		ActionState.setStatus(SdkStatus.ENABLED);
		WebClientRegistry.clearActivity();
		// PopupTest expects this id as device_id in the register request.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		// Gives every test a saved viewer token; InboxTest removes it where it needs none.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("viewer_token", "v1").commit();
	}

	/** The stand-in's records, as it lists them */
	private static List<String> records() throws IOException {
		String list = read(UrlTemplates.SERVER + "/events");
		// An empty body gives an empty list. Splitting it would give one empty record, a list of
		// size 1.
		return list.isEmpty() ? new ArrayList<String>() : Arrays.asList(list.split("\n"));
	}

	private static String read(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The stand-in's records since the test started that start with the prefix */
	public static List<String> recorded(String prefix) throws IOException {
		List<String> found = new ArrayList<>();
		List<String> records = records();
		// For example, with seen 5 and 8 records now, only records 5 to 7 are checked.
		for (String record : records.subList(seen, records.size())) {
			if (record.startsWith(prefix)) {
				found.add(record);
			}
		}
		return found;
	}

	/** The address of the stand-in's ad in the inbox of that app key */
	public static String adUrl(String appKey, int ad) throws IOException {
		// Each find moves to the next quoted href, so ad is 1-based: ad 1 gives the first link. If
		// ad is 0, or larger than the number of links, group throws IllegalStateException because
		// the last find did not match.
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(read(String.format(UrlTemplates.INBOX_URL, appKey, "")));
		for (int i = 0; i < ad; i++) {
			m.find();
		}
		return m.group(1);
	}

	/**
	 * Waits until the tasks so far have run, then runs the main looper through what they left and
	 * a few frames
	 */
	public static void drain() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The static execute uses AsyncTask's default executor, which runs tasks one at a time in
		// submission order. The latch therefore opens only after every task queued before it has
		// finished; the assertion fails after 10 seconds if it never does.
		AsyncTask.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// With the Choreographer paused in start, frames come only as the clock moves, so
		// advancing 100 ms yields a few frames as well as running posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

}
