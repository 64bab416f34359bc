/*
 * Drag state is a start point in screen coordinates plus the view's position at that moment. Pinch
 * state is a start distance plus the scale at that moment. The setters chain and should all run
 * before the handler is attached. A callback must be set, since every down and up calls it.
 */
package com.syneno.tigerphotoeditor.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a view with one finger and scales it with a two-finger pinch, reporting the touch's start
 * and end to its callback. Every event also goes to the gesture detector when one is set.
 */
public class TouchHandler implements View.OnTouchListener {

	private boolean movable;
	private boolean scalable;
	/**
	 * Lowest scale a pinch can reach; left at 0, the only floor is zero itself.
	 */
	private float minScale;
	private TouchCallback callback;
	private GestureDetector gestureDetector;
	/**
	 * Raw screen coordinates, because the view's own coordinates shift as the view is dragged
	 * under the finger.
	 */
	private float downRawX;
	private float downRawY;
	private float downViewX;
	private float downViewY;
	/**
	 * Finger spread at pinch start in parent pixels. 0 means no pinch is running, which also keeps
	 * the division below away from zero.
	 */
	private float pinchDistance;
	private float pinchScale;

	public TouchHandler setMovable(boolean movable) {
		this.movable = movable;
		return this;
	}

	public TouchHandler setScalable(boolean scalable) {
		this.scalable = scalable;
		return this;
	}

	public TouchHandler setMinScale(float minScale) {
		this.minScale = minScale;
		return this;
	}

	public TouchHandler setCallback(TouchCallback callback) {
		this.callback = callback;
		return this;
	}

	public TouchHandler setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
		return this;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Clears a pinch left over from an earlier gesture.
				pinchDistance = 0;
				callback.onTouchCallback(view);
				startDrag(view, event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the second finger starts a pinch; a third leaves the baseline alone.
				if (event.getPointerCount() == 2) {
					pinchDistance = distance(view, event);
					pinchScale = view.getScaleX();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					if (scalable && pinchDistance > 0) {
						// Example: spread 100 at scale 1, then spread 200, gives 1 * 200 / 100 =
						// 2.
						float scale = Math.max(minScale, pinchScale * distance(view, event) / pinchDistance);
						view.setScaleX(scale);
						view.setScaleY(scale);
					}
				} else if (pinchDistance > 0) {
					// After a pinch the finger left on the view drags on from where it is.
					pinchDistance = 0;
					// Without this restart, the drag offset would be measured from the first down
					// and the view would jump.
					startDrag(view, event);
				} else if (movable) {
					view.setX(downViewX + event.getRawX() - downRawX);
					view.setY(downViewY + event.getRawY() - downRawY);
				}
				break;
			case MotionEvent.ACTION_UP:
				callback.onTouchUpCallback(view);
				break;
		}
		// Consuming every event, the down included, is what makes Android send this listener the
		// rest of the gesture.
		return true;
	}

	private void startDrag(View view, MotionEvent event) {
		downRawX = event.getRawX();
		downRawY = event.getRawY();
		downViewX = view.getX();
		downViewY = view.getY();
	}

	// The fingers' distance in the parent's pixels: the event's own coordinates shrink as the
	// view grows.
	private float distance(View view, MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.hypot(dx, dy) * view.getScaleX();
	}

	public interface TouchCallback {
		void onTouchCallback(View view);

		void onTouchUpCallback(View view);
	}
}
