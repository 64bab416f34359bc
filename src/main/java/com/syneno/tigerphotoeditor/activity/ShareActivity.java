/*
 * Reads AppState.savedBitmap once, in onCreate. Each share tap writes that bitmap into the media
 * store and offers the new item's content Uri as a JPEG stream to whatever apps the chooser lists.
 */
package com.syneno.tigerphotoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.syneno.tigerphotoeditor.util.AppState;

import photoeditor.tigerphotoframe.tigerphotoeditor.R;

/** Shows the last saved picture and shares it through a chooser. */
public class ShareActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		((ImageView) findViewById(R.id.share_image)).setImageBitmap(AppState.savedBitmap);
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tap inserts a fresh copy titled with the app name; the returned string is
				// the new item's content Uri.
				String url = MediaStore.Images.Media.insertImage(getContentResolver(), AppState.savedBitmap, getString(R.string.app_name), null);
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("image/jpeg");
				send.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
				startActivity(Intent.createChooser(send, getString(R.string.share)));
			}
		});
	}
}
