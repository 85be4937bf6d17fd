package com.lorlevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.lorlevex.util.NetworkUtils;
import com.lorlevex.util.TokenStore;

/**
 * Task which stores the viewer token from the cookies, if none is stored yet,
 * and then opens the ad view
 * 
 */
public final class AdLaunchTask extends AsyncTask {
	
	/** Activity represents view */ 
	private Activity activity;
	
	/** URL whose cookies are read and which is opened in the ad view */
	private String cookieUrl = "";
	
	/** Application key from developer */
	private String appKey;

	/**
	 * Creates the task for the given activity
	 * 
	 * @param activity
	 *            activity that starts the ad view
	 */
	public AdLaunchTask(Activity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	protected void onPreExecute() {
		if (!NetworkUtils.isConnected(activity)) {
			if (activity != null) {
				Toast.makeText(activity, "Not connected to the internet",
						Toast.LENGTH_LONG).show();
			}
			Log.w("com.lorlevex", "Not connected to the internet");
			// Cancelling here stops the ad view from opening, because onPostExecute checks
			// isCancelled.
			cancel(true);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onPostExecute(Object result) {
		String url = (String) result;

		if (url != null && !isCancelled()) {
			Intent i = new Intent(activity, LorleVexAdViewActivity.class);
			i.putExtra("app_key", appKey);
			i.putExtra("url", url);
			activity.startActivity(i);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected Object doInBackground(Object[] params) {
		// Expects the cookie URL first and the app key second.
		if (params != null) {
			cookieUrl = (String) params[0];
			appKey = (String) params[1];
		}

		if (activity != null) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(activity.getApplicationContext());
			TokenStore tokenStore = new TokenStore(sharedPreferences);

			String token = tokenStore.getViewerToken();
			// Cookies are searched only while no token is stored. Storing an empty result means
			// the next launch searches again.
			if (token == null || token.equals("")) {
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(cookieUrl);
				String[] cookies = cookie != null ? cookie.split(";") : new String[0];

				String viewerTokenId = "viewer_token";
				String viewerToken = "";

				for (int i = 0; i < cookies.length; i++) {
					// Cookies after the first keep a leading space from the "; " separator, which
					// is why " viewer_token" also matches. For example, "a=1; viewer_token=xyz"
					// yields "xyz".
					String[] nameAndValue = cookies[i].split("=", 2);

					if (nameAndValue[0].equals(viewerTokenId)
							|| nameAndValue[0].equals(" " + viewerTokenId)) {
						viewerToken = nameAndValue[1];
						break;
					}
				}

				tokenStore.setViewerToken(viewerToken);
			}
		}

		// The URL is returned even when a token was already stored, so the ad view still opens.
		return cookieUrl;
	}

}
