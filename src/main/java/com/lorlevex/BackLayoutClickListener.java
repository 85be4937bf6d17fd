/*
 * Back listener for the button's cell. It inherits BackClickListener unchanged, so both act alike.
 */
package com.lorlevex;

import android.webkit.WebView;

/**
 * The listener of the back button's cell, which does what the button does
 * 
 */
final class BackLayoutClickListener extends BackClickListener {

	BackLayoutClickListener(LorleVexAdViewActivity activity, WebView webView) {
		super(activity, webView);
	}

}
