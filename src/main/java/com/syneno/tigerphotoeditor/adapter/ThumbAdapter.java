/*
 * Each row is a bare ImageView holder built in code. Rows are reused, so binding only swaps the
 * drawable, and the holder reads its adapter position at tap time instead of keeping the position
 * it was bound to.
 */
package com.syneno.tigerphotoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneno.tigerphotoeditor.util.ImageUtils;

/**
 * The part FaceAdapter, OverlayAdapter and StickerAdapter share: each drawable id shown as a
 * thumbnail, a tap handing the adapter position and its id to the listener.
 */
public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {

	private final Context context;
	private final int[] ids;
	/**
	 * Package-private so the subclasses' typed setters can assign it.
	 */
	ItemClickListener clickListener;

	ThumbAdapter(Context context, int[] ids) {
		this.context = context;
		this.ids = ids;
	}

	@Override
	public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView imageView = new ImageView(context);
		// At density 2, 70 dp gives a 140 px square; the padding below is in raw pixels, not dp.
		int size = ImageUtils.dpToPx(context, 70);
		imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		imageView.setPadding(4, 4, 4, 4);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new ThumbHolder(imageView);
	}

	@Override
	public void onBindViewHolder(ThumbHolder holder, int position) {
		((ImageView) holder.itemView).setImageResource(ids[position]);
	}

	@Override
	public int getItemCount() {
		return ids.length;
	}

	public interface ItemClickListener {
		void onItemClick(int position, int resourceId);
	}

	class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ThumbHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// NO_POSITION comes when the tapped row is being removed or the data changed before
			// layout; indexing ids with it would throw.
			if (position != RecyclerView.NO_POSITION) {
				clickListener.onItemClick(position, ids[position]);
			}
		}
	}
}
