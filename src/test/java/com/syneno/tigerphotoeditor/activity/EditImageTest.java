/*
 * Drives EditImage under Robolectric from a 60 by 40 default photo by tapping list rows, sending
 * synthetic touches, pressing buttons and feeding back activity results. It then checks views,
 * bitmaps, toasts and started intents. Helpers scroll lists, write temporary PNGs, read back the
 * shown bitmap and the drawable it was scaled from, and play TextActivity's side of the text round
 * trip. Main looper tasks run only through idle, so every step that posts work is followed by a
 * call to it.
 */
package com.syneno.tigerphotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.tigerphotoeditor.text.TextStickerView;
import com.syneno.tigerphotoeditor.util.AppState;
import com.syneno.tigerphotoeditor.util.ImageUtils;
import com.syneno.tigerphotoeditor.view.FilterImageview;
import com.syneno.tigerphotoeditor.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import photoeditor.tigerphotoframe.tigerphotoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

	private ActivityController<EditImage> controller;
	private EditImage activity;

	@Before
	public void start() {
		// The default photo must exist before setup, since EditImage starts from it.
		AppState.defaultBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		controller = Robolectric.buildActivity(EditImage.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		// Robolectric's paused looper runs posted tasks only when told to; without this call, work
		// posted during setup or a click would not have happened yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tapItem(int listId, int position) {
		RecyclerView list = activity.findViewById(listId);
		// Only bound rows have a holder, so the row is scrolled into view and laid out before it
		// is looked up.
		list.scrollToPosition(position);
		idle();
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		idle();
	}

	/**
	 * A blank PNG of the given size in a temp file; only its dimensions matter to the tests.
	 */
	private static File png(int width, int height) throws Exception {
		File file = File.createTempFile("pic", ".png");
		writePng(file, width, height);
		return file;
	}

	private static void writePng(File file, int width, int height) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private Bitmap shown(int imageViewId) {
		// Returns null only for a BitmapDrawable with no bitmap; an ImageView with no drawable
		// makes this throw.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
	}

	private static int createdFrom(Bitmap scaled) {
		// Two steps back: the shown bitmap was scaled from a bitmap that was decoded from this
		// drawable resource.
		return shadowOf(shadowOf(scaled).getCreatedFromBitmap()).getCreatedFromResId();
	}

	private void assertCanvasFits(Bitmap bitmap) {
		// The canvas view rel is expected to be sized exactly to the shown bitmap.
		ViewGroup.LayoutParams params = activity.findViewById(R.id.rel).getLayoutParams();
		assertEquals(bitmap.getWidth(), params.width);
		assertEquals(bitmap.getHeight(), params.height);
	}

	@Test
	public void noConnectionOnlyToasts() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network before building a fresh activity makes AppState.isConnected
		// false from the start.
		shadowOf(cm).setActiveNetworkInfo(null);
		EditImage offline = Robolectric.buildActivity(EditImage.class).setup().get();
		idle();
		assertEquals(offline.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
		assertNull(((ImageView) offline.findViewById(R.id.image)).getDrawable());
		assertEquals(View.GONE, offline.findViewById(R.id.res_container).getVisibility());
	}

	@Test
	public void backgroundFromList() {
		// Positions 0 to 2 are the colour, camera and gallery actions, as the next tests show, so
		// picture backgrounds start at 3.
		tapItem(R.id.default_faces_recyclerview, 3);
		assertEquals(R.drawable.b1, createdFrom(shown(R.id.image)));
		tapItem(R.id.default_faces_recyclerview, 21);
		assertEquals(R.drawable.b20, createdFrom(shown(R.id.image)));
		// The canvas is resized to the last background shown.
		assertCanvasFits(shown(R.id.image));
	}

	@Test
	public void backgroundColourFromPicker() {
		tapItem(R.id.default_faces_recyclerview, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view wraps a group whose children are the colour channel seek bars.
		ViewGroup channels = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) channels.getChildAt(2)).setProgress(0);
		((SeekBar) channels.getChildAt(3)).setProgress(0);
		// Confirming is expected to colour the canvas, stretch it back to the parent's width and
		// clear the background bitmap.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		View canvas = activity.findViewById(R.id.rel);
		assertEquals(0xffff0000, ((ColorDrawable) canvas.getBackground()).getColor());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, canvas.getLayoutParams().width);
		assertNull(shown(R.id.image));
	}

	@Test
	public void backgroundFromCamera() throws Exception {
		tapItem(R.id.default_faces_recyclerview, 1);
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The capture intent names an output file. The test writes a 200 by 100 PNG there and
		// returns no data, so the picture can only come from that file.
		File output = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePng(output, 200, 100);
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// Width over height should stay 2, within the rounding that scaling adds.
		assertEquals(2.0, shown(R.id.image).getWidth() / (double) shown(R.id.image).getHeight(), 0.02);
		assertCanvasFits(shown(R.id.image));
	}

	@Test
	public void lifecycleEndsByDeletingCameraFile() {
		tapItem(R.id.default_faces_recyclerview, 1);
		Uri output = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output file exists as soon as the capture starts.
		assertTrue(new File(output.getPath()).exists());
		// Running the whole lifecycle through to destroy is expected to delete the file.
		controller.pause().resume().pause().stop().destroy();
		assertFalse(new File(output.getPath()).exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backgroundFromGalleryOrImportError() throws Exception {
		// Native graphics makes BitmapFactory decode real sizes, which the 1/3 ratio check needs.
		tapItem(R.id.default_faces_recyclerview, 2);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		Intent chooser = pick.intent;
		// The started intent is a chooser; the pick itself sits in its EXTRA_INTENT.
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Results go back against the chooser intent, since that is the one actually started.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(100, 300))));
		assertEquals(1 / 3.0, shown(R.id.image).getWidth() / (double) shown(R.id.image).getHeight(), 0.02);

		File broken = File.createTempFile("broken", ".jpg");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not a picture".getBytes());
		}
		// Text bytes do not decode, so the load gives null and the import error toast is expected.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
		assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overlayShowsAboveBackground() {
		activity.findViewById(R.id.btn_overlay).performClick();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_overlay).getVisibility());
		// Position 4 holds ol5, shown in iv_overlay while the background bitmap stays.
		tapItem(R.id.rv_overlay, 4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_overlay).getVisibility());
		assertEquals(R.drawable.ol5, createdFrom(shown(R.id.iv_overlay)));
		assertNotNull(shown(R.id.image));
	}

	private void touch(View view, int action, float x, float y) {
		// A one-pointer event with both times at 0; the tests need only the action and the place.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void panelTogglesAndTabsSwitch() {
		View panel = activity.findViewById(R.id.res_container);
		activity.findViewById(R.id.btn_up_down).performClick();
		// The panel hides after a delay or animation, so a second of looper time is let pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, panel.getVisibility());
		activity.findViewById(R.id.btn_sticker_rel).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_recyclerview).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.default_faces_recyclerview).getVisibility());
		// The chosen tab gets crop_buttons1 and the other tab gets crop_buttons.
		assertEquals(R.drawable.crop_buttons1, shadowOf(activity.findViewById(R.id.btn_sticker_lay).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.crop_buttons, shadowOf(activity.findViewById(R.id.btn_bg_lay).getBackground()).getCreatedFromResId());

		// Touching the photo selects it and shows flip; touching the background image deselects
		// it.
		touch(activity.findViewById(R.id.erased_image), MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_flip).getVisibility());
		touch(activity.findViewById(R.id.image), MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(View.GONE, activity.findViewById(R.id.btn_flip).getVisibility());
	}

	@Test
	public void backButtonAndBackKeyClose() {
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
		// A second activity is built, since the first is already finishing.
		EditImage other = Robolectric.buildActivity(EditImage.class).setup().get();
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}

	private static MotionEvent twoFingers(int action, float spread) {
		// Pointer 0 sits at the origin and pointer 1 at spread along x, so their distance is
		// spread in view coordinates.
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[1].x = spread;
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void release(int seekId, int progress) {
		SeekBar seekBar = activity.findViewById(seekId);
		seekBar.setProgress(progress);
		// setProgress alone fires only onProgressChanged, so the release the screen reacts to is
		// called by hand.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
	}

	@Test
	public void photoMovesScalesAndTakesFilters() {
		FilterImageview photo = activity.findViewById(R.id.erased_image);
		float x = photo.getX();
		float y = photo.getY();
		touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_flip).getVisibility());
		// A down at 10,10 and a move to 40,30 make a drag of 30 across and 20 down.
		touch(photo, MotionEvent.ACTION_MOVE, 40, 30);
		assertEquals(x + 30, photo.getX(), 0.01);
		assertEquals(y + 20, photo.getY(), 0.01);
		// The action code carries pointer index 1, the second finger going down with spread 100 at
		// scale 1.
		photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
		// 200 * 1 / 100 = 2.
		assertEquals(2, photo.getScaleX(), 0.01);
		// The distance is now 1 * 2 = 2, so 1 * 2 / 100 = 0.02, which is raised to the photo's 0.1
		// floor.
		photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 1));
		assertEquals(0.1, photo.getScaleY(), 0.001);
		touch(photo, MotionEvent.ACTION_UP, 40, 30);
		// Lifting the finger off the photo shows its filter seek bars.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbar_layout).getVisibility());

		release(R.id.coseek, 80);
		// Progress 24 on brseek is expected to land as brightness 25, the neutral value.
		release(R.id.brseek, 24);
		assertEquals(80, photo.getCoSeekVal());
		assertEquals(25, photo.getBrSeekVal());
		ColorMatrix matrix = new ColorMatrix();
		((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(matrix);
		assertFalse(matrix.equals(new ColorMatrix()));
		// With contrast released at 53, the filter is expected to be the identity matrix again.
		release(R.id.coseek, 53);
		((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(matrix);
		assertEquals(new ColorMatrix(), matrix);

		((SeekBar) activity.findViewById(R.id.opseek)).setProgress(55);
		// Opacity progress 55 gives 255 - 55 = 200.
		assertEquals(200, photo.getImageAlpha());
	}

	@Test
	public void flipMirrorsThePhotoAndBack() {
		View photo = activity.findViewById(R.id.erased_image);
		touch(photo, MotionEvent.ACTION_DOWN, 5, 5);
		activity.findViewById(R.id.btn_flip).performClick();
		// Each tap toggles the photo's Y rotation between -180 and 0.
		assertEquals(-180, photo.getRotationY(), 0);
		activity.findViewById(R.id.btn_flip).performClick();
		assertEquals(0, photo.getRotationY(), 0);
	}

	@Test
	public void stickerAddsMovesAndFades() {
		activity.findViewById(R.id.btn_sticker).performClick();
		tapItem(R.id.sticker_recyclerview, 0);
		// Position 0 gives g1 and position 45 gives s26, each added to txt_sticker_rel in order.
		tapItem(R.id.sticker_recyclerview, 45);
		ViewGroup layer = activity.findViewById(R.id.txt_sticker_rel);
		StickerView first = (StickerView) layer.getChildAt(0);
		StickerView last = (StickerView) layer.getChildAt(1);
		assertEquals(R.drawable.g1, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.s26, shadowOf(last.getDrawable()).getCreatedFromResId());
		int size = ImageUtils.dpToPx(activity, 140);
		assertEquals(size, first.getLayoutParams().width);
		// A new sticker is 140 dp square and centred across the layer, using integer halves.
		assertEquals(layer.getWidth() / 2 - size / 2, first.getX(), 0);

		touch(first, MotionEvent.ACTION_DOWN, 10, 10);
		touch(first, MotionEvent.ACTION_MOVE, 30, 10);
		touch(first, MotionEvent.ACTION_UP, 30, 10);
		// A 20 px move shifts it right by 20 from the centred place.
		assertEquals(layer.getWidth() / 2 - size / 2 + 20, first.getX(), 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_seekbar_layout).getVisibility());
		((SeekBar) activity.findViewById(R.id.stopseek)).setProgress(100);
		// Only the selected sticker fades, to 255 - 100 = 155; the other stays opaque.
		assertEquals(155, first.getImageAlpha());
		assertEquals(255, last.getImageAlpha());
	}

	private static void doubleTap(View view) {
		// Two down-up pairs 100 ms apart, each press lasting 10 ms, fall inside the double-tap
		// window GestureDetector uses.
		for (long time : new long[] { 0, 100 }) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 5, 5, 0));
		}
	}

	/**
	 * Plays TextActivity with the intent EditImage started and hands its result back; null text
	 * presses back, which gives RESULT_CANCELED. The request is returned so callers can check what
	 * was sent.
	 */
	private Intent editText(String text) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextActivity.class.getName(), request.getComponent().getClassName());
		TextActivity editor = Robolectric.buildActivity(TextActivity.class, request).setup().get();
		if (text == null) {
			editor.onBackPressed();
		} else {
			((EditText) editor.findViewById(R.id.edit_text)).setText(text);
			editor.findViewById(R.id.btn_done).performClick();
		}
		// The editor's result code and data are passed back as the system would deliver them.
		shadowOf(activity).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		return request;
	}

	@Test
	public void textAddsReEditsAndCancels() {
		activity.findViewById(R.id.btn_text).performClick();
		editText("Hello");
		activity.findViewById(R.id.btn_text).performClick();
		editText("World");
		ViewGroup layer = activity.findViewById(R.id.txt_sticker_rel);
		TextStickerView hello = (TextStickerView) layer.getChildAt(0);
		assertEquals("Hello", hello.getText().toString());
		assertEquals("World", ((TextView) layer.getChildAt(1)).getText().toString());

		// Dragging hello by 7 and 9 first lets the re-edit be checked to keep the place.
		touch(hello, MotionEvent.ACTION_DOWN, 0, 0);
		touch(hello, MotionEvent.ACTION_MOVE, 7, 9);
		float x = hello.getX();
		doubleTap(hello);
		Intent request = editText("Hi");
		// The request carries X as an int, so it holds x truncated.
		assertEquals((int) x, request.getIntExtra("X", -1));
		// Re-editing changes the existing view in place rather than adding a new one.
		assertEquals(2, layer.getChildCount());
		assertEquals("Hi", hello.getText().toString());
		// Checked within a pixel, because of the int round trip of the place.
		assertEquals(x, hello.getX(), 1);

		doubleTap(hello);
		editText(null);
		// A cancelled edit leaves the text as it was.
		assertEquals("Hi", hello.getText().toString());
		activity.findViewById(R.id.btn_text).performClick();
		editText("New");
		// btn_text still adds a new sticker after a re-edit.
		assertEquals(3, layer.getChildCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveWritesJpegThenShares() throws Exception {
		// The save folder is named after the app under /sdcard.
		File folder = new File("/sdcard/" + activity.getString(R.string.app_name));
		View canvas = activity.findViewById(R.id.rel);
		// A file where the folder belongs makes the write fail: no share screen then.
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		activity.findViewById(R.id.btn_save).performClick();
		// Removed so the later saves can create the folder.
		folder.delete();
		assertNull(shadowOf(activity).getNextStartedActivity());
		try {
			activity.findViewById(R.id.btn_save).performClick();
			activity.findViewById(R.id.btn_save).performClick();
			File[] saved = folder.listFiles();
			// Two saves still leave one file in the folder, a JPEG the size of the canvas.
			assertEquals(1, saved.length);
			Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
			assertEquals(canvas.getWidth(), jpeg.getWidth());
			assertEquals(canvas.getHeight(), jpeg.getHeight());
		} finally {
			// Cleanup runs before the share checks, so the files never outlive a failure.
			for (File file : folder.listFiles()) {
				file.delete();
			}
			folder.delete();
		}
		// The first activity started after the saves is expected to be ShareActivity.
		Intent shareIntent = shadowOf(activity).getNextStartedActivity();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
		// ShareActivity shows the very bitmap the save put in AppState.savedBitmap.
		assertSame(AppState.savedBitmap, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap());
		// The media store's provider is Android's: its stream for the first inserted picture stands here.
		Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
		ByteArrayOutputStream shared = new ByteArrayOutputStream();
		// The bytes the insert writes for that Uri are collected here.
		shadowOf(share.getContentResolver()).registerOutputStream(stored, shared);
		share.findViewById(R.id.btn_share).performClick();
		// The started activity is a chooser; the send intent is its EXTRA_INTENT.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The stored bytes decode to a picture as wide as the canvas.
		assertEquals(canvas.getWidth(), BitmapFactory.decodeByteArray(shared.toByteArray(), 0, shared.size()).getWidth());
	}
}
