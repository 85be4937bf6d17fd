/*
 * Reads the device id from Settings.Secure.ANDROID_ID through the context's content resolver.
 * EventTask and registerAppKey send this id to the ad server.
 */
package com.lorlevex.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device helpers
 * 
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * The device's id, Settings.Secure.ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

}
