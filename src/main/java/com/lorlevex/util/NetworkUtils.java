/*
 * Static helpers around the ad server. send formats a URL template with URL-encoded values, makes
 * one request and reports whether the answer was HTTP 200. On an I/O error it logs and returns
 * false. registerAppKey runs send off the main thread. The remaining helpers check connectivity,
 * parse query strings, find attributes by name and store the app key.
 */
package com.lorlevex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import com.lorlevex.UrlTemplates;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Network, address and app key helpers
 * 
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * Whether the device has a connected network; false without a context
	 */
	public static boolean isConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and the check turns that into
		// false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The URL's query parameters, URL-decoded; empty for a URL without a query
	 */
	public static Map<String, String> parseQueryParams(String url) {
		Map<String, String> params = new HashMap<String, String>();
		// Example: for "a/b?x=1&y&&z=%20" the map is x to "1", y to "" and z to " ". The empty
		// pair between the two ampersands is skipped.
		int index = url.indexOf('?');
		if (index < 0) {
			return params;
		}
		for (String pair : url.substring(index + 1).split("&")) {
			if (pair.length() > 0) {
				// The limit of 2 keeps any later '=' in the value, so "t=a=b" gives t to "a=b". A
				// name that appears twice keeps its last value.
				String[] nameValue = pair.split("=", 2);
				params.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
			}
		}
		return params;
	}

	/**
	 * The index of the attribute of that name, -1 where there is none
	 */
	public static int findAttribute(AttributeSet attrs, String name) {
		// Names are matched exactly, and the first match wins.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (name.equals(attrs.getAttributeName(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Keeps the app key in the default shared preferences
	 */
	public static void saveAppKey(Context context, String appKey) {
		// apply writes in the background, so the key may not yet be on disk when this returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("app_key", appKey).apply();
	}

	/**
	 * Registers the app key for this device at the ad server, off the main thread
	 */
	public static void registerAppKey(Context context, final String appKey) {
		// The device id is read on the caller's thread. The request then runs on AsyncTask's
		// shared executor, in turn with the other tasks here.
		final String deviceId = DeviceUtils.getDeviceId(context);
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				send(UrlTemplates.REGISTER_URL, appKey, deviceId);
			}
		});
	}

	/**
	 * Requests the address that the template makes of the URL-encoded values
	 * 
	 * @return whether the ad server answered OK
	 */
	public static boolean send(String template, String... values) {
		// String.valueOf turns a null value into "null" before encoding. Encoding turns a space
		// into '+' and '&' into %26, so "a b&c" becomes "a+b%26c".
		Object[] encoded = new Object[values.length];
		try {
			for (int i = 0; i < values.length; i++) {
				encoded[i] = URLEncoder.encode(String.valueOf(values[i]), "UTF-8");
			}
			// The %s slots take the encoded values in order. Extra values are ignored. Too few
			// values make String.format throw, which is not an IOException and so is not caught. A
			// malformed URL is an IOException and gives false.
			HttpURLConnection connection = (HttpURLConnection) new URL(String.format(template,
					encoded)).openConnection();
			try {
				// Reading the response code performs the request. Any final status other than 200,
				// such as 204, gives false.
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				// disconnect runs whether the code was read or the read threw.
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.w("com.lorlevex", e.toString());
			return false;
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime supports UTF-8, so this wrap only turns the checked exception
			// into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

}
