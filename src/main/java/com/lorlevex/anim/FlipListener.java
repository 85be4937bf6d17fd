/*
 * Alternates two views for as long as their animations keep ending. The end of firstAnimation
 * hides first and starts secondAnimation on second. The end of any other animation does the
 * reverse. The loop goes on only while both animations report to this listener.
 */
package com.lorlevex.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Flips two images without end: when one image's turn ends, that image goes, and the other shows
 * and starts its own turn
 * 
 */
public class FlipListener implements AnimationListener {

	private final View first;
	private final View second;
	private final Animation firstAnimation;
	private final Animation secondAnimation;

	public FlipListener(View first, View second, Animation firstAnimation,
			Animation secondAnimation) {
		this.first = first;
		this.second = second;
		this.firstAnimation = firstAnimation;
		this.secondAnimation = secondAnimation;
	}

	/** {@inheritDoc} */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == firstAnimation) {
			flip(first, second, secondAnimation);
		} else {
			flip(second, first, firstAnimation);
		}
	}

	private static void flip(View from, View to, Animation toAnimation) {
		from.setVisibility(View.GONE);
		to.setVisibility(View.VISIBLE);
		to.startAnimation(toAnimation);
	}

	/** {@inheritDoc} */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	/** {@inheritDoc} */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
