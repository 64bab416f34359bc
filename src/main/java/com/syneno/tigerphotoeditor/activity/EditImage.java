/*
 * Runs the photo editing screen: the user picks a colour, a drawable, a camera shot or a gallery
 * photo as the canvas background, lays an overlay and a filterable image over it, adds drawable
 * and text stickers, and saves the composed canvas as a JPEG before ShareActivity opens. onCreate
 * wires views, listeners and ads only when AppState reports a connection, then defers the first
 * random background load and an automatic tap on the background tab through two posted runnables.
 * Touch events from TouchHandler and StickerView come back through the callback methods, which
 * keep selectedView (the filter image the seek bars edit) and touchedView (the view the alpha bar
 * edits) in step with the visible panels. Text stickers are edited in TextActivity and return
 * through onActivityResult, where textEditing decides whether the result adds a new sticker or
 * replaces the topmost one.
 */
package com.syneno.tigerphotoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.tigerphotoeditor.adapter.FaceAdapter;
import com.syneno.tigerphotoeditor.adapter.OverlayAdapter;
import com.syneno.tigerphotoeditor.adapter.StickerAdapter;
import com.syneno.tigerphotoeditor.util.AppState;
import com.syneno.tigerphotoeditor.util.ImageUtils;
import com.syneno.tigerphotoeditor.util.StickerInfo;
import com.syneno.tigerphotoeditor.touch.TouchHandler;
import com.syneno.tigerphotoeditor.text.TextInfo;
import com.syneno.tigerphotoeditor.text.TextStickerView;
import com.syneno.tigerphotoeditor.view.FilterImageview;
import com.syneno.tigerphotoeditor.view.OutlineTextView;
import com.syneno.tigerphotoeditor.view.StickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import photoeditor.tigerphotoframe.tigerphotoeditor.R;
import yuku.ambilwarna.AmbilWarnaDialog;

public class EditImage extends AppCompatActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, TouchHandler.TouchCallback, StickerView.StickerListener {

	/**
	 * Static, so it outlives this activity instance; onDestroy recycles it and resets it to null.
	 */
	public static Bitmap sharedBitmap;
	private RelativeLayout resContainer;
	private RelativeLayout mainLayout;
	private RelativeLayout canvasLayout;
	private RecyclerView stickerRecycler;
	private StickerAdapter stickerAdapter;
	private RelativeLayout textStickerLayout;
	private View selectedView;
	private ImageView flipButton;
	private ImageButton upDownButton;
	private View touchedView;
	private LinearLayout seekbarLayout;
	private LinearLayout stickerSeekbarLayout;
	private SeekBar stickerAlphaSeek;
	private SeekBar opacitySeek;
	private SeekBar contrastSeek;
	private SeekBar brightnessSeek;
	private SeekBar saturationSeek;
	private ImageView imageView;
	private ImageView overlayImageView;
	private FilterImageview erasedImage;
	/**
	 * Holds the URI of tempFile while a camera capture is pending; onActivityResult reads the
	 * photo back from it for request code 9062.
	 */
	Uri cameraUri;
	/**
	 * Holds the latest loaded and scaled bitmap, whether background, overlay, camera or gallery
	 * image; each load replaces the reference and onDestroy recycles the last one.
	 */
	private Bitmap workBitmap;
	private Animation slideUpAnim;
	private Animation slideDownAnim;
	private Animation zoomOutAnim;
	private Animation zoomInAnim;
	private GestureDetector gestureDetector;
	private RecyclerView defaultFacesRecycler;
	private RecyclerView overlayRecycler;
	private FaceAdapter faceAdapter;
	private OverlayAdapter overlayAdapter;
	private AdView adView;
	AppState appState;

	/**
	 * Request code used by openTextEditor and the double-tap handler, and matched in
	 * onActivityResult to read the edited text back.
	 */
	int textRequestCode = 234;
	/**
	 * Size limits passed to ImageUtils.scaleBitmap for every loaded picture; both are computed
	 * once in onCreate from the display metrics.
	 */
	private int canvasWidth;
	private int availableHeight;
	/**
	 * Which resource list is open: 1 backgrounds, 2 overlays, 3 stickers, and 0 before any tab has
	 * been chosen.
	 */
	private int selectedTab = 0;
	/**
	 * Last colour chosen in the picker, used as the picker's starting colour the next time it
	 * opens.
	 */
	private int backgroundColor = Color.WHITE;
	/**
	 * True while a double-tap edit of an existing text sticker is out at TextActivity;
	 * onActivityResult clears it whether or not the result is OK.
	 */
	private boolean textEditing = false;
	/**
	 * Camera output file, created by captureFromCamera and deleted in onDestroy if it exists.
	 */
	private File tempFile = null;
	private Bitmap tempBitmap;

	/**
	 * BackgroundSelectListener treats adapter positions 0, 1 and 2 as the colour picker, camera
	 * and gallery actions rather than as images to load.
	 */
	private int[] defaultFaceIds = { R.drawable.color1, R.drawable.cam,
			R.drawable.gal, R.drawable.b1, R.drawable.b2, R.drawable.b3,
			R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.b7,
			R.drawable.b8, R.drawable.b9, R.drawable.b11, R.drawable.b12,
			R.drawable.b13, R.drawable.b14, R.drawable.b15, R.drawable.b16,
			R.drawable.b17, R.drawable.b18, R.drawable.b19, R.drawable.b20, };
	private int[] overlayIds = { R.drawable.ol1, R.drawable.ol2, R.drawable.ol3,
			R.drawable.ol4, R.drawable.ol5, R.drawable.ol6, R.drawable.ol7,
			R.drawable.ol8, R.drawable.ol9, R.drawable.ol10, R.drawable.ol11,
			R.drawable.ol12, R.drawable.ol13, R.drawable.ol14, R.drawable.ol15,
			R.drawable.ol16, R.drawable.ol17, R.drawable.ol18, R.drawable.ol19,
			R.drawable.ol20 };

	private boolean bgLoaded = true;
	private boolean showAll = true;
	/**
	 * Empty until the first save; saveImage then stores its timestamp here so later saves reuse
	 * the same file name.
	 */
	private String savedName = "";
	OutlineTextView outlineTextView;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
	FrameLayout textFrame;
	/**
	 * Order must match addStickerByIndex, which maps index p + 1 to the drawable at position p
	 * here; for example position 16 is s27 and index 17 gives s27. The list has 46 entries,
	 * matching indices 1 to 46.
	 */
	private final int stickerIds[] = {R.drawable.g1,R.drawable.g2,R.drawable.g3,
			R.drawable.g4, R.drawable.g5,R.drawable.g6,
			R.drawable.g7, R.drawable.g8,R.drawable.g9,
			R.drawable.g10, R.drawable.g11,R.drawable.g12,
			R.drawable.g13, R.drawable.g14,R.drawable.g15,
			R.drawable.g16, R.drawable.s27,R.drawable.s28,
			R.drawable.s29, R.drawable.s30,R.drawable.s1,
			R.drawable.s2, R.drawable.s3,R.drawable.s4,
			R.drawable.s5, R.drawable.s6,R.drawable.s7,
            R.drawable.s8, R.drawable.s9,R.drawable.s10,
            R.drawable.s11, R.drawable.s12,R.drawable.s13,
            R.drawable.s14, R.drawable.s15,R.drawable.s16,
            R.drawable.s17, R.drawable.s18,R.drawable.s19,
            R.drawable.s20, R.drawable.s21,R.drawable.s22,
            R.drawable.s23, R.drawable.s24,R.drawable.s25,
            R.drawable.s26};

	/**
	 * Both callbacks are required by the implemented interfaces and do nothing here.
	 */
	@Override
	public void onUriEvent(View touchedView, Uri selectedUri) {

	}

	@Override
	public void onEvent() {}

	/**
	 * Decodes the overlay drawable, scales it within canvasWidth by availableHeight, shows it in
	 * overlayImageView and resizes canvasLayout to the scaled size, centred in its parent. The
	 * background in imageView is left in place, so the overlay sits over it. A
	 * NullPointerException or OutOfMemoryError during the load falls back to loading the b1
	 * background with force set.
	 */
	private void loadOverlay(int ol, boolean forced) {
		try {
			workBitmap = BitmapFactory.decodeResource(getResources(), ol);
			workBitmap = ImageUtils.scaleBitmap(workBitmap, canvasWidth, availableHeight);
			// Nothing on screen changes unless the scaled bitmap is non-null.
			if (workBitmap != null) {
				overlayImageView.setVisibility(View.VISIBLE);
				overlayImageView.setImageBitmap(workBitmap);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(workBitmap.getWidth(), workBitmap.getHeight());
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// Resizing the canvas to the bitmap makes saveImage, which captures canvasLayout
				// at its own width and height, produce a picture of the same size.
				canvasLayout.setLayoutParams(layoutParams);
				// Transparent removes a colour set earlier by the colour picker so it no longer
				// shows behind the image.
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if(forced || showAll){
					bgLoaded = true;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			loadBackground(R.drawable.b1,true);
		} catch (OutOfMemoryError o){
			o.printStackTrace();
			loadBackground(R.drawable.b1,true);
		}
	}

	/**
	 * Uses the same decode, scale and resize steps as loadOverlay, but the bitmap goes to
	 * imageView and the overlay view is set GONE, so choosing a background hides any overlay.
	 * Failures fall back to b1 in the same way.
	 */
	private void loadBackground(int bg, boolean force) {
		try {
			workBitmap = BitmapFactory.decodeResource(getResources(), bg);
			workBitmap = ImageUtils.scaleBitmap(workBitmap, canvasWidth, availableHeight);
			if (workBitmap != null) {
				overlayImageView.setVisibility(View.GONE);
				imageView.setImageBitmap(workBitmap);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(workBitmap.getWidth(), workBitmap.getHeight());
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				canvasLayout.setLayoutParams(layoutParams);
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				if(force || showAll){
					bgLoaded = true;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			loadBackground(R.drawable.b1,true);
		} catch (OutOfMemoryError o){
			o.printStackTrace();
			loadBackground(R.drawable.b1,true);
		}
	}

	/**
	 * Creates a StickerView for the drawable, sized by the converted value of 140 and placed at
	 * the centre of textStickerLayout minus the converted 70. With a layout 1080 pixels wide and
	 * conversions of 210 and 420, x is 540 - 210 = 330 and the sticker spans 330 to 750, centred
	 * on 540. The flip button and filter panel are hidden first, since a new sticker ends the
	 * filter image selection on screen.
	 */
	private void addSticker(int sticker) {
		flipButton.setVisibility(View.GONE);
		seekbarLayout.setVisibility(View.GONE);
		StickerInfo stickerInfo = new StickerInfo();
		stickerInfo.setX((textStickerLayout.getWidth() / 2) - ImageUtils.dpToPx(this, 70));
		stickerInfo.setY((textStickerLayout.getHeight() / 2) - ImageUtils.dpToPx(this, 70));
		stickerInfo.setWidth(ImageUtils.dpToPx(this, 140));
		stickerInfo.setHeight(ImageUtils.dpToPx(this, 140));
		stickerInfo.setRotation(0.0f);
		stickerInfo.setResId(sticker);
		stickerInfo.setType("STICKER");
		StickerView stickerView = new StickerView(this);
		stickerView.setComponentInfo(stickerInfo);
		textStickerLayout.addView(stickerView);
		stickerView.setStickerListener(this);
	}

	/**
	 * Shows the interstitial only once it has finished loading; before that the call does nothing.
	 */
	private void showInterstitialAd(){
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
	/**
	 * Opens the colour picker starting from backgroundColor; the chosen colour is applied in
	 * ColorPickListener.onOk.
	 */
	private void openColorPicker() {
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, backgroundColor, new ColorPickListener());
        ambilWarnaDialog.show();
    }

	/**
	 * Makes the resource panel visible and slides it and the toggle button up. Rotation is
	 * animated to an absolute angle, so -360 looks the same as 0 and pairs with the 180 that
	 * hideResContainer sets, turning the arrow the other way while the panel is hidden.
	 */
	private void showResContainer() {
		resContainer.setVisibility(View.VISIBLE);
		resContainer.startAnimation(slideUpAnim);
		upDownButton.startAnimation(slideUpAnim);
		upDownButton.animate().setDuration(500).rotation(-360).start();
	}

	/**
	 * The panel is set GONE only in onAnimationEnd, so it stays visible while it slides out.
	 */
	private void hideResContainer() {

		// hideSeekbarLayout runs its own copy of this animation, so this listener is not replaced.
		slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
                resContainer.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		resContainer.startAnimation(slideDownAnim);
		upDownButton.startAnimation(slideDownAnim);
		upDownButton.animate().setDuration(500).rotation(180).start();
	}

	/**
	 * Acts only while the filter panel is visible; a new slide-down animation is loaded on each
	 * call and the panel becomes GONE only when that slide finishes.
	 */
	private void hideSeekbarLayout() {
		if (seekbarLayout.getVisibility() == View.VISIBLE) {
			Animation seekbarSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
			seekbarLayout.startAnimation(seekbarSlideDown);
			seekbarSlideDown.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
                    seekbarLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		}
	}

	/**
	 * Renders canvasLayout into an ARGB_8888 bitmap of its current size, compresses it to JPEG at
	 * quality 100 in memory and writes it to a folder named after the app under /sdcard, returning
	 * whether the write finished. The rendered bitmap is stored in AppState.savedBitmap whether or
	 * not the write succeeded.
	 */
	private boolean saveImage(){
        // Done before the draw call below so that no sticker is left showing its selection border
        // when the picture is rendered.
        clearTextBorders();
        // The pattern gives an eight-digit date, an underscore and a six-digit 24-hour time; a
        // save at 14:05:09 ends in _140509.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File jpegFile = null;
        // Reuse the first generated name so repeated saves overwrite the same file
        if (savedName.length() > 0) {
            date = savedName;
        } else {
            savedName = date;
        }
        String path = "/sdcard/" + getString(R.string.app_name);
        File pathfile = new File(path);
        jpegFile = new File(pathfile, date + ".jpg");
        // mkdirs returns false without error when the folder already exists; it has to run before
        // createNewFile so the parent directory is there.
        pathfile.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        canvasLayout.draw(c);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        boolean saved = false;
        FileOutputStream out = null;
        try {
            // createNewFile leaves an existing file alone and FileOutputStream then truncates it,
            // which is how a reused savedName overwrites the earlier save.
            jpegFile.createNewFile();
            out = new FileOutputStream(jpegFile);
            out.write(bytes.toByteArray());
            out.close();
            saved = true;
            Toast.makeText(EditImage.this, "Save Sucessfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(EditImage.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        AppState.savedBitmap = bitmap;
        return saved;
    }

	/**
	 * Starts TextActivity for a new text sticker with default values: a box from the converted 200
	 * on each side, placed at the layout centre minus the converted 100, white text and a black
	 * shadow. textEditing stays false, so onActivityResult adds the result as a new sticker.
	 */
	private void openTextEditor() {
		Intent intent = new Intent(EditImage.this, TextActivity.class);
		Bundle b = new Bundle();
		b.putInt("X", (textStickerLayout.getWidth() / 2) - ImageUtils.dpToPx(this, 100));
		b.putInt("Y", (textStickerLayout.getHeight() / 2) - ImageUtils.dpToPx(this, 100));
		b.putInt("wi", ImageUtils.dpToPx(this, 200));
		b.putInt("he", ImageUtils.dpToPx(this, 200));
		b.putString("text", "");
		b.putString("fontName", "");
		b.putInt("tColor",Color.WHITE);
		b.putInt("tAlpha",100);
		b.putInt("shadowColor",Color.BLACK);
		b.putInt("shadowProg",5);
		b.putInt("bgDrawable", 0);
		b.putInt("bgColor", 0);
		b.putInt("bgAlpha",255);
		b.putFloat("rotation", 0.0f);
		intent.putExtras(b);
		startActivityForResult(intent, textRequestCode);
	}

	/**
	 * Builds the detector that onActivityResult hands to the TouchHandler of each new
	 * TextStickerView, so these gestures come only from text stickers.
	 */
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent event) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent event) {
				super.onLongPress(event);
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}

			// Double tap reopens the text editor for the topmost text sticker
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Set before TextActivity starts so that onActivityResult replaces the edited
				// sticker instead of adding another one.
				textEditing = true;

				// onTouchCallback calls bringToFront on each touched view, which moves it to the
				// end of the child list, so the last child is the text sticker that was just
				// touched.
				TextStickerView textStickerView =
						(TextStickerView) textStickerLayout.getChildAt(textStickerLayout.getChildCount() - 1);

				TextInfo textInfo = textStickerView.getTextInfo();

				Intent intent = new Intent(EditImage.this, TextActivity.class);
				Bundle b = new Bundle();
				b.putInt("X", (int) textInfo.getX());
				b.putInt("Y", (int) textInfo.getY());
				b.putInt("wi", textInfo.getWidth());
				b.putInt("he", textInfo.getHeight());
				b.putString("text", textInfo.getText());
				b.putString("fontName", textInfo.getFontName());
				b.putInt("tColor", textInfo.getTextColor());
				b.putInt("tAlpha", textInfo.getTextAlpha());
				b.putInt("shadowColor", textInfo.getShadowColor());
				b.putInt("shadowProg", textInfo.getShadowProg());
				b.putString("bgDrawable", textInfo.getBgDrawable());
				b.putInt("bgColor", textInfo.getBgColor());
				b.putInt("bgAlpha", textInfo.getBgAlpha());
				b.putFloat("rotation", textInfo.getRotation());
				intent.putExtras(b);
				startActivityForResult(intent, textRequestCode);

				return true;
			}
		});
	}

	/**
	 * Maps a one-based index to the same drawable as stickerIds at index - 1: 1 to 16 give g1 to
	 * g16, 17 to 20 give s27 to s30, and 21 to 46 give s1 to s26. Any other index, such as 0 or
	 * 47, returns without adding a sticker.
	 */
	public void addStickerByIndex(int index) {

		int resId = 0;
		if (index == 1) {
			resId = R.drawable.g1;
		} else if (index == 2) {
			resId = R.drawable.g2;
		} else if (index == 3) {
			resId = R.drawable.g3;
		} else if (index == 4) {
			resId = R.drawable.g4;
		} else if (index == 5) {
			resId = R.drawable.g5;
		} else if (index == 6) {
			resId = R.drawable.g6;
		} else if (index == 7) {
			resId = R.drawable.g7;
		} else if (index == 8) {
			resId = R.drawable.g8;
		} else if (index == 9) {
			resId = R.drawable.g9;
		} else if (index == 10) {
			resId = R.drawable.g10;
		} else if (index == 11) {
			resId = R.drawable.g11;
		} else if (index == 12) {
			resId = R.drawable.g12;
		} else if (index == 13) {
			resId = R.drawable.g13;
		} else if (index == 14) {
			resId = R.drawable.g14;
		}
		else if (index == 15) {
			resId = R.drawable.g15;
		}
		else if (index == 16) {
			resId = R.drawable.g16;
		}
		else if (index == 17) {
			resId = R.drawable.s27;
		}
		else if (index == 18) {
			resId = R.drawable.s28;
		}
		else if (index == 19) {
			resId = R.drawable.s29;
		}
		else if (index == 20) {
			resId = R.drawable.s30;
		}
		else if (index == 21) {
			resId = R.drawable.s1;
		}else if (index == 22) {
			resId = R.drawable.s2;
		}else if (index == 23) {
			resId = R.drawable.s3;
		}else if (index == 24) {
			resId = R.drawable.s4;
		}else if (index == 25) {
			resId = R.drawable.s5;
		}else if (index == 26) {
			resId = R.drawable.s6;
		}else if (index == 27) {
			resId = R.drawable.s7;
		}else if (index == 28) {
			resId = R.drawable.s8;
		}else if (index == 29) {
			resId = R.drawable.s9;
		}else if (index == 30) {
			resId = R.drawable.s10;
		}else if (index == 31) {
			resId = R.drawable.s11;
		}else if (index == 32) {
			resId = R.drawable.s12;
		}else if (index == 33) {
			resId = R.drawable.s13;
		}else if (index == 34) {
			resId = R.drawable.s14;
		}else if (index == 35) {
			resId = R.drawable.s15;
		}else if (index == 36) {
			resId = R.drawable.s16;
		}
		else if (index == 37) {
			resId = R.drawable.s17;
		}
		else if (index == 38) {
			resId = R.drawable.s18;
		}
		else if (index == 39) {
			resId = R.drawable.s19;
		}
		else if (index == 40) {
			resId = R.drawable.s20;
		}
		else if (index == 41) {
			resId = R.drawable.s21;
		}else if (index == 42) {
			resId = R.drawable.s22;
		}else if (index == 43) {
			resId = R.drawable.s23;
		}else if (index == 44) {
			resId = R.drawable.s24;
		}else if (index == 45) {
			resId = R.drawable.s25;
		}else if (index == 46) {
			resId = R.drawable.s26;
		}else {
			return;
		}
		addSticker(resId);
	}

	/**
	 * bringToFront raises the touched view above its siblings and moves it to the end of its
	 * parent's child list, which the double-tap handler and the text result branch depend on. A
	 * text sticker shows its border and hides the filter and sticker controls; a filter image
	 * loads its stored values into the seek bars and shows the flip button.
	 */
	@Override
	public void onTouchCallback(View touchView) {
		touchView.bringToFront();
		if (touchView instanceof TextStickerView) {
			TextStickerView textStickerView = (TextStickerView) touchView;
			textStickerView.setBorderVisibility(true);
			stickerSeekbarLayout.setVisibility(View.GONE);
			flipButton.setVisibility(View.GONE);
			hideSeekbarLayout();
		} else if (touchView instanceof FilterImageview) {
			// The bars are reloaded only when a different filter image is touched or the filter
			// panel is not visible.
			if (selectedView != touchView || seekbarLayout.getVisibility() != View.VISIBLE) {
				stickerSeekbarLayout.setVisibility(View.GONE);
				flipButton.setVisibility(View.VISIBLE);
				// Listeners are detached while the stored values are loaded, so setting the
				// progress raises no change callbacks into this activity; they are then attached
				// again, together with the opacity bar's.
				contrastSeek.setOnSeekBarChangeListener(null);
				brightnessSeek.setOnSeekBarChangeListener(null);
				saturationSeek.setOnSeekBarChangeListener(null);
				contrastSeek.setProgress(((FilterImageview) touchView).getCoSeekVal());
				brightnessSeek.setProgress(((FilterImageview) touchView).getBrSeekVal());
				saturationSeek.setProgress(((FilterImageview) touchView).getSaSeekVal());
				opacitySeek.setOnSeekBarChangeListener(this);
				contrastSeek.setOnSeekBarChangeListener(this);
				brightnessSeek.setOnSeekBarChangeListener(this);
				saturationSeek.setOnSeekBarChangeListener(this);
				flipButton.startAnimation(zoomOutAnim);
				// selectedView is only ever set to a FilterImageview here or to null in
				// HideOnTouchListener, which is what lets onStopTrackingTouch cast it.
				selectedView = touchView;
			}
			// Hidden here; onTouchUpCallback shows the panel again when the finger lifts from a
			// filter image.
			seekbarLayout.setVisibility(View.GONE);
			if (resContainer.getVisibility() == View.VISIBLE) {
				hideResContainer();
			}
		}
		// Clearing touchedView makes the next onTouchDown treat even this same view as new and
		// reload its state; until then the alpha bar changes no sticker.
		touchedView = null;
	}

	/**
	 * Turns off the border of every text and drawable sticker in textStickerLayout; children of
	 * other types are skipped. Runs before a save and before a new text sticker is added.
	 */
	public void clearTextBorders() {
		int count = textStickerLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = textStickerLayout.getChildAt(i);
			if (view instanceof TextStickerView) {
				((TextStickerView) view).setBorderVisibility(false);
			}
			if (view instanceof StickerView) {
				((StickerView) view).setBorderVisibility(false);
			}
		}
	}

	/**
	 * touchedView is assigned before the alpha bar is moved, so the AlphaSeekListener call
	 * triggered by setProgress writes the sticker's own value back to it rather than to the
	 * previously touched sticker. For a StickerView the alpha bar is shown and the resource panel
	 * hidden on every touch; every touch hides the flip button and the filter panel.
	 */
	@Override
	public void onTouchDown(View v) {
		if (v != touchedView) {
			touchedView = v;
			if (touchedView instanceof StickerView) {
				stickerAlphaSeek.setProgress(((StickerView) touchedView).getAlphaProg());
			} else {
				stickerSeekbarLayout.setVisibility(View.GONE);
			}
		}
		if (touchedView instanceof StickerView) {
			stickerSeekbarLayout.setVisibility(View.VISIBLE);
			hideResContainer();
		}
		flipButton.setVisibility(View.GONE);
		hideSeekbarLayout();
	}

	@Override
	public void onTouchUp(View lastTouchedView) {
	}

	/**
	 * Shows the filter panel after the finger lifts from a filter image, pairing with
	 * onTouchCallback, which hides it.
	 */
	@Override
	public void onTouchUpCallback(View touchView) {
		if (touchView instanceof FilterImageview) {
			seekbarLayout.setVisibility(View.VISIBLE);
			seekbarLayout.startAnimation(slideUpAnim);
		}
	}

	/**
	 * Creates temp1.jpg in the external storage root and passes its file URI as EXTRA_OUTPUT, so
	 * the camera writes the picture there; onActivityResult reads it back through cameraUri under
	 * request code 9062. An IOException from createNewFile is only logged and the capture still
	 * starts.
	 */
	public void captureFromCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = new File(Environment.getExternalStorageDirectory(), "temp1.jpg");
		try {
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (tempFile != null) {
			cameraUri = Uri.fromFile(tempFile);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(takePictureIntent, 9062);
		}
	}

	/**
	 * Lets the user choose any image through a chooser; the picked URI comes back in data under
	 * request code 9072.
	 */
	public void pickFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(
				Intent.createChooser(intent,
						getString(R.string.select_picture)),
										9072);
	}

	/**
	 * On an OK result, gallery and camera images replace the picture in imageView and resize the
	 * canvas to it, while text results become a TextInfo built from the returned extras, with
	 * defaults for any missing key.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 9072) {
				try {
					workBitmap = ImageUtils.loadBitmapFromUri(data.getData(), this, mainLayout.getWidth());
					// A null load is turned into an exception so it takes the same toast path as a
					// failed decode.
					if (workBitmap == null) throw new Exception();
					workBitmap = ImageUtils.scaleBitmap(workBitmap, canvasWidth, availableHeight);
					imageView.setImageBitmap(workBitmap);
					canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(workBitmap.getWidth(), workBitmap.getHeight()));
					canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
				}
			}
			if (requestCode == 9062) {
				try {
					workBitmap = ImageUtils.loadBitmapFromUri(cameraUri, this, mainLayout.getWidth());
					if (workBitmap == null) throw new Exception();
					workBitmap = ImageUtils.scaleBitmap(workBitmap, canvasWidth, availableHeight);
					imageView.setImageBitmap(workBitmap);
					canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(workBitmap.getWidth(), workBitmap.getHeight()));
					canvasLayout.setBackgroundColor(Color.TRANSPARENT);
					canvasLayout.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
				}
			}
			if(requestCode == textRequestCode) {
				Bundle b = data.getExtras();
				TextInfo textInfo = new TextInfo();
				textInfo.setX(b.getInt("X", 0));
				textInfo.setY(b.getInt("Y", 0));
				textInfo.setWidth(b.getInt("wi", ImageUtils.dpToPx(this, 200)));
				textInfo.setHeight(b.getInt("he", ImageUtils.dpToPx(this, 200)));
				textInfo.setText(b.getString("text", ""));
				textInfo.setFontName(b.getString("fontName", ""));
				textInfo.setTextColor(b.getInt("tColor", Color.parseColor("#4149b6")));
				textInfo.setTextAlpha(b.getInt("tAlpha", 100));
				textInfo.setShadowColor(b.getInt("shadowColor", Color.parseColor("#7641b6")));
				textInfo.setShadowProg(b.getInt("shadowProg", 5));
				textInfo.setBgColor(b.getInt("bgColor", 0));
				textInfo.setBgDrawable(b.getString("bgDrawable", "0"));
				textInfo.setBgAlpha(b.getInt("bgAlpha",255));
				textInfo.setRotation(b.getFloat("rotation", 0.0f));

				// A new text clears existing borders, goes on top of textStickerLayout and gets a
				// TouchHandler carrying the shared gesture detector, which makes it
				// double-tappable for later edits.
				if(!textEditing) {
					clearTextBorders();
					TextStickerView textStickerView = new TextStickerView(this);
					textStickerLayout.addView(textStickerView);
					textStickerView.setTextInfo(textInfo);
					textStickerView.setOnTouchListener(
							new TouchHandler()
									.setMovable(true)
									.setCallback(this)
									.setGestureDetector(gestureDetector)
					);
				}else {
					// In edit mode the last child is the sticker that was double-tapped, because
					// bringToFront put it there; the flag is cleared after the update.
					TextStickerView textStickerView =
							(TextStickerView) textStickerLayout.getChildAt(textStickerLayout.getChildCount() - 1);
					textStickerView.setTextInfo(textInfo);
					textEditing = false;
				}

			}
		}else if(requestCode == textRequestCode) {
			// A cancelled text edit still clears the flag, so the next new text is added rather
			// than replacing the topmost sticker.
			textEditing = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When online, starts loading an interstitial whose listener shows it as soon as it loads,
	 * then finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
        if(appState.isConnected()) {
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialAd();
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {
                }
            });
        }
		finish();
	}

	/**
	 * The three resource tabs share one rule: a tap acts only when the panel is not showing or
	 * another tab is selected, so tapping the open tab again changes nothing. Acting marks that
	 * tab's button with crop_buttons1, resets the other two to crop_buttons, shows only that tab's
	 * list, hides both seek bar panels and slides the resource panel up.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sticker:
			case R.id.btn_sticker_lay:
			case R.id.btn_sticker_rel:
				if (resContainer.getVisibility() == View.GONE
						|| selectedTab != 3) {
					selectedTab = 3;
					findViewById(R.id.btn_sticker_lay).setBackgroundResource(
							R.drawable.crop_buttons1);
					findViewById(R.id.btn_bg_lay).setBackgroundResource(
							R.drawable.crop_buttons);
					findViewById(R.id.btn_overlay_lay).setBackgroundResource(
							R.drawable.crop_buttons);
					stickerRecycler.setVisibility(View.VISIBLE);
					overlayRecycler.setVisibility(View.GONE);
					defaultFacesRecycler.setVisibility(View.GONE);
					stickerSeekbarLayout.setVisibility(View.GONE);
					hideSeekbarLayout();
					showResContainer();
				}
				break;
			case R.id.btn_text:
			case R.id.btn_text_lay:
			case R.id.btn_text_rel:
				// All filter and sticker controls are hidden before TextActivity opens.
				flipButton.setVisibility(View.GONE);
				seekbarLayout.setVisibility(View.GONE);
				stickerSeekbarLayout.setVisibility(View.GONE);
				openTextEditor();
				break;
			case R.id.btn_flip:
				if (selectedView != null) {
					// Toggles the mirror: -180 returns to 0, and any other angle, including 0,
					// becomes -180.
					selectedView.setRotationY(selectedView.getRotationY() == -180 ? 0 : -180);
					selectedView.invalidate();
				}
				break;
			case R.id.btn_bg:
			case R.id.btn_bg_lay:
			case R.id.btn_bg_rel:
				if (resContainer.getVisibility() != View.VISIBLE
						|| selectedTab != 1) {
					selectedTab = 1;
					findViewById(R.id.btn_bg_lay).setBackgroundResource(
							R.drawable.crop_buttons1);
					findViewById(R.id.btn_overlay_lay).setBackgroundResource(
							R.drawable.crop_buttons);
					findViewById(R.id.btn_sticker_lay).setBackgroundResource(
							R.drawable.crop_buttons);
					defaultFacesRecycler.setVisibility(View.VISIBLE);
					stickerRecycler.setVisibility(View.GONE);
					overlayRecycler.setVisibility(View.GONE);
					stickerSeekbarLayout.setVisibility(View.GONE);
					hideSeekbarLayout();
					showResContainer();
				}
				break;
			case R.id.btn_overlay:
			case R.id.btn_overlay_lay:
			case R.id.btn_overlay_rel:
				if (resContainer.getVisibility() != View.VISIBLE
						|| selectedTab != 2) {
					selectedTab = 2;
					findViewById(R.id.btn_overlay_lay).setBackgroundResource(
							R.drawable.crop_buttons1);
					findViewById(R.id.btn_bg_lay).setBackgroundResource(
							R.drawable.crop_buttons);
					findViewById(R.id.btn_sticker_lay).setBackgroundResource(
							R.drawable.crop_buttons);
					overlayRecycler.setVisibility(View.VISIBLE);
					defaultFacesRecycler.setVisibility(View.GONE);
					stickerRecycler.setVisibility(View.GONE);
					stickerSeekbarLayout.setVisibility(View.GONE);
					hideSeekbarLayout();
					showResContainer();
				}
				break;

			// Toggles the resource panel; opening it also hides both seek bar panels.
			case R.id.btn_up_down:
				if (resContainer.getVisibility() != View.VISIBLE) {
					stickerSeekbarLayout.setVisibility(View.GONE);
					showResContainer();
					hideSeekbarLayout();
				} else {
					hideResContainer();
				}
				break;
		}
	}

	/**
	 * All setup below depends on appState.isConnected(); when it reports no connection, only a
	 * toast is shown and no views, listeners or ads are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_image);
		appState=new AppState(this);
		if(appState.isConnected())
		{
			outlineTextView = new OutlineTextView(getApplicationContext());
			textFrame = findViewById(R.id.frame_txt);
			adView=findViewById(R.id.adView);
			interstitialAd=new InterstitialAd(this);
			textFrame.addView(outlineTextView);

			slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up1);
			slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
			zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
			zoomInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in);

			stickerSeekbarLayout = findViewById(R.id.sticker_seekbar_layout);
			seekbarLayout = findViewById(R.id.seekbar_layout);

			upDownButton = findViewById(R.id.btn_up_down);
			resContainer = findViewById(R.id.res_container);
			textStickerLayout = findViewById(R.id.txt_sticker_rel);
			flipButton = findViewById(R.id.btn_flip);
			canvasLayout = findViewById(R.id.rel);
			mainLayout = findViewById(R.id.main_rel);
			imageView = findViewById(R.id.image);
			overlayImageView = findViewById(R.id.iv_overlay);
			erasedImage = findViewById(R.id.erased_image);

			imageView.setOnTouchListener(new HideOnTouchListener());

			seekbarLayout.setOnTouchListener(new ConsumeTouchListener());

			stickerRecycler = findViewById(R.id.sticker_recyclerview);
			stickerRecycler.setHasFixedSize(true);
			LinearLayoutManager stickersLayoutManager = new LinearLayoutManager(this);
			stickersLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			stickerRecycler.setLayoutManager(stickersLayoutManager);
			stickerAdapter = new StickerAdapter(this, stickerIds);
			stickerRecycler.setAdapter(stickerAdapter);
			stickerAdapter.setClickListener(new StickerSelectListener());

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenHeight = dm.heightPixels;
			// Example: on a 1080 by 1920 display with conversions of 6, 321 and 150, canvasWidth
			// is 1074 and availableHeight is 1920 - 321 - 150 = 1449.
			canvasWidth = dm.widthPixels - ImageUtils.dpToPx(this, 2);
			availableHeight = screenHeight - ImageUtils.dpToPx(this, 107);
			availableHeight -= ImageUtils.dpToPx(this, 50);
			// The first background load and the tap on the background tab are deferred through
			// DelayedInitRunnable instead of running inside onCreate.
			canvasLayout.post(new DelayedInitRunnable());
			findViewById(R.id.btn_back).setOnClickListener(new BackClickListener());
			findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// saveImage runs synchronously, so the file and AppState.savedBitmap are set
					// before ShareActivity starts; a failed save opens no share screen.
					if (saveImage()) {
						startActivity(new Intent(EditImage.this, ShareActivity.class));
					}
				}
			});

			stickerAlphaSeek = findViewById(R.id.stopseek);

			opacitySeek = findViewById(R.id.opseek);
			contrastSeek = findViewById(R.id.coseek);
			brightnessSeek = findViewById(R.id.brseek);
			saturationSeek = findViewById(R.id.saseek);
			// The alpha bar gets its own listener now; the four filter bars get this activity as
			// listener only once a filter image is touched.
			stickerAlphaSeek.setOnSeekBarChangeListener(new AlphaSeekListener());
			initGestureDetector();
			defaultFacesRecycler = findViewById(R.id.default_faces_recyclerview);
			defaultFacesRecycler.setHasFixedSize(true);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			defaultFacesRecycler.setLayoutManager(layoutManager);
			faceAdapter = new FaceAdapter(this, defaultFaceIds, showAll);
			defaultFacesRecycler.setAdapter(faceAdapter);
			faceAdapter.setClickListener(new BackgroundSelectListener());
			overlayRecycler = findViewById(R.id.rv_overlay);
			overlayRecycler.setHasFixedSize(true);
			LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(this);
			overlayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			overlayRecycler.setLayoutManager(overlayLayoutManager);
			overlayAdapter = new OverlayAdapter(this, overlayIds, showAll);
			overlayRecycler.setAdapter(overlayAdapter);
			overlayAdapter.setClickListener(new OverlayAdapter.OverlayClickListener() {
				@Override
				public void onItemClick(int i, int ol) {

					// Overlay picks are never forced, so loadOverlay sets bgLoaded only when
					// showAll is true.
					loadOverlay(ol,false);
				}
			});
            // One AdRequest is built here and reused for the banner and for every interstitial
            // load.
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
            adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
            adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Toast.makeText(getApplicationContext(),"Ad failed to load! error code: "+errorCode, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdLeftApplication() {
					Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onAdClosed() {
					Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
				}
			});

			adView.loadAd(adRequest);

            // The interstitial from this first load is shown through showInterstitialAd as soon as
            // it finishes loading.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialAd();
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {
                }
            });
		}
		else
		{
			Toast.makeText(this,R.string.check_connection,Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adView stays null when onCreate skipped setup, hence the null checks here, in onPause
		// and in onDestroy.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the bitmaps this screen holds, deletes the camera file if one was made and
		// destroys the banner before calling super.
		if (sharedBitmap != null) {
			sharedBitmap.recycle();
			sharedBitmap = null;
		}

		if (workBitmap != null) {
			workBitmap.recycle();
			workBitmap = null;
		}

		if (tempBitmap != null) {
			tempBitmap.recycle();
			tempBitmap = null;
		}

		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}

		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();

	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/**
	 * Only the opacity bar reacts while dragging: alpha is 255 minus progress, so progress 0
	 * leaves erasedImage opaque at 255 and progress 55 gives 200. The other bars take effect in
	 * onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.opseek) {
			erasedImage.setImageAlpha(255 - progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * On release, the contrast, brightness and saturation bars snap to their neutral value when
	 * close to it: brightness released at 24, 25 or 26 becomes 25, and the others released at 46
	 * to 54 become 50, so 53 snaps to 50 while 55 stays. The listener is removed around
	 * setProgress so the snap raises no callback here.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBar.getId() != R.id.opseek) {
			int progress = seekBar.getProgress();
			// Snap the seek bar to its neutral value when released close to it
			if(seekBar.getId() == R.id.brseek) {
				if (progress > 23 && progress < 27) {
					seekBar.setOnSeekBarChangeListener(null);
					seekBar.setProgress(25);
					seekBar.setOnSeekBarChangeListener(this);
				}
			}else {
				if (progress > 45 && progress < 55) {
					seekBar.setOnSeekBarChangeListener(null);
					seekBar.setProgress(50);
					seekBar.setOnSeekBarChangeListener(this);
				}
			}
			// All three current bar values are copied into the selected filter image, not only the
			// one released, and applyFilter then redraws it.
			if (selectedView != null) {
				((FilterImageview) selectedView).setCoSeekVal(contrastSeek.getProgress());
				((FilterImageview) selectedView).setBrSeekVal(brightnessSeek.getProgress());
				((FilterImageview) selectedView).setSaSeekVal(saturationSeek.getProgress());
				((FilterImageview) selectedView).applyFilter();
			}
		}
	}

	/**
	 * Cancel keeps the current background. OK fills canvasLayout with the colour, stretches it to
	 * MATCH_PARENT and clears imageView, so the colour alone forms the background; the overlay
	 * view is left as it is.
	 */
	class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

		@Override
		public void onCancel(AmbilWarnaDialog dialog) {
		}

		@Override
		public void onOk(AmbilWarnaDialog dialog, int colorInt) {
			canvasLayout.setBackgroundColor(colorInt);
			backgroundColor = colorInt;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			canvasLayout.setLayoutParams(layoutParams);
			imageView.setImageBitmap(null);
			bgLoaded = true;
		}
	}

	/**
	 * Converts the zero-based list position to the one-based index that addStickerByIndex expects.
	 */
	class StickerSelectListener implements StickerAdapter.StickerClickListener {

		@Override
		public void onItemClick(int position, int resourceId) {
			addStickerByIndex(position + 1);
		}
	}

	/**
	 * Does the same as onBackPressed: when online, it starts an interstitial load that shows the
	 * ad once loaded, then finishes the activity.
	 */
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(appState.isConnected()) {
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
            }
			finish();
		}
	}

	/**
	 * Runs once canvasLayout handles its post, then posts again on mainLayout, so
	 * PostBackgroundRunnable runs one message later still.
	 */
	class DelayedInitRunnable implements Runnable {

		@Override
		public void run() {
			mainLayout.post(new PostBackgroundRunnable());
		}

		class PostBackgroundRunnable implements Runnable {

			@Override
			public void run() {
				// Math.random() is in [0, 1), so randomNumber is 1 to 25: 0.0 gives 1 and 0.999
				// gives 25. The drawable is then looked up by the name b plus that number.
				int randomNumber = (int) (Math.random() * 25) + 1;
				int bgResId = getResources().getIdentifier("b" + randomNumber, "drawable", getPackageName());

				loadBackground(bgResId, true);
				// erasedImage gets the bitmap from AppState.defaultBitmap and a movable, scalable
				// TouchHandler allowing scale down to 0.1 and calling back into this activity. It
				// has no gesture detector, so double taps only ever come from text stickers.
				erasedImage.setOrgBit(AppState.defaultBitmap);
				erasedImage.setOnTouchListener(new TouchHandler()
												.setMovable(true)
												.setMinScale(0.1f)
												.setCallback(EditImage.this)
												.setScalable(true)
				);
				// A programmatic tap on the background tab opens the resource panel on the
				// background list at start.
				findViewById(R.id.btn_bg).performClick();
			}
		}
	}

	/**
	 * Positions 0 to 2 are the colour picker, camera and gallery; positions 3 to 7 load the
	 * background with force, and later positions load it without force, so loadBackground sets
	 * bgLoaded for them only when showAll is true.
	 */
	class BackgroundSelectListener implements FaceAdapter.FaceClickListener {

		@Override
		public void onItemClick(int position, int resourceId) {
			if (position == 0) {
				openColorPicker();
			} else if (position == 1) {
				captureFromCamera();
			} else if (position == 2) {
				pickFromGallery();
			} else if (position > 2 && position < 8) {
				loadBackground(resourceId,true);
				bgLoaded = true;
			} else {
				loadBackground(resourceId,false);
			}
		}
	}

	/**
	 * Touching the main image clears both selections and hides the flip button, the sticker alpha
	 * bar and the filter panel. Returning false leaves the event unconsumed by this listener.
	 */
	class HideOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			stickerSeekbarLayout.setVisibility(View.GONE);
			flipButton.setVisibility(View.GONE);
			hideSeekbarLayout();
			touchedView = null;
			selectedView = null;
			return false;
		}
	}

	/**
	 * Consumes touches that reach the filter panel itself; the seek bars inside it get events
	 * first and still work, and touches on its empty area stop here instead of reaching the views
	 * beneath.
	 */
	class ConsumeTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	/**
	 * Applies alpha live while dragging, but only when touchedView is a StickerView; with no
	 * touched sticker the bar moves without effect.
	 */
	class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (touchedView != null) {
				if (touchedView instanceof StickerView) {
					((StickerView) touchedView).setAlphaProg(progress);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

}
