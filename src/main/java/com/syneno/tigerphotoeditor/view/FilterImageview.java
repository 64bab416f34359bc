/*
 * The bitmap set through setOrgBit is never changed; the three seek values only build a colour
 * filter applied at draw time. The setters just store values, so applyFilter must run after them
 * before a change shows.
 */
package com.syneno.tigerphotoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the original bitmap through a colour filter made of the contrast, brightness and
 * saturation seek values. Neutral: contrast 50 of 100, brightness 25 of 50, saturation 50 of 100.
 */
public class FilterImageview extends ImageView {

	private int coSeekVal = 50;
	private int brSeekVal = 25;
	private int saSeekVal = 50;

	public FilterImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrgBit(Bitmap orgBit) {
		setImageBitmap(orgBit);
	}

	public void applyFilter() {
		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation comes first and the contrast matrix is concatenated after it. Value 0 gives
		// grey and 100 doubles the saturation.
		colorMatrix.setSaturation(saSeekVal / 50f);
		// Contrast scales each channel around mid grey; brightness adds up to 100 either way.
		float contrast = coSeekVal / 50f;
		// Example with brightness 25: contrast 80 gives 1.6 and an offset of 128 * -0.6 = -76.8.
		// Brightness 50 adds 100 and brightness 0 subtracts 100.
		float offset = 128 * (1 - contrast) + (brSeekVal - 25) * 4;
		colorMatrix.postConcat(new ColorMatrix(new float[] {
				contrast, 0, 0, 0, offset,
				0, contrast, 0, 0, offset,
				0, 0, contrast, 0, offset,
				0, 0, 0, 1, 0 }));
		setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	}

	public int getCoSeekVal() { return coSeekVal; }
	public void setCoSeekVal(int coSeekVal) { this.coSeekVal = coSeekVal; }
	public int getBrSeekVal() { return brSeekVal; }
	public void setBrSeekVal(int brSeekVal) { this.brSeekVal = brSeekVal; }
	public int getSaSeekVal() { return saSeekVal; }
	public void setSaSeekVal(int saSeekVal) { this.saSeekVal = saSeekVal; }
}
