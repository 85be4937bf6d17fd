/*
 * Plain view given FrameLayout parameters of the button's frame width and height, with a fixed
 * opaque background colour. It draws nothing else.
 */
package com.lorlevex.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view under a frame's content: a plain solid background at the frame's size
 * 
 */
public class LorleVexButtonChild extends View {

	public LorleVexButtonChild(Context context, LorleVexButton button) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(button.getFrameSize().x,
				button.getFrameSize().y));
		setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
	}

}
