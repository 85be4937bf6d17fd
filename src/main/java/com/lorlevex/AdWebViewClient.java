/*
 * Steers navigation inside the ad web view. http and https links load in place. Any other scheme
 * is handed to another app for a result, after the action type is recorded. A finished page makes
 * view 10 visible.
 */
package com.lorlevex;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * The ad's {@link WebViewClient}: links that a web view can't show go to the system, and the
 * footer shows once the ad page has loaded
 * 
 */
final class AdWebViewClient extends WebViewClient {

	private final LorleVexAdViewActivity activity;

	AdWebViewClient(WebView webView, Button back, Button dislike, Button like,
			LorleVexAdViewActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// Returning false lets the WebView load the page itself.
		if ("http".equals(scheme) || "https".equals(scheme)) {
			return false;
		}
		// The action type keeps the ad view open while the other app has it, and
		// onActivityResult sets VIEW on the return.
		String action = Intent.ACTION_VIEW;
		ActionType type = ActionType.VIEW;
		// Only tel switches to ACTION_DIAL. mailto, geo and any other scheme keep ACTION_VIEW and
		// differ only in the type recorded. A URL with no scheme has a null scheme, so it goes out
		// as VIEW.
		if ("tel".equals(scheme)) {
			action = Intent.ACTION_DIAL;
			type = ActionType.TEL;
		} else if ("mailto".equals(scheme)) {
			type = ActionType.MAILTO;
		} else if ("geo".equals(scheme)) {
			type = ActionType.GEO;
		}
		ActionState.setActionType(type);
		// The request code is shareRequestCode + 1, so the test can tell a link's result apart
		// from a share's.
		activity.startActivityForResult(new Intent(action, uri), activity.shareRequestCode + 1);
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.findViewById(10).setVisibility(View.VISIBLE);
	}

}
