/*
 * Loads the chosen picture into the shared AppState.defaultBitmap, opens EditImage when that load
 * succeeds, and shows a toast when it gives null.
 */
package com.syneno.tigerphotoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.syneno.tigerphotoeditor.util.AppState;
import com.syneno.tigerphotoeditor.util.ImageUtils;

import photoeditor.tigerphotoframe.tigerphotoeditor.R;

/** The start: the user picks a photo from the gallery, and EditImage opens with it. */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// No layout is set, so the chooser is all the user sees; request code 1 is not checked
		// when the result comes back.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Passing the screen width keeps the decoded picture at least that many pixels wide.
			AppState.defaultBitmap = ImageUtils.loadBitmapFromUri(data.getData(), this, getResources().getDisplayMetrics().widthPixels);
			if (AppState.defaultBitmap != null) {
				startActivity(new Intent(this, EditImage.class));
			} else {
				Toast.makeText(this, R.string.import_error, Toast.LENGTH_SHORT).show();
			}
		}
		// Reached on every result, cancel included, so this screen never stays on the back stack
		// behind EditImage.
		finish();
	}
}
