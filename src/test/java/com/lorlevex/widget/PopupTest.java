/*
 * Tests of LorleVexPopup. Creating one saves the key, registers the device, checks the key with
 * the server and, when the key is accepted and the device is online, opens LorleVexInboxActivity
 * as a popup. That work ends in background tasks, so each test calls drain before checking
 * requests or started activities. setUp clears the popup's static key so tests do not see each
 * other's key.
 */
package com.lorlevex.widget;

import static com.lorlevex.SdkTestSupport.drain;
import static com.lorlevex.SdkTestSupport.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lorlevex.LorleVexInboxActivity;
import com.lorlevex.SdkTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

	private Activity host;

	@Before
	public void setUp() throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		SdkTestSupport.start(host);
		// The popup keeps the first key for the whole process; each test starts as a new process.
		java.lang.reflect.Field appKey = LorleVexPopup.class.getDeclaredField("appKey");
		appKey.setAccessible(true);
		// The field is static, so it is read and written with a null instance.
		appKey.set(null, null);
	}

	@Test
	public void keyIsSavedRegisteredCheckedOnceAndInboxOpensAsPopup() throws Exception {
		// Two popups with the same key still give one register request, one key check and one
		// inbox start.
		new LorleVexPopup(host, "k1");
		new LorleVexPopup(host, "k1");
		drain();
		assertEquals("k1", PreferenceManager.getDefaultSharedPreferences(host).getString("app_key", null));
		assertEquals(1, recorded("/register?app_key=k1&device_id=dev1").size());
		// test=0 shows that test mode is off for popups built in code.
		assertEquals(1, recorded("/appkey?app_key=k1&test=0").size());
		Intent inbox = shadowOf(host).getNextStartedActivity();
		assertEquals(LorleVexInboxActivity.class.getName(), inbox.getComponent().getClassName());
		assertEquals("k1", inbox.getStringExtra("app_key"));
		assertTrue(inbox.getBooleanExtra("popup", false));
		assertFalse(inbox.getBooleanExtra("test", true));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void inflatedPopupOpensInboxInTestMode() throws Exception {
		// The layout is found by name at run time. The popup inflated from it uses key k1 with
		// test mode on.
		int layout = host.getResources().getIdentifier("popup", "layout", host.getPackageName());
		LayoutInflater.from(host).inflate(layout, null);
		drain();
		Intent inbox = shadowOf(host).getNextStartedActivity();
		assertEquals("k1", inbox.getStringExtra("app_key"));
		assertTrue(inbox.getBooleanExtra("test", false));
	}

	@Test
	public void refusedKeyOrOfflineOpensNothing() throws Exception {
		// nokey is not among the server's keys, so the check gets 403 and no inbox opens.
		new LorleVexPopup(host, "nokey");
		drain();
		assertEquals(1, recorded("/appkey?app_key=nokey").size());
		assertNull(shadowOf(host).getNextStartedActivity());

		// Calling start again moves the record baseline, so the offline check below counts only
		// requests made from here.
		SdkTestSupport.start(host);
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new LorleVexPopup(host, "k1");
		drain();
		// The prefix matches a key check for any key or mode.
		assertEquals(0, recorded("/appkey").size());
	}

}
