/*
 * setTextInfo pushes a TextInfo onto this TextView and keeps a reference to it. getTextInfo writes
 * back the place and rotation that the user's moves left on the view. The border flag only
 * triggers a redraw, and onDraw draws the border over the text with StickerView's shared paint.
 */
package com.syneno.tigerphotoeditor.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.tigerphotoeditor.view.StickerView;

/**
 * Shows a TextInfo: its text in its colour and alpha (percent), with its shadow, on its background
 * colour and alpha (0..255), at its place, size and rotation.
 */
public class TextStickerView extends TextView {

	private boolean borderVisible;
	private TextInfo textInfo;

	public TextStickerView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Size 28 is in scaled pixels, the unit this TextView overload uses.
		setTextSize(28);
	}

	public void setTextInfo(TextInfo textInfo) {
		this.textInfo = textInfo;
		setText(textInfo.getText());
		int textColor = textInfo.getTextColor();
		setTextColor(Color.argb(textInfo.getTextAlpha() * 255 / 100, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
		setShadowLayer(textInfo.getShadowProg(), 0, 0, textInfo.getShadowColor());
		setBackgroundColor(textInfo.getBgColor());
		// Must follow setBackgroundColor, because that call creates the drawable this alpha goes
		// to.
		getBackground().setAlpha(textInfo.getBgAlpha());
		setLayoutParams(new RelativeLayout.LayoutParams(textInfo.getWidth(), textInfo.getHeight()));
		setX(textInfo.getX());
		setY(textInfo.getY());
		setRotation(textInfo.getRotation());
	}

	/** The shown TextInfo with the view's current place and rotation. */
	public TextInfo getTextInfo() {
		// Needs setTextInfo to have run first. The same object is updated and returned, not a
		// copy, and its width, height and text are left as they were set.
		textInfo.setX(getX());
		textInfo.setY(getY());
		textInfo.setRotation(getRotation());
		return textInfo;
	}

	public void setBorderVisibility(boolean visible) {
		borderVisible = visible;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderVisible) {
			StickerView.drawBorder(this, canvas);
		}
	}
}
