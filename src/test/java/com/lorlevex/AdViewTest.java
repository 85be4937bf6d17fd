/*
 * Robolectric tests of the ad view and its return to the inbox. Each test starts with
 * SdkTestSupport.start. It then builds LorleVexAdViewActivity in one of two ways: directly with
 * INBOX set, as a launch from the inbox would leave it, or by tapping a link in a real
 * LorleVexInboxActivity. The test drives the activity's lifecycle and checks views, started
 * intents and the requests the server recorded. Events go out through AsyncTasks, so recorded is
 * read only after drain.
 */
package com.lorlevex;

import static com.lorlevex.SdkTestSupport.drain;
import static com.lorlevex.SdkTestSupport.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

	private Context context;
	private String url;
	private String event;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		SdkTestSupport.start(context);
		// Ad 1 of app key k1. Its device_id is still null here, and the ad view fills it in when
		// loading.
		url = SdkTestSupport.adUrl("k1", 1);
		// The exact request expected for any event on this ad, with viewer token v1 and device id
		// dev1. %s takes the event type.
		event = "/event?type=%s&app_key=k1&adid=1&ad_source_token=k1.1&viewer_token=v1&device_id=dev1";
	}

	/** The ad view as the inbox opens it */
	private ActivityController<LorleVexAdViewActivity> adView(String adUrl) {
		// Set just as WebClientRegistry sets it before a launch, so the first resume does not
		// close the view.
		ActionState.setActionType(ActionType.INBOX);
		Intent intent = new Intent(context, LorleVexAdViewActivity.class).putExtra("url", adUrl)
				.putExtra("app_key", "k1");
		// setup runs create, start, post-create, resume and makes the view visible.
		return Robolectric.buildActivity(LorleVexAdViewActivity.class, intent).setup();
	}

	/** Taps the inbox's link to the ad, and opens the ad view that the inbox starts */
	private ActivityController<LorleVexAdViewActivity> tapAd(ActivityController<LorleVexInboxActivity> inbox)
			throws Exception {
		WebView webView = inbox.get().findViewById(5);
		// Calls the inbox's client directly, as a tap would. drain then lets AdLaunchTask start
		// the ad view.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		drain();
		// Pausing the inbox, setting up the ad and then stopping the inbox follows Android's order
		// when one activity starts another.
		inbox.pause();
		ActivityController<LorleVexAdViewActivity> ad = Robolectric.buildActivity(LorleVexAdViewActivity.class,
				shadowOf(inbox.get()).getNextStartedActivity()).setup();
		inbox.stop();
		return ad;
	}

	private static int drawable(View view) {
		// Reads the drawable resource a background was created from, so images are compared by id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsAdWithItsDataDeviceIdAndButtons() {
		LorleVexAdViewActivity activity = adView(url).get();
		assertEquals("1", activity.adData.get("adid"));
		assertEquals("k1.1", activity.adData.get("ad_source_token"));
		assertEquals("Summer Sale", activity.adData.get("campaignname"));
		assertEquals(UrlTemplates.SERVER + "/ad?share", activity.adData.get("shareurl"));
		WebView webView = activity.findViewById(9);
		// The loaded URL differs from the given one only in device_id, where null becomes dev1.
		assertEquals(url.replace("device_id=null", "device_id=dev1"), shadowOf(webView).getLastLoadedUrl());
		assertEquals(R.drawable.btn_inbox, drawable(activity.findViewById(8)));
		assertEquals(R.drawable.btn_share, drawable(activity.findViewById(14)));
		assertEquals(View.GONE, activity.findViewById(21).getVisibility());

		// View 10 stays hidden until the client's onPageFinished shows it.
		assertEquals(View.GONE, activity.findViewById(10).getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.VISIBLE, activity.findViewById(10).getVisibility());
	}

	@Test
	public void otherLinksGoToTheSystemAndTheAdStaysOpen() {
		ActivityController<LorleVexAdViewActivity> controller = adView(url);
		LorleVexAdViewActivity activity = controller.get();
		WebView webView = activity.findViewById(9);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The ad's own http link returns false and loads in place, while mailto is taken over and
		// sets MAILTO.
		assertFalse(client.shouldOverrideUrlLoading(webView, url));
		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@b.c"));
		assertEquals(ActionType.MAILTO, ActionState.getActionType());

		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
		assertEquals(ActionType.TEL, ActionState.getActionType());
		IntentForResult dial = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DIAL, dial.intent.getAction());
		assertEquals(Uri.parse("tel:123"), dial.intent.getData());
		// The dial uses shareRequestCode + 1, so its result is not taken for a share.
		assertNotEquals(activity.shareRequestCode, dial.requestCode);

		// Returning from the dialler means a stop, a result, then restart and resume, and the view
		// must stay open.
		controller.pause().stop();
		shadowOf(activity).receiveResult(dial.intent, Activity.RESULT_OK, null);
		controller.restart().resume();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void likeReachesTheAdServerOnStop() throws Exception {
		ActivityController<LorleVexAdViewActivity> controller = adView(url);
		View like = controller.get().findViewById(13);
		like.performClick();
		assertEquals(R.drawable.btn_like_alt, drawable(like));
		// The like goes out only once the view stops, and drain lets the task finish before
		// counting.
		controller.pause().stop();
		drain();
		assertEquals(1, recorded(String.format(event, "AD_LIKE")).size());
	}

	@Test
	public void dislikeUndoesLikeAndOnlyDislikeIsSent() throws Exception {
		ActivityController<LorleVexAdViewActivity> controller = adView(url);
		View like = controller.get().findViewById(13);
		View dislike = controller.get().findViewById(12);
		// Views 17 and 16 toggle like and then dislike, just as 13 and 12 do. The second tap
		// clears the first.
		controller.get().findViewById(17).performClick();
		controller.get().findViewById(16).performClick();
		assertEquals(R.drawable.btn_like, drawable(like));
		assertEquals(R.drawable.btn_dislike_alt, drawable(dislike));
		controller.pause().stop();
		drain();
		assertEquals(1, recorded(String.format(event, "AD_DISLIKE")).size());
		// No AD_LIKE at all, so a like undone before stop is never sent.
		assertEquals(0, recorded(String.format(event, "AD_LIKE")).size());
	}

	@Test
	public void shareOpensChooserAndIsSentOnReturn() throws Exception {
		ActivityController<LorleVexAdViewActivity> controller = adView(url);
		LorleVexAdViewActivity activity = controller.get();
		activity.findViewById(14).performClick();
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		// The chooser wraps the ACTION_SEND intent under EXTRA_INTENT. Its text is the campaign
		// name, a space and the share URL.
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Summer Sale " + UrlTemplates.SERVER + "/ad?share", send.getStringExtra(Intent.EXTRA_TEXT));

		controller.pause().stop();
		// Leaving for the chooser must not finish the ad view.
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		controller.restart().resume();
		drain();
		// The share is counted only after the result comes back and the view resumes.
		assertEquals(1, recorded(String.format(event, "AD_SHARE")).size());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backStepsThroughPagesThenInboxAndSecondAdStays() throws Exception {
		ActivityController<LorleVexInboxActivity> inbox = Robolectric.buildActivity(LorleVexInboxActivity.class,
				new Intent().putExtra("app_key", "k1")).setup();
		ActivityController<LorleVexAdViewActivity> ad = tapAd(inbox);
		WebView webView = ad.get().findViewById(9);
		// Two history entries let the WebView go back, so the back button, view 11, steps back one
		// page and the ad stays.
		shadowOf(webView).pushEntryToHistory(url);
		shadowOf(webView).pushEntryToHistory(url + "&page=2");
		ad.get().findViewById(11).performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(ad.get().isFinishing());

		// Tapping view 15 now finishes the ad view.
		ad.get().findViewById(15).performClick();
		assertTrue(ad.get().isFinishing());
		// Android's order when a finishing activity returns to the one beneath: the ad pauses, the
		// inbox restarts and resumes, then the ad stops and is destroyed. The inbox must survive
		// it.
		ad.pause();
		inbox.restart().resume();
		ad.stop().destroy();
		assertFalse(inbox.get().isFinishing());

		// A second ad from the same inbox must not finish on its first resume.
		ActivityController<LorleVexAdViewActivity> second = tapAd(inbox);
		assertFalse(second.get().isFinishing());
		// The inbox button, view 8, finishes the ad while the inbox stays open.
		second.get().findViewById(8).performClick();
		second.pause();
		assertTrue(second.get().isFinishing());
		assertFalse(inbox.get().isFinishing());
	}

	@Test
	public void eachPauseCountsAViewAndLeavingClosesAdAndInbox() throws Exception {
		ActivityController<LorleVexInboxActivity> inbox = Robolectric.buildActivity(LorleVexInboxActivity.class,
				new Intent().putExtra("app_key", "k1")).setup();
		ActivityController<LorleVexAdViewActivity> ad = tapAd(inbox);
		// A plain pause sends one AD_VIEW and finishes both the ad and the inbox.
		ad.pause();
		drain();
		assertEquals(1, recorded(String.format(event, "AD_VIEW")).size());
		assertTrue(ad.get().isFinishing());
		assertTrue(inbox.get().isFinishing());
		// Null here shows that the registry was cleared when the inbox closed.
		assertNull(WebClientRegistry.getActivity());
	}

	@Test
	@Config(qualifiers = "land")
	public void windowIsSquareInLandscape() {
		android.view.WindowManager.LayoutParams params = adView(url).get().getWindow().getAttributes();
		assertEquals(params.height, params.width);
		assertTrue(params.width < context.getResources().getDisplayMetrics().widthPixels);
	}

}
