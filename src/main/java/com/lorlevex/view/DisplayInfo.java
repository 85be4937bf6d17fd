/*
 * A single stateless instance returns the display's metrics and picks the header, header-button
 * and close-button sizes in pixels from the display's density bucket. Every call fetches the
 * metrics anew from the default display of the window service.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The display's metrics, and the sizes of the SDK's header and its buttons in pixels by density
 * 
 */
public final class DisplayInfo {

	private static final DisplayInfo INSTANCE = new DisplayInfo();

	private DisplayInfo() {
	}

	public static DisplayInfo getInstance() {
		return INSTANCE;
	}

	public DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(metrics);
		return metrics;
	}

	public int getHeaderHeight(Context context) {
		return byDensity(context, 35, 70, 100);
	}

	public Point getHeaderButtonSize(Context context) {
		// The width and the height come from two separate metric reads. A high-density display
		// gives a 100 by 50 button.
		return new Point(byDensity(context, 50, 100, 140), byDensity(context, 25, 50, 70));
	}

	public int getCloseButtonSize(Context context) {
		return byDensity(context, 25, 50, 70);
	}

	/**
	 * Low and medium densities get the first size, high the second, every other density the last
	 */
	private int byDensity(Context context, int medium, int high, int other) {
		// Only the exact low, medium and high bucket values match. A 320 dpi display, or any value
		// in between, falls to the last size.
		switch (getDisplayMetrics(context).densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return medium;
		case DisplayMetrics.DENSITY_HIGH:
			return high;
		default:
			return other;
		}
	}

}
