/*
 * A ThumbAdapter whose taps reach a StickerClickListener; the typed interface only narrows what
 * setClickListener accepts.
 */
package com.syneno.tigerphotoeditor.adapter;

import android.content.Context;

public class StickerAdapter extends ThumbAdapter {

	public StickerAdapter(Context context, int[] ids) {
		super(context, ids);
	}

	public void setClickListener(StickerClickListener listener) {
		clickListener = listener;
	}

	public interface StickerClickListener extends ItemClickListener {
	}
}
