/*
 * Exit listener that finishes its activity exactly as CloseClickListener does.
 */
package com.lorlevex;

import android.app.Activity;

/**
 * Closes the inbox, as the close button does
 * 
 */
final class ExitClickListener extends CloseClickListener {

	ExitClickListener(Activity activity) {
		super(activity);
	}

}
