/*
 * The outline is a second pass. After the normal fill draw, the same layout is drawn again with
 * this view's paint switched to a 2 px black stroke.
 */
package com.syneno.tigerphotoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

/** A TextView that draws a black outline around its text. */
public class OutlineTextView extends TextView {

	public OutlineTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// No layout exists before the first measure, so there is nothing to outline yet.
		if (getLayout() == null) {
			return;
		}
		// Draw the laid-out text once more as a stroke, then give the paint back for the next draw.
		TextPaint paint = getPaint();
		int color = paint.getColor();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
		canvas.save();
		// A Layout draws from its own origin; these are the offsets TextView uses for its fill
		// pass, so the stroke lines up with the text.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
	}
}
