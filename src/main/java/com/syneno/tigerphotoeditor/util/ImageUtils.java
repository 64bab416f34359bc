/*
 * Static helpers for dp conversion, fitting a bitmap in a box, and decoding a content Uri in two
 * passes: bounds first, then pixels at a chosen sample size.
 */
package com.syneno.tigerphotoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class ImageUtils {

	public static int dpToPx(Context context, int dp) {
		// Example: 70 dp at density 2.625 is 183.75, rounded to 184.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Fits the bitmap inside maxWidth by maxHeight, keeping its aspect. A null bitmap throws a
	 * NullPointerException, which the callers turn into their fallback.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		// The smaller ratio fits both sides. 200x100 into 100x100 gives 0.5 and a 100x50 result,
		// and a small bitmap is scaled up the same way.
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
	}

	/**
	 * Decodes the picture behind the uri, sampled down by powers of two while it stays at least
	 * width wide. Null when it can't be read or decoded.
	 */
	public static Bitmap loadBitmapFromUri(Uri uri, Context context, int width) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			// Reads only the header; the stream is spent, so a second stream is opened for the
			// pixels.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sampleSize = 1;
			// Example: outWidth 4000 and width 1080 stop at 2, since 4000 / 4 = 1000 is under
			// 1080.
			while (options.outWidth / (sampleSize * 2) >= width) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
