/*
 * Share listener for the button's cell, doing exactly what ShareClickListener does.
 */
package com.lorlevex;

/**
 * The listener of the share button's cell, which does what the button does
 * 
 */
final class ShareLayoutClickListener extends ShareClickListener {

	ShareLayoutClickListener(LorleVexAdViewActivity activity) {
		super(activity);
	}

}
