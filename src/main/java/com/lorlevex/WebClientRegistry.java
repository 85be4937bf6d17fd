/*
 * Web client for the inbox. The constructor stores the inbox activity in a static field, which the
 * ad view reads through getActivity and clearActivity empties. A tapped inbox link is never loaded
 * in place: it goes with the app key to AdLaunchTask. A finished inbox page hides view 20.
 */
package com.lorlevex;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The inbox's {@link WebViewClient}: it keeps the inbox activity where the ad view finds it, and
 * opens each tapped ad link in the ad view
 * 
 */
public final class WebClientRegistry extends WebViewClient {

	/** The inbox activity */
	private static Activity activity;

	/** Application key from developer */
	private final String appKey;

	public WebClientRegistry(Activity activity, String appKey) {
		// The field is static, so each new client replaces the activity for every caller.
		WebClientRegistry.activity = activity;
		this.appKey = appKey;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void clearActivity() {
		activity = null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The last ad view's onStop left DEFAULT, which would finish the next ad view on its
		// first resume.
		ActionState.setActionType(ActionType.INBOX);
		// Returning true keeps the inbox WebView from loading the ad link itself.
		new AdLaunchTask(activity).execute(url, appKey);
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.findViewById(20).setVisibility(View.GONE);
	}

}
