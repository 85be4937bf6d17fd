/*
 * Calls LorleVexAdViewActivity.shareAd. The test shows that this opens a chooser and that AD_SHARE
 * is sent once the user returns.
 */
package com.lorlevex;

import android.view.View;

/**
 * Shares the ad
 * 
 */
class ShareClickListener implements View.OnClickListener {

	private final LorleVexAdViewActivity activity;

	ShareClickListener(LorleVexAdViewActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		LorleVexAdViewActivity.shareAd(activity);
	}

}
