/*
 * Drives MainActivity under Robolectric. setup() runs it through create, start and resume, and the
 * pick request it launches during start-up is captured before each test so that results can be fed
 * back to it. One test returns a PNG file URI and follows the started intent into EditImage, where
 * it checks the images and panels shown. The other test cancels and expects no further activity.
 */
package com.syneno.tigerphotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import photoeditor.tigerphotoframe.tigerphotoeditor.R;

/** The start as Android runs it: the launcher picks a photo and opens the editor with it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	/**
	 * The launch-for-result MainActivity made on start-up. Its intent carries the ACTION_PICK
	 * request as EXTRA_INTENT.
	 */
	private ShadowActivity.IntentForResult pick;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pick = shadowOf(main).getNextStartedActivityForResult();
		// Empties the queue, so getNextStartedActivity later returns only what the result handler
		// starts, and null when nothing was started.
		shadowOf(main).clearNextStartedActivities();
	}

	/**
	 * Throws if the view has no drawable or the drawable is not a BitmapDrawable.
	 */
	private static Bitmap shown(Activity activity, int imageViewId) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
	}

	@Test
	public void pickedPhotoOpensTheEditor() throws Exception {
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40x30 image, so that the width 40 later identifies this photo in the editor.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Sends the result under the captured intent, from which Robolectric finds the request
		// code MainActivity used.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(main.isFinishing());

		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(EditImage.class.getName(), started.getComponent().getClassName());
		EditImage editor = Robolectric.buildActivity(EditImage.class, started).setup().get();
		// Runs work the editor posted to the main looper before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, shown(editor, R.id.erased_image).getWidth());
		// The shown bitmap was made from another bitmap, whose shadow gives the resource id it was
		// decoded from.
		int background = shadowOf(shadowOf(shown(editor, R.id.image)).getCreatedFromBitmap()).getCreatedFromResId();
		String name = editor.getResources().getResourceEntryName(background);
		// Accepts b1 to b25 only: b7 and b25 pass, b0 and b26 fail. The name doubles as the
		// failure message.
		assertTrue(name, name.matches("b([1-9]|1[0-9]|2[0-5])"));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.default_faces_recyclerview).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.res_container).getVisibility());
	}

	@Test
	public void cancelledPickJustFinishes() {
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
