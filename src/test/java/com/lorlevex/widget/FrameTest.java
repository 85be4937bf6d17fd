/*
 * Tests of LorleVexFrame built from a LorleVexButton. They cover labels whose comma-separated
 * texts scroll in turn, the scroll direction for each style, a short label that stays still, a
 * rotating frame that swaps two images, and an image frame that takes the gravity of the opposite
 * corner. The tests step animations by hand with start and end instead of running a clock. Images
 * come from the server's /image address, and drain lets them load.
 */
package com.lorlevex.widget;

import static com.lorlevex.SdkTestSupport.drain;
import static com.lorlevex.SdkTestSupport.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.lorlevex.SdkTestSupport;
import com.lorlevex.UrlTemplates;
import com.lorlevex.style.FrameStyle;

// Text is measured for real only by the native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		SdkTestSupport.start(context);
	}

	/**
	 * The last Point is a square of the given width. That width decides whether a label scrolls:
	 * width 20 makes Apps scroll, while width 300 lets Go stand still.
	 */
	private LorleVexFrame frame(String label, String style, String position, String image, String second,
			int width) {
		return new LorleVexFrame(context, new LorleVexButton(label, 20, 10, style, position, image, second,
				new Point(40, 40), new Point(width, width)));
	}

	private static TextView text(LorleVexFrame frame) {
		// The label is child 0 of the frame's child 1.
		return (TextView) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
	}

	/** The view's animation at its start, as a translation x, y */
	private static float[] start(View view) {
		Animation animation = view.getAnimation();
		// Sizes of 1 resolve any relative values. Asking for time 0 on a fresh animation makes 0
		// its start, so the matrix holds the first frame.
		animation.initialize(1, 1, 1, 1);
		Transformation transformation = new Transformation();
		animation.getTransformation(0, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		return new float[] { values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y] };
	}

	/** Runs the view's animation to its end */
	private static void end(View view) {
		Animation animation = view.getAnimation();
		// The first call fixes the start at 0 if not already started. The second call is far past
		// any duration, so the animation expires and its end handling runs now.
		animation.getTransformation(0, new Transformation());
		animation.getTransformation(1000000, new Transformation());
	}

	@Test
	public void topLabelScrollsItsTextsInTurn() {
		TextView text = text(frame("Apps,Games,Offers", FrameStyle.TOP, "left_top", null, null, 20));
		// Each text takes two animation ends. It starts offset by 20 on x, the square's width, and
		// still shows after the first end; the second end brings the next text. After Offers comes
		// Apps again.
		for (String expected : new String[] { "Apps", "Games", "Offers", "Apps" }) {
			assertEquals(expected, text.getText().toString());
			float[] translation = start(text);
			assertEquals(20f, translation[0], 0.01);
			assertEquals(0f, translation[1], 0.01);
			end(text);
			assertEquals(expected, text.getText().toString());
			end(text);
		}
	}

	@Test
	public void leftLabelScrollsUpright() {
		// A left-style label scrolls on y instead, starting at 0, 20.
		float[] translation = start(text(frame("Apps,Games,Offers", FrameStyle.LEFT, "left_top", null, null, 20)));
		assertEquals(0f, translation[0], 0.01);
		assertEquals(20f, translation[1], 0.01);
	}

	@Test
	public void labelThatFitsStandsStill() {
		TextView text = text(frame("Go", FrameStyle.BOTTOM, "left_top", null, null, 300));
		assertEquals("Go", text.getText().toString());
		assertNull(text.getAnimation());
	}

	@Test
	public void rotatingFrameFlipsItsTwoImages() throws Exception {
		LorleVexFrame frame = frame("", FrameStyle.ROTATING, "left_top", UrlTemplates.SERVER + "/image?name=first",
				UrlTemplates.SERVER + "/image?name=second", 60);
		// Lets both images load before they are checked.
		drain();
		ImageView first = (ImageView) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
		ImageView second = (ImageView) ((ViewGroup) frame.getChildAt(1)).getChildAt(1);
		assertNotNull(first.getDrawable());
		assertNotNull(second.getDrawable());
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.GONE, second.getVisibility());
		// Ending the visible image's animation hides it and shows the other, so the two images
		// alternate.
		end(first);
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(View.VISIBLE, second.getVisibility());
		end(second);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.GONE, second.getVisibility());
	}

	@Test
	public void imageFrameLoadsItsImageOnceAndTakesTheOppositeGravity() throws Exception {
		String[] positions = { "left_top", "right_top", "left_bottom", "right_bottom" };
		// Each position maps to the opposite corner; for example, left_top gives RIGHT | BOTTOM.
		int[] gravities = { Gravity.RIGHT | Gravity.BOTTOM, Gravity.LEFT | Gravity.BOTTOM, Gravity.RIGHT | Gravity.TOP,
				Gravity.LEFT | Gravity.TOP };
		for (int i = 0; i < positions.length; i++) {
			LorleVexFrame frame = frame("", "image", positions[i], UrlTemplates.SERVER + "/image?name=one", null, 60);
			drain();
			assertNotNull(((ImageView) frame.getChildAt(1)).getDrawable());
			assertEquals(gravities[i], ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
		}
		// Four frames use the same image address, but the server saw one request since setUp, so
		// later frames reuse the loaded image.
		assertEquals(1, recorded("/image?name=one").size());
	}

}
