/*
 * Robolectric tests of LorleVexInboxActivity, each started from an intent that carries the
 * app_key, popup and test extras. setUp runs SdkTestSupport.start, which starts the shared server
 * and resets SDK state. Each test then checks the loaded inbox address, which views show, the
 * orientation, the window shape in landscape, how a tapped ad link is handled and how the inbox
 * behaves offline. After a link tap, drain must run before any assertion, because the activity's
 * handling finishes in background tasks and main-looper posts.
 */
package com.lorlevex;

import static com.lorlevex.SdkTestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.lorlevex.util.TokenStore;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		SdkTestSupport.start(context);
	}

	/**
	 * Builds the activity but does not create it; callers choose when to run setup. Key k1 is one
	 * of the two keys the server is started with, so the inbox page is served and not refused.
	 */
	private ActivityController<LorleVexInboxActivity> inbox(boolean popup, boolean test) {
		Intent intent = new Intent(context, LorleVexInboxActivity.class).putExtra("app_key", "k1")
				.putExtra("popup", popup).putExtra("test", test);
		return Robolectric.buildActivity(LorleVexInboxActivity.class, intent);
	}

	/**
	 * Only the shadow ConnectivityManager changes, so the offline state affects only checks the
	 * SDK makes after this call.
	 */
	private void goOffline() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	@Test
	public void fullScreenShowsExitLocksPortraitAndExitCloses() {
		LorleVexInboxActivity activity = inbox(false, false).setup().get();
		// The test finds views by fixed numeric ids; 5 is cast to the WebView.
		WebView webView = activity.findViewById(5);
		// With test mode off, the address is INBOX_URL formatted with k1 and an empty second
		// argument. Compare the popup test-mode case below, which ends in test=1.
		assertEquals(String.format(UrlTemplates.INBOX_URL, "k1", ""), shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(19).getVisibility());
		assertEquals(View.GONE, activity.findViewById(3).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		assertEquals(View.VISIBLE, activity.findViewById(20).getVisibility());
		// The page-finished callback is called by hand with an empty URL. View 20 shows only until
		// the first page finishes.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "");
		assertEquals(View.GONE, activity.findViewById(20).getVisibility());

		// In full screen, view 19 is the exit control and view 3 is hidden. In a popup the roles
		// swap.
		activity.findViewById(19).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void popupTestModeShowsCloseAndCloseCloses() {
		LorleVexInboxActivity activity = inbox(true, true).setup().get();
		assertEquals(UrlTemplates.SERVER + "/inbox?app_key=k1&test=1",
				shadowOf((WebView) activity.findViewById(5)).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(19).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(3).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		activity.findViewById(3).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void windowTurnsSquareInLandscape() {
		ActivityController<LorleVexInboxActivity> controller = inbox(true, false).setup();
		// The qualifier change reaches the activity only through configurationChange on the next
		// line. Without it, the window keeps its portrait size.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(context.getResources().getConfiguration());
		WindowManager.LayoutParams params = controller.get().getWindow().getAttributes();
		// In landscape the popup becomes a square narrower than the display.
		assertTrue(params.width < context.getResources().getDisplayMetrics().widthPixels);
		assertEquals(params.height, params.width);
	}

	@Test
	public void tappedLinkKeepsViewerTokenOnceAndOpensAd() throws Exception {
		// setUp saved viewer_token v1; it is removed here so the first tap has no saved token to
		// keep.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("viewer_token").commit();
		LorleVexInboxActivity activity = inbox(false, false).setup().get();
		WebView webView = activity.findViewById(5);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The first ad link on the server's inbox page for k1.
		String url = SdkTestSupport.adUrl("k1", 1);
		// An unrelated cookie sits ahead of the token. The token value holds ==, so the test
		// checks that the whole value after the first = is kept.
		CookieManager.getInstance().setCookie(url, "a=1");
		CookieManager.getInstance().setCookie(url, "viewer_token=t1==");

		// Returning true means the WebView does not load the ad itself; instead the activity
		// starts LorleVexAdViewActivity with the url and app_key extras.
		assertTrue(client.shouldOverrideUrlLoading(webView, url));
		drain();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LorleVexAdViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(url, started.getStringExtra("url"));
		assertEquals("k1", started.getStringExtra("app_key"));
		TokenStore tokens = new TokenStore(PreferenceManager.getDefaultSharedPreferences(context));
		assertEquals("t1==", tokens.getViewerToken());

		// A second tap with a new cookie value leaves t1== saved, so the token is taken only while
		// none is stored.
		CookieManager.getInstance().setCookie(url, "viewer_token=t2");
		client.shouldOverrideUrlLoading(webView, url);
		drain();
		assertEquals("t1==", tokens.getViewerToken());
	}

	@Test
	public void offlineInboxClosesAndTappedLinkOpensNothing() throws Exception {
		LorleVexInboxActivity activity = inbox(false, false).setup().get();
		// The inbox is built while online, then goes offline, so the tap below sees no connection.
		goOffline();
		WebView webView = activity.findViewById(5);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, SdkTestSupport.adUrl("k1", 1));
		drain();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Not connected to the internet", ShadowToast.getTextOfLatestToast());

		// A second inbox built while offline finishes at once during setup.
		LorleVexInboxActivity offline = inbox(false, false).setup().get();
		assertTrue(offline.isFinishing());
	}

}
