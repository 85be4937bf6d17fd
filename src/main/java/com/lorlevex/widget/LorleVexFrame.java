/*
 * Builds a small frame around a LorleVexButton. A LorleVexButtonChild goes in first, then content
 * chosen by the button's style, and the frame sizes itself to the button's frame size and pins to
 * the corner opposite the button's position. Text styles get a RotatingTextView that cycles
 * through the comma-separated parts of the label: startTextScroll moves one part in,
 * TextScrollListener moves it out after a pause, and TextLoopListener calls startTextScroll again.
 * The listeners read button, texts and textIndex directly. The ROTATING style flips two loaded
 * images, and any other style shows one loaded image.
 */
package com.lorlevex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlevex.ActionState;
import com.lorlevex.SdkStatus;
import com.lorlevex.anim.FlipListener;
import com.lorlevex.anim.Rotate3dAnimation;
import com.lorlevex.style.FrameStyle;
import com.lorlevex.util.ImageLoader;
import com.lorlevex.view.RotatingTextView;

public class LorleVexFrame extends FrameLayout{
	
	private Context context;
    LorleVexButton button;
    private LorleVexButtonChild childButton;
    private FrameLayout textContainer;
    private ImageView firstImage;
    private ImageView secondImage;
    private Animation firstAnimation;
    private Animation secondAnimation;
    private FlipListener flipListener;
    
    /**
     * Starts at -1 so the first startTextScroll raises it to 0; only startTextScroll advances it,
     * and TextScrollListener reads it to exit the same part.
     */
    int textIndex = -1;
    /**
     * A label without commas gives a one-element array; spaces after commas stay in the parts
     * until startTextScroll trims them.
     */
    final String[] texts;
    
    
    
    public LorleVexFrame(Context context, LorleVexButton button) {
    	super(context);
        this.context = context;
        this.button = button;
        texts = button.getLabel().split(",");
        setup();
	}
    
	public LorleVexFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        texts = button.getLabel().split(",");
        setup();
    } 
   
    public LorleVexFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        texts = button.getLabel().split(",");
        setup();
    }
    
    private void setup() {
    	setPadding(0, 0, 0, 0);
    	setBackgroundColor(Color.TRANSPARENT);
    	// LorleVexPopup.setAppKey starts its key task only while the status is ENABLED.
    	ActionState.setStatus(SdkStatus.ENABLED);
        
    	if (childButton == null) {
    		childButton = new LorleVexButtonChild(context, button);
    	}
        Point p = button.getImageSize();
        // Added before the other content, so FrameLayout draws the later image or text views on
        // top of it.
        addView(childButton);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(p.x, p.y);
        
        params.gravity = Gravity.CENTER;
        View view;

        if(FrameStyle.isText(button.getStyle())) {
        	RotatingTextView text = new RotatingTextView(context, button, childButton);
        	FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
        	textContainer = new FrameLayout(context);
        	text.setLayoutParams(textParams);
        	// Must come after textContainer is created, because layoutTextContainer sets its
        	// padding; the container fills the frame until startTextScroll resizes it to the frame
        	// size.
        	layoutTextContainer(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        	textContainer.addView(text);
        	addView(textContainer);
        	startTextScroll(text);

    	} else if(FrameStyle.ROTATING.equals(button.getStyle())) {
			view = new FrameLayout(context);
			view.setLayoutParams(params); 
			
			firstImage = new ImageView(context);
			secondImage = new ImageView(context);

			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
					button.getImageSize().x, button.getImageSize().y);
			imageParams.gravity = Gravity.CENTER;
			firstImage.setLayoutParams(imageParams);
			secondImage.setLayoutParams(imageParams);
			
			ImageLoader.getInstance(context).load(button.getImageUrl(), firstImage);
			ImageLoader.getInstance(context).load(button.getSecondImageUrl(), secondImage);
			
			((FrameLayout)view).addView(firstImage);
			((FrameLayout)view).addView(secondImage);
			
			firstImage.setVisibility(View.VISIBLE);
			secondImage.setVisibility(View.GONE);
			
			firstAnimation = createFlipAnimation(firstImage);
			secondAnimation = createFlipAnimation(secondImage);
			// Created after both animations because it takes them as arguments, so setup attaches
			// it to each animation here.
			flipListener = new FlipListener(firstImage, secondImage, firstAnimation, secondAnimation);
			firstAnimation.setAnimationListener(flipListener); 
			secondAnimation.setAnimationListener(flipListener); 
					
			firstImage.startAnimation(firstAnimation); 
	
			addView(view);
		} else {
			view = new ImageView(context);
			view.setLayoutParams(params);

			ImageLoader.getInstance(context).load(button.getImageUrl(), (ImageView)view);
			view.setVisibility(View.VISIBLE);
			
			addView(view);
		}
        
        LayoutParams frameParams = new LayoutParams(button.getFrameSize().x, button.getFrameSize().y);
        // Gravity points to the corner opposite the named position, e.g. left_top puts the frame
        // at right and bottom; any other position string leaves gravity unset.
        if (button.getPosition().equals("left_top")) {
        	frameParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        } else if (button.getPosition().equals("right_top")) {
        	frameParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (button.getPosition().equals("left_bottom")) {
        	frameParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (button.getPosition().equals("right_bottom")) {
        	frameParams.gravity = Gravity.LEFT | Gravity.TOP;
        }
        setLayoutParams(frameParams);
        
    }
    
	/**
	 * Text scrolling.
	 * 
	 * @param view
	 *            the view
	 */
	void startTextScroll(final TextView view) {
		// Wraps around: with texts [Sale, New] the index goes -1, 0, 1, 0, and so on.
		textIndex = textIndex + 1;
		if (textIndex >= texts.length) {
			textIndex = 0;
		}
		// set font for motion text
		final Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(button.getLabelSize());
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		final Rect bounds = new Rect();
		paint.getTextBounds(texts[textIndex], 0, texts[textIndex].length(),
				bounds);
		int width;

		// LEFT and RIGHT scroll vertically, so the travel length is the frame height; other styles
		// use the frame width.
		if (FrameStyle.LEFT.equals(button.getStyle()) || FrameStyle.RIGHT.equals(button.getStyle())) {
			width = button.getFrameSize().y;
		} else {
			width = button.getFrameSize().x;
		}

		// the text animation
		TranslateAnimation anim = null;
		if (FrameStyle.LEFT.equals(button.getStyle())) {
			// LEFT enters from one frame height below and ends centred; RIGHT below enters from
			// one frame height above.
			anim = new TranslateAnimation(0.0f, 0.0f, width, width / 2
					- bounds.width() / 2);
			// Duration grows with the travel length: width 200 and scroll speed 5 give 1000 ms.
			anim.setDuration(width * button.getScrollSpeed());
		} else if (FrameStyle.RIGHT.equals(button.getStyle())) {
			anim = new TranslateAnimation(0.0f, 0.0f, -width, width / 2
					- bounds.width() / 2);
			anim.setDuration(width * button.getScrollSpeed());
		} else {
			// Horizontal entry from the right edge to the centred x: width 200 and text 80 wide go
			// from 200 to 100 - 40 = 60, using integer division.
			anim = new TranslateAnimation(width, width / 2 - bounds.width() / 2, 0.0f, 0.0f);
			anim.setDuration(width * button.getScrollSpeed());
		}

		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new TextScrollListener(this, view));

		// Reuses bounds for the whole label, commas included, so whether to scroll depends on the
		// full label, not the current part.
		paint.getTextBounds(button.getLabel(), 0, button.getLabel().length(), bounds);
		// Scrolls only when the full label is wider than width minus 6; a 180-wide label in a 200
		// frame is shown statically, and because no animation starts, the loop stops.
		if (bounds.width() > width - 6) {
			paint.getTextBounds(button.getLabel(), 0, button.getLabel().length(), bounds);
			// add container for text
			layoutTextContainer(new LayoutParams(button.getFrameSize().x, button.getFrameSize().y));
			// Trims the part, so the label "Sale, New" shows "New" rather than " New".
			view.setText(texts[textIndex].trim());
			view.startAnimation(anim);
		} else {
			view.setText(button.getLabel());
		}
	}
	
	void layoutTextContainer(LayoutParams params) {
		// TOP and LEFT get -3 on the bottom or left side and 3 elsewhere, BOTTOM and RIGHT get 3
		// all round, and any other style keeps its padding.
		params.gravity = Gravity.CENTER;
		if (FrameStyle.TOP.equals(button.getStyle())) {
			textContainer.setPadding(3, 3, 3, -3);
		} else if (FrameStyle.BOTTOM.equals(button.getStyle())) {
			textContainer.setPadding(3, 3, 3, 3);
		} else if (FrameStyle.LEFT.equals(button.getStyle())) {
			textContainer.setPadding(-3, 3, 3, 3);
		} else if (FrameStyle.RIGHT.equals(button.getStyle())) {
			textContainer.setPadding(3, 3, 3, 3);
		}
		textContainer.setLayoutParams(params);
	}

    private Animation createFlipAnimation(ImageView image) {
        // The pivot is the centre of the image's layout size, set before this call; the image
        // turns 0 to 90 degrees in 500 ms, and fillAfter holds it at 90 degrees.
        float centerX = image.getLayoutParams().width / 2.0f; 
        float centerY = image.getLayoutParams().height / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(0.0f, 90.0f, centerX, centerY); 
        rotation.setDuration(500); 
        rotation.setFillAfter(true); 
        rotation.setInterpolator(new AccelerateInterpolator()); 
        rotation.setAnimationListener(flipListener); 
        return rotation;
    }
    
}
