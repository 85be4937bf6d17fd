/*
 * String constants for a LorleVexButton's style, compared with equals. isText is true only for
 * top, bottom, left and right, so rotating, any other string and null all give false.
 */
package com.lorlevex.style;

/**
 * The styles of a button frame; any style not named here shows one image
 * 
 */
public final class FrameStyle {

	/** Text scrolling across the top */
	public static final String TOP = "top";

	/** Text scrolling across the bottom */
	public static final String BOTTOM = "bottom";

	/** Upright text scrolling on the left */
	public static final String LEFT = "left";

	/** Upright text scrolling on the right */
	public static final String RIGHT = "right";

	/** Two images flipped in turn */
	public static final String ROTATING = "rotating";

	private FrameStyle() {
	}

	/**
	 * Whether the style is one of the four text styles
	 */
	public static boolean isText(String style) {
		// The constants sit on the left of equals, so a null style gives false and does not throw.
		return TOP.equals(style) || BOTTOM.equals(style) || LEFT.equals(style)
				|| RIGHT.equals(style);
	}

}
