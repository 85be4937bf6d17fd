/*
 * Passes the activity, the dislike view and the other view to
 * LorleVexAdViewActivity.toggleDislike. The test shows that a dislike clears an earlier like and
 * that only AD_DISLIKE is sent.
 */
package com.lorlevex;

import android.view.View;

/**
 * Toggles the dislike of the ad
 * 
 */
class DislikeClickListener implements View.OnClickListener {

	private final LorleVexAdViewActivity activity;
	private final View dislikeView;
	private final View otherView;

	DislikeClickListener(LorleVexAdViewActivity activity, View dislikeView, View otherView) {
		this.activity = activity;
		this.dislikeView = dislikeView;
		this.otherView = otherView;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		LorleVexAdViewActivity.toggleDislike(activity, dislikeView, otherView);
	}

}
