/*
 * Records INBOX before finishing the ad view. The test shows that the inbox then stays open,
 * whereas a plain pause closes both.
 */
package com.lorlevex;

import android.view.View;

/**
 * Returns to the inbox, as the back key does at the end of the ad's pages
 * 
 */
final class InboxClickListener implements View.OnClickListener {

	private final LorleVexAdViewActivity activity;

	InboxClickListener(LorleVexAdViewActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		ActionState.setActionType(ActionType.INBOX);
		activity.finish();
	}

}
