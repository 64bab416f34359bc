/*
 * Takes its drawable, size, place and rotation from a StickerInfo and acts as the callback of its
 * own TouchHandler, so touches arrive here and go on to the StickerListener. The white border
 * paint is static and shared by all stickers, and text stickers draw the same border through
 * drawBorder.
 */
package com.syneno.tigerphotoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syneno.tigerphotoeditor.touch.TouchHandler;
import com.syneno.tigerphotoeditor.util.StickerInfo;

/**
 * A sticker's drawable at its place, size and rotation. Touching it shows its border and tells the
 * listener, dragging moves it. Its alpha progress is how transparent it is: 0 opaque, 255 clear.
 */
public class StickerView extends ImageView implements TouchHandler.TouchCallback {

	private static final Paint borderPaint = new Paint();
	static {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		borderPaint.setColor(Color.WHITE);
	}
	private boolean borderVisible;
	private int alphaProg;
	/**
	 * Must be set before the first touch, since both callbacks call it.
	 */
	private StickerListener stickerListener;

	public StickerView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		// Movable but not scalable and without a gesture detector, so stickers only drag.
		setOnTouchListener(new TouchHandler().setMovable(true).setCallback(this));
	}

	public void setComponentInfo(StickerInfo stickerInfo) {
		setImageResource(stickerInfo.getResId());
		setLayoutParams(new RelativeLayout.LayoutParams(stickerInfo.getWidth(), stickerInfo.getHeight()));
		setX(stickerInfo.getX());
		setY(stickerInfo.getY());
		setRotation(stickerInfo.getRotation());
	}

	public void setStickerListener(StickerListener stickerListener) {
		this.stickerListener = stickerListener;
	}

	public void setBorderVisibility(boolean visible) {
		borderVisible = visible;
		invalidate();
	}

	public int getAlphaProg() {
		return alphaProg;
	}

	public void setAlphaProg(int alphaProg) {
		this.alphaProg = alphaProg;
		// Example: progress 100 gives an image alpha of 155.
		setImageAlpha(255 - alphaProg);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the image so the border sits on top.
		if (borderVisible) {
			drawBorder(this, canvas);
		}
	}

	/** The selection border around a sticker, text stickers' too. */
	public static void drawBorder(View view, Canvas canvas) {
		// Inset one pixel in the view's own coordinates, so the border rotates and scales with the
		// view.
		canvas.drawRect(1, 1, view.getWidth() - 1, view.getHeight() - 1, borderPaint);
	}

	@Override
	public void onTouchCallback(View view) {
		// The border stays visible until setBorderVisibility(false) is called from outside.
		setBorderVisibility(true);
		stickerListener.onTouchDown(this);
	}

	@Override
	public void onTouchUpCallback(View view) {
		stickerListener.onTouchUp(this);
	}

	public interface StickerListener {
		void onTouchDown(View view);

		void onTouchUp(View view);

		void onUriEvent(View view, Uri uri);

		void onEvent();
	}
}
