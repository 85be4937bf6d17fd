/*
 * Starts an EventTask for an AD_VIEW event. The task takes the ad id before the ad source token,
 * so the arguments are reordered from this method's own order.
 */
package com.lorlevex.util;

import android.content.Context;

import com.lorlevex.EventTask;

/**
 * Sends the ad's view events to the ad server
 * 
 */
public final class EventTracker {

	private EventTracker() {
	}

	public static void track(Context context, String appKey, String adSourceToken, String adId) {
		new EventTask(context).execute(new String[] { "AD_VIEW", appKey, adId, adSourceToken });
	}

}
