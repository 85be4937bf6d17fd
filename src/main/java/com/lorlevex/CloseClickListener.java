/*
 * Finishes whichever activity it was given. ExitClickListener and PopupCloseClickListener reuse it
 * as it is.
 */
package com.lorlevex;

import android.app.Activity;
import android.view.View;

/**
 * Closes the inbox
 * 
 */
class CloseClickListener implements View.OnClickListener {

	private final Activity activity;

	CloseClickListener(Activity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
