/*
 * Dislike listener for the button's cell. It reuses DislikeClickListener unchanged, so tapping the
 * cell toggles exactly as the button does.
 */
package com.lorlevex;

import android.view.View;

/**
 * The listener of the dislike button's cell, which does what the button does
 * 
 */
final class DislikeLayoutClickListener extends DislikeClickListener {

	DislikeLayoutClickListener(LorleVexAdViewActivity activity, View dislikeView, View otherView) {
		super(activity, dislikeView, otherView);
	}

}
