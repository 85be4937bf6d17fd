/*
 * Handles a tap on the back button by calling the ad view's onKeyDown with a back key-down event.
 * The tap then takes the same path as the hardware back key.
 */
package com.lorlevex;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Goes back through the ad's pages, else returns to the inbox, as the back key does
 * 
 */
class BackClickListener implements View.OnClickListener {

	private final LorleVexAdViewActivity activity;

	BackClickListener(LorleVexAdViewActivity activity, WebView webView) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

}
