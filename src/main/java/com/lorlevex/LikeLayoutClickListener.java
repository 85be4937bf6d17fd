/*
 * Like listener for the button's cell. It reuses LikeClickListener unchanged, so the cell toggles
 * just as the button does.
 */
package com.lorlevex;

import android.view.View;

/**
 * The listener of the like button's cell, which does what the button does
 * 
 */
final class LikeLayoutClickListener extends LikeClickListener {

	LikeLayoutClickListener(LorleVexAdViewActivity activity, View likeView, View otherView) {
		super(activity, likeView, otherView);
	}

}
