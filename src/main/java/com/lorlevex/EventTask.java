/*
 * Sends one event to the ad server off the main thread. The four string parameters are followed by
 * the stored viewer token and the device id, filled into EVENT_URL in that order. The result is
 * whether the server answered OK.
 */
package com.lorlevex;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.lorlevex.util.DeviceUtils;
import com.lorlevex.util.NetworkUtils;
import com.lorlevex.util.TokenStore;

/**
 * Task which sends an event to the ad server, executed with the event, the app key, the ad id
 * and the ad source token
 * 
 */
public final class EventTask extends AsyncTask {

	private final Context context;

	public EventTask(Context context) {
		// Only the application context is kept, so a finished activity is not held while the
		// request runs.
		this.context = context.getApplicationContext();
	}

	/** {@inheritDoc} */
	@Override
	protected Object doInBackground(Object[] params) {
		// With no token saved, getViewerToken gives null, and send then encodes it as the text
		// "null".
		String viewerToken = new TokenStore(
				PreferenceManager.getDefaultSharedPreferences(context)).getViewerToken();
		return NetworkUtils.send(UrlTemplates.EVENT_URL, (String) params[0], (String) params[1],
				(String) params[2], (String) params[3], viewerToken,
				DeviceUtils.getDeviceId(context));
	}

}
