/*
 * Text view for a frame's label: white, bold, single-line text, sized from the LorleVexButton in
 * raw pixels. For the left and right styles, onDraw draws the text itself, turned a quarter
 * clockwise. Every other style, null included, uses normal TextView drawing.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.lorlevex.style.FrameStyle;
import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexButtonChild;

/**
 * A frame's text: white, bold, on one line, at the button's label size; the LEFT and RIGHT styles
 * draw it turned upright, from the top down
 * 
 */
public class RotatingTextView extends TextView {

	private final boolean upright;

	public RotatingTextView(Context context, LorleVexButton button, LorleVexButtonChild child) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getLabelSize());
		setSingleLine(true);
		// The constants are on the left, so a null style means upright is false.
		upright = FrameStyle.LEFT.equals(button.getStyle())
				|| FrameStyle.RIGHT.equals(button.getStyle());
	}

	/** {@inheritDoc} */
	@Override
	protected void onDraw(Canvas canvas) {
		if (!upright) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		// TextView normally sets the paint's colour during its own drawing, which is skipped here,
		// so the colour is set by hand.
		paint.setColor(getCurrentTextColor());
		canvas.save();
		// Turned a quarter clockwise, the text runs down from the top, centred across the width.
		canvas.rotate(90);
		// After the turn, the view's width lies along negative y. Shifting by minus the width
		// brings y from 0 to width back across the view.
		canvas.translate(0, -getWidth());
		// The baseline centres the text across the width. Example: width 40, ascent -12 and
		// descent 4 give a baseline of 24, so the glyphs span 12 to 28 around the middle at 20.
		canvas.drawText(getText().toString(), 0,
				getWidth() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
		canvas.restore();
	}

}
