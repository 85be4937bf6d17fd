/*
 * Reads and writes the viewer token under the key viewer_token. get returns null when none was
 * saved. set uses commit, which writes synchronously and blocks its caller.
 */
package com.lorlevex.util;

import android.content.SharedPreferences;

/**
 * Keeps the ad server's viewer token in shared preferences
 * 
 */
public final class TokenStore {

	private final SharedPreferences preferences;

	public TokenStore(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public String getViewerToken() {
		return preferences.getString("viewer_token", null);
	}

	public void setViewerToken(String viewerToken) {
		preferences.edit().putString("viewer_token", viewerToken).commit();
	}

}
