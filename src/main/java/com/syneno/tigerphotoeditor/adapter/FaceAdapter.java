/*
 * A ThumbAdapter whose taps reach a FaceClickListener; that interface adds nothing to
 * ItemClickListener and only narrows what the setter accepts.
 */
package com.syneno.tigerphotoeditor.adapter;

import android.content.Context;

public class FaceAdapter extends ThumbAdapter {

	public FaceAdapter(Context context, int[] ids, boolean showAll) {
		super(context, ids);
	}

	public void setClickListener(FaceClickListener listener) {
		clickListener = listener;
	}

	public interface FaceClickListener extends ItemClickListener {
	}
}
