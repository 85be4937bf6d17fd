/*
 * Holds one frame's settings as the host app passes them. Frame, text and child views read them
 * through the getters, and no value is checked or copied.
 */
package com.lorlevex.widget;

import android.graphics.Point;

/**
 * What a {@link LorleVexFrame} shows, as the host app gives it
 * 
 */
public class LorleVexButton {

	private final String label;
	/**
	 * RotatingTextView applies this in COMPLEX_UNIT_PX, so it does not scale with density or font
	 * settings.
	 */
	private final float labelSize;
	private final int scrollSpeed;
	/**
	 * Compared with the FrameStyle constants by equals. Only left and right turn the text upright.
	 */
	private final String style;
	private final String position;
	private final String imageUrl;
	private final String secondImageUrl;
	/**
	 * imageSize and frameSize are the caller's own Point objects, so changing one afterwards
	 * changes this button too.
	 */
	private final Point imageSize;
	/**
	 * LorleVexButtonChild takes its width and height from frameSize.x and frameSize.y.
	 */
	private final Point frameSize;

	/**
	 * @param label
	 *            comma-separated texts, shown one after another
	 * @param labelSize
	 *            text size in pixels
	 * @param scrollSpeed
	 *            milliseconds a text takes for each pixel it scrolls
	 * @param style
	 *            a {@link com.lorlevex.style.FrameStyle}
	 * @param position
	 *            left_top, right_top, left_bottom or right_bottom
	 * @param imageUrl
	 *            address of the image
	 * @param secondImageUrl
	 *            address of the second image of the rotating style
	 * @param imageSize
	 *            image size in pixels
	 * @param frameSize
	 *            frame size in pixels
	 */
	public LorleVexButton(String label, float labelSize, int scrollSpeed, String style,
			String position, String imageUrl, String secondImageUrl, Point imageSize,
			Point frameSize) {
		this.label = label;
		this.labelSize = labelSize;
		this.scrollSpeed = scrollSpeed;
		this.style = style;
		this.position = position;
		this.imageUrl = imageUrl;
		this.secondImageUrl = secondImageUrl;
		this.imageSize = imageSize;
		this.frameSize = frameSize;
	}

	public String getLabel() {
		return label;
	}

	public float getLabelSize() {
		return labelSize;
	}

	public int getScrollSpeed() {
		return scrollSpeed;
	}

	public String getStyle() {
		return style;
	}

	public String getPosition() {
		return position;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSecondImageUrl() {
		return secondImageUrl;
	}

	public Point getImageSize() {
		return imageSize;
	}

	public Point getFrameSize() {
		return frameSize;
	}

}
