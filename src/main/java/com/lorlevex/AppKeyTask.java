/*
 * Asks the ad server, off the main thread, whether it knows the app key. On an OK answer it starts
 * the inbox activity with the key, the popup flag and the test flag. getInstance shares one static
 * task: while that task is RUNNING, callers get it back unchanged, and their context and flags are
 * dropped.
 */
package com.lorlevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorlevex.util.NetworkUtils;
import com.lorlevex.widget.LorleVexPopup;

/**
 * Task which asks the ad server whether it knows the app key, and opens the inbox if it does
 * 
 */
public final class AppKeyTask extends AsyncTask {

	/** The task last handed out */
	private static AppKeyTask instance;

	private final Context context;
	private final boolean popup;
	private final boolean testMode;
	private String appKey;

	private AppKeyTask(Context context, boolean popup, boolean testMode) {
		this.context = context;
		this.popup = popup;
		this.testMode = testMode;
	}

	/**
	 * Hands back the running task as it is, else a new one
	 */
	public static synchronized AppKeyTask getInstance(Context context, LorleVexPopup view,
			boolean popup, boolean testMode) {
		// A task that was handed out but never executed is PENDING, so it is replaced just like a
		// FINISHED one.
		if (instance == null || !Status.RUNNING.equals(instance.getStatus())) {
			instance = new AppKeyTask(context, popup, testMode);
		}
		return instance;
	}

	/** {@inheritDoc} */
	@Override
	protected Object doInBackground(Object[] params) {
		appKey = (String) params[0];
		return NetworkUtils.send(UrlTemplates.APP_KEY_URL, appKey, testMode ? "1" : "0");
	}

	/** {@inheritDoc} */
	@Override
	protected void onPostExecute(Object known) {
		// send returns a Boolean. False, or any failed request, starts nothing.
		if (Boolean.TRUE.equals(known)) {
			Intent i = new Intent(context, LorleVexInboxActivity.class);
			i.putExtra("app_key", appKey);
			i.putExtra("popup", popup);
			i.putExtra("test", testMode);
			// Android starts an activity from a context that is not an Activity only with
			// FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(i);
		}
	}

}
