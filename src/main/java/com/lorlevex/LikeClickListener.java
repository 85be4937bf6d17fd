/*
 * Passes the activity, the like view and the other view to LorleVexAdViewActivity.toggleLike. The
 * test shows the image switching to btn_like_alt and AD_LIKE being sent on stop.
 */
package com.lorlevex;

import android.view.View;

/**
 * Toggles the like of the ad
 * 
 */
class LikeClickListener implements View.OnClickListener {

	private final LorleVexAdViewActivity activity;
	private final View likeView;
	private final View otherView;

	LikeClickListener(LorleVexAdViewActivity activity, View likeView, View otherView) {
		this.activity = activity;
		this.likeView = likeView;
		this.otherView = otherView;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		LorleVexAdViewActivity.toggleLike(activity, likeView, otherView);
	}

}
