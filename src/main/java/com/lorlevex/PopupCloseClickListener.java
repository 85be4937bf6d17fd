/*
 * Popup close listener that finishes its activity just as CloseClickListener does.
 */
package com.lorlevex;

import android.app.Activity;

/**
 * Closes the inbox, as the close button does
 * 
 */
final class PopupCloseClickListener extends CloseClickListener {

	PopupCloseClickListener(Activity activity) {
		super(activity);
	}

}
