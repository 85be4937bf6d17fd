/*
 * Checks that the example host screen, once set up, opens the inbox as a popup and shows its
 * button frame. start must run first so the server is up and the SDK state is reset.
 */
package com.lorlevex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorlevex.LorleVexInboxActivity;
import com.lorlevex.SdkTestSupport;
import com.lorlevex.widget.LorleVexFrame;

@RunWith(RobolectricTestRunner.class)
public class ExampleHostTest {

	@Test
	public void hostOpensInboxAsPopupAndShowsFrame() throws Exception {
		SdkTestSupport.start(RuntimeEnvironment.getApplication());
		ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
		// The inbox starts only after the popup's background work, so the started intent is looked
		// for after drain.
		SdkTestSupport.drain();
		Intent inbox = shadowOf(host).getNextStartedActivity();
		assertEquals(LorleVexInboxActivity.class.getName(), inbox.getComponent().getClassName());
		assertTrue(inbox.getBooleanExtra("popup", false));
		ViewGroup screen = (ViewGroup) host.findViewById(android.R.id.content);
		// The content view's child 0 is the FrameLayout given to setContentView, and its child 1
		// is the frame, which was added after the popup.
		assertTrue(((ViewGroup) screen.getChildAt(0)).getChildAt(1) instanceof LorleVexFrame);
	}

}
