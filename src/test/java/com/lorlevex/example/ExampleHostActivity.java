/*
 * A host screen built in code: a FrameLayout holding a LorleVexPopup for key k1 and, added second,
 * a LorleVexFrame for a top-style label with three comma-separated texts. ExampleHostTest shows
 * that creating this screen is enough to open the inbox as a popup.
 */
package com.lorlevex.example;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorlevex.style.FrameStyle;
import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexFrame;
import com.lorlevex.widget.LorleVexPopup;

/**
 * The library's example, a host app's screen: the popup checks the app key and opens the inbox,
 * and a button frame, for a button at the top left, scrolls its texts across its top.
 */
public class ExampleHostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout screen = new FrameLayout(this);
		screen.addView(new LorleVexPopup(this, "k1"));
		screen.addView(new LorleVexFrame(this, new LorleVexButton("Apps,Games,Offers", 24, 10,
				FrameStyle.TOP, "left_top", null, null, new Point(64, 64), new Point(160, 48))));
		setContentView(screen);
	}

}
