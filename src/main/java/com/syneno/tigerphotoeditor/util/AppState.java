/*
 * Static bitmaps carry pictures between activities for the life of the process, and an instance
 * answers whether a network is up.
 */
package com.syneno.tigerphotoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppState {

	// The user's photo, picked at the start and shown by EditImage's erased_image.
	public static Bitmap defaultBitmap;
	// The last picture saved by EditImage, shown and shared by ShareActivity.
	public static Bitmap savedBitmap;
	private Context context;

	public AppState(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the manager gives null, which reads as offline.
		return networkInfo != null && networkInfo.isConnected();
	}
}
