/*
 * A ThumbAdapter whose taps reach an OverlayClickListener, which adds nothing to ItemClickListener
 * but narrows what setClickListener accepts.
 */
package com.syneno.tigerphotoeditor.adapter;

import android.content.Context;

public class OverlayAdapter extends ThumbAdapter {

	public OverlayAdapter(Context context, int[] ids, boolean showAll) {
		super(context, ids);
	}

	public void setClickListener(OverlayClickListener listener) {
		clickListener = listener;
	}

	public interface OverlayClickListener extends ItemClickListener {
	}
}
