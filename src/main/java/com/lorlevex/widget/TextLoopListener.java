package com.lorlevex.widget;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

/**
 * Starts scrolling the next text once the current one has scrolled out.
 */
final class TextLoopListener implements AnimationListener {
	
	/** The view. */
	final TextView view;
	final LorleVexFrame frame;

	/**
	 * Instantiates a new text loop listener.
	 * 
	 * @param view
	 *            the view
	 */
	TextLoopListener(LorleVexFrame frame, TextView view) {
		this.frame = frame;
		this.view = view;
	}

	/** Called when animation started . */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	/** Called when animation ended . */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Moves to the next text, wrapping to the first after the last. This repeats the in, out,
		// next cycle.
		frame.startTextScroll(view);
	}

	/** Called when animation repeated . */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
