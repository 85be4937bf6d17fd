/*
 * Builds the exit half of the text loop that LorleVexFrame.startTextScroll begins. When the entry
 * ends, the same part, at frame.textIndex, moves from its centred position past the opposite edge
 * after a pause. Then TextLoopListener calls startTextScroll, which picks the next part.
 */
package com.lorlevex.widget;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlevex.style.FrameStyle;

/**
 * Once a text has scrolled in, scrolls it out again after a pause and
 * then lets the frame show the next text.
 */
final class TextScrollListener implements AnimationListener {
	
	/** The view. */
	final TextView view;
	final LorleVexFrame frame;

	/**
	 * Instantiates a new text scroll listener.
	 * 
	 * @param view
	 *            the view
	 */
	TextScrollListener(LorleVexFrame frame, TextView view) {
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
		// get current font
		final Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(frame.button.getLabelSize());
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		final Rect bounds = new Rect();
		// Measures the part that just scrolled in, since textIndex has not moved since
		// startTextScroll.
		paint.getTextBounds(frame.texts[frame.textIndex], 0, frame.texts[frame.textIndex].length(),
				bounds);
		int width;

		if (FrameStyle.LEFT.equals(frame.button.getStyle()) || FrameStyle.RIGHT.equals(frame.button.getStyle())) {
			width = frame.button.getFrameSize().y;
		} else {
			width = frame.button.getFrameSize().x;
		}

		// Animation logic
		TranslateAnimation anim = null;
		// LEFT moves up to minus the text width, RIGHT moves down to the frame height, and
		// horizontal styles move left to -width: width 200 and text 80 go from 60 to -200.
		if (FrameStyle.LEFT.equals(frame.button.getStyle())) {
			anim = new TranslateAnimation(0.0f, 0.0f, width / 2 - bounds.width() / 2, -bounds.width());
			anim.setDuration(width * frame.button.getScrollSpeed());
		} else if (FrameStyle.RIGHT.equals(frame.button.getStyle())) {
			anim = new TranslateAnimation(0.0f, 0.0f, width / 2 - bounds.width() / 2, width);
			anim.setDuration(width * frame.button.getScrollSpeed());
		} else {
			anim = new TranslateAnimation(width / 2 - bounds.width() / 2, -width, 0.0f, 0.0f);
			anim.setDuration(width * frame.button.getScrollSpeed());
		}

		// The 2000 ms start offset is the pause before the text moves out.
		anim.setStartOffset(2000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new TextLoopListener(frame, view));

		paint.getTextBounds(frame.button.getLabel(), 0, frame.button.getLabel().length(),
				bounds);
		// Applies the same full-label test as startTextScroll; if the label fits, it is shown
		// whole, no exit starts and the loop ends.
		if (bounds.width() > width - 6) {
			paint.getTextBounds(frame.button.getLabel(), 0, frame.button.getLabel().length(),
					bounds);
			frame.layoutTextContainer(new FrameLayout.LayoutParams(frame.button.getFrameSize().x, frame.button.getFrameSize().y));
			view.setText(frame.texts[frame.textIndex].trim());
			view.startAnimation(anim);
		} else {
			view.setText(frame.button.getLabel());
		}
	}

	/** Called when animation repeated . */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
