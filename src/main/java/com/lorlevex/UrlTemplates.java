/*
 * Builds the ad server's address templates from the lorlevex.server system property. SERVER is
 * read once, when the class first loads, so setting the property later changes no template. Each
 * %s is filled in order by String.format, and NetworkUtils.send URL-encodes the values first.
 */
package com.lorlevex;

/**
 * Addresses of the ad server. Its base is the system property "lorlevex.server", by default the
 * ad server's stand-in on this machine.
 * 
 */
public final class UrlTemplates {

	/** Base address of the ad server */
	public static final String SERVER = System.getProperty("lorlevex.server",
			"http://127.0.0.1:8585");

	/** Inbox page: the app key, then "&test=1" in test mode or "" */
	public static final String INBOX_URL = SERVER + "/inbox?app_key=%s%s";

	/** Event: type, app key, ad id, ad source token, viewer token, device id */
	public static final String EVENT_URL = SERVER
			+ "/event?type=%s&app_key=%s&adid=%s&ad_source_token=%s&viewer_token=%s&device_id=%s";

	/** App key check: the app key, then 1 in test mode or 0 */
	public static final String APP_KEY_URL = SERVER + "/appkey?app_key=%s&test=%s";

	/** Registration: the app key, then the device id */
	public static final String REGISTER_URL = SERVER + "/register?app_key=%s&device_id=%s";

	/**
	 * Holds only constants, so no instance is ever made.
	 */
	private UrlTemplates() {
	}

}
