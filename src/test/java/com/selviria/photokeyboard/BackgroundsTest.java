/*
 * Robolectric tests of the keyboard background flows, all starting from the home StartActivity.
 * They pick a gallery or camera photo through SelviriaChooseImageActivity and CropActivity for one
 * orientation and then clear it, choose a bundled default background, and leave the chooser after
 * a reminder notification. Gallery answers the media queries the chooser makes for picked images.
 * The checks read the background files under files/, the Utils flags, the keyboard view's
 * background pixels, and the alarms and activity starts that Robolectric records.
 */
package com.selviria.photokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Native graphics mode makes bitmap decoding, compression and pixel reads real, and the byte and
 * colour comparisons depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundsTest {

	/** The gallery's MediaStore: one image row whose DATA column is {@link #path}. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance; choose sets it before
		 * delivering the pick result.
		 */
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Ignores the URI and selection, so every query gets this one row.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri u) { return "image/jpeg"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public Bundle call(String m, String a, Bundle e) { // scan_file: the file keeps its file:// URI
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(a)));
			return b;
		}
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	StartActivity home;

	@Before
	public void setUp() throws Exception {
		// Static settings outlive a single test, so each test here starts with no photo, no
		// colour, no online theme and default heights.
		Utils.isPhotoSet = Utils.isLandScapePhotoSet = false;
		Utils.isKeyboardBgColorSet = Utils.isKeyboardBgColorSetLand = false;
		Utils.onlineThemeSelected = false;
		Utils.DynamicKeyboardHeight = Utils.DynamicKeyboardHeightLandScape = -1;
		Utils.dictionaryisLoad = false; // lets the home screen write its first-run theme background again
		Robolectric.setupContentProvider(Gallery.class, "media");
		TestSupport.enableKeyboard();
		// setup drives the home activity through create, start and resume before the tests press
		// its buttons.
		home = Robolectric.buildActivity(StartActivity.class).setup().get();
		TestSupport.finishBackgroundWork();
	}

	@Test
	public void galleryPhotoForPortraitIsCroppedShownAndCleared() throws Exception {
		// Baseline: before any photo is chosen, the portrait file must hold the first bundled
		// background.
		byte[] theme = asset("background/01.png");
		assertArrayEquals(theme, bytes("keyboard_image.png"));
		SelviriaChooseImageActivity ch = chooser();
		File f = choose(ch, false, false, Color.RED);
		assertTrue(Utils.isPhotoSet);
		assertFalse(Utils.isLandScapePhotoSet);
		// A portrait crop is saved at screen width by a third of the screen height.
		assertSize(f, Utils.w, Utils.h / 3);
		// Only the file for the chosen orientation changes.
		assertArrayEquals(theme, bytes("keyboard_image_land.png"));
		// The rebuilt keyboard background must now show the red photo.
		assertEquals(Color.RED, keyboardColor());

		clear(ch);
		assertFalse(Utils.isPhotoSet);
		// Clearing writes the theme image back into the same file.
		assertArrayEquals(theme, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void cameraPhotoForLandscapeIsCroppedShownAndCleared() throws Exception {
		byte[] theme = asset("background/01.png");
		assertArrayEquals(theme, bytes("keyboard_image.png"));
		SelviriaChooseImageActivity ch = chooser();
		File f = choose(ch, true, true, Color.BLUE);
		assertTrue(Utils.isLandScapePhotoSet);
		assertFalse(Utils.isPhotoSet);
		// A landscape crop is saved at screen height by half the screen width.
		assertSize(f, Utils.h, Utils.w / 2);
		assertArrayEquals(theme, bytes("keyboard_image.png"));
		// Switches the configuration so the keyboard loads its landscape background.
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(Color.BLUE, keyboardColor());

		clear(ch);
		assertFalse(Utils.isLandScapePhotoSet);
		assertArrayEquals(theme, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void backFromReminderNotificationReschedulesAndGoesHome() throws Exception {
		ShowNotification service = Robolectric.setupService(ShowNotification.class);
		service.PhotoNotification();
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The chooser is opened through the notification's own content intent, as a tap on the
		// reminder would open it.
		Intent it = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		SelviriaChooseImageActivity ch = Robolectric.buildActivity(SelviriaChooseImageActivity.class, it).setup().get();
		ShadowAlarmManager am = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));

		long now = System.currentTimeMillis();
		ch.findViewById(R.id.btnBack).performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
		assertEquals(1, am.getScheduledAlarms().size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The rescheduled reminder lies more than six days ahead and then repeats daily.
		assertTrue(alarm.getTriggerAtMs() > now + 6 * AlarmManager.INTERVAL_DAY);
		assertEquals(ShowNotification.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Intent next = shadowOf(ch).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		// CLEAR_TASK makes the home screen start as a fresh task.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(ch.isFinishing());
	}

	@Test
	public void defaultBackgroundTapSetsBothOrientations() throws Exception {
		DefaultBackgroundActivity d = open(home, R.id.choose_default, DefaultBackgroundActivity.class);
		ListView list = (ListView) d.findViewById(R.id.bglist);
		// The list has one row per file in assets/defaultbackgrounds.
		assertEquals(home.getAssets().list("defaultbackgrounds").length, list.getAdapter().getCount());
		ImageView row = (ImageView) list.getChildAt(2).findViewById(R.id.bgImage);
		// The image loader delivers decoded rows in batches, 200 ms (of the looper clock) apart.
		TestSupport.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return row.getDrawable() != null;
		});
		assertNotNull(row.getDrawable());

		byte[] bg = asset("defaultbackgrounds/" + list.getAdapter().getItem(2));
		// sameAs compares decoded pixels, so the row must show exactly the asset image.
		assertTrue(((BitmapDrawable) row.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(bg, 0, bg.length)));
		// Tapping row 2 must copy that asset byte for byte into both background files.
		list.performItemClick(list.getChildAt(2), 2, 2);
		for (String n : new String[] { "keyboard_image.png", "keyboard_image_land.png" })
			assertArrayEquals(bg, Files.readAllBytes(new File(home.getFilesDir(), n).toPath()));
		assertTrue(Utils.isPhotoSet && Utils.isLandScapePhotoSet);
		assertTrue(d.isFinishing());
	}

	@Test
	public void clearButtonFollowsOrientationAndCancelsChangeNothing() throws Exception {
		SelviriaChooseImageActivity ch = chooser();
		View clear = ch.findViewById(R.id.btnClearBg);
		// The clear button is hidden while no photo is set.
		assertEquals(View.GONE, clear.getVisibility());
		// A cancelled pick opens no crop screen.
		ch.findViewById(R.id.frmGallery).performClick();
		// Delivers a cancelled pick result for the gallery request just started.
		shadowOf(ch).receiveResult(shadowOf(ch).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(ch).getNextStartedActivity());

		choose(ch, false, false, Color.GREEN);
		assertEquals(View.VISIBLE, clear.getVisibility());
		// The clear button tracks the selected orientation: landscape has no photo here and
		// portrait does.
		ch.findViewById(R.id.landscapeButton).performClick();
		assertEquals(View.GONE, clear.getVisibility());
		ch.findViewById(R.id.potraitButton).performClick();
		assertEquals(View.VISIBLE, clear.getVisibility());

		// Backing out of the crop screen keeps the photo already set.
		File f = new File(home.getFilesDir(), "keyboard_image.png");
		byte[] before = Files.readAllBytes(f.toPath());
		// Writes a yellow photo to the camera output file, so the crop screen opened with flg
		// false has an image to load.
		photo(StartActivity.mFileTemp, Color.YELLOW);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("flg", false)).setup().get();
		crop.findViewById(R.id.BackButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertArrayEquals(before, Files.readAllBytes(f.toPath()));

		// From the home screen (no notification), back schedules nothing and opens nothing.
		ShadowAlarmManager am = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		// Captured before back, so any changed or extra alarm would show up.
		long at = am.peekNextScheduledAlarm().getTriggerAtMs(); // the reminder the saved photo scheduled
		ch.onBackPressed();
		assertEquals(1, am.getScheduledAlarms().size());
		assertEquals(at, am.peekNextScheduledAlarm().getTriggerAtMs());
		assertNull(shadowOf(ch).getNextStartedActivity());
	}

	private SelviriaChooseImageActivity chooser() {
		return open(home, R.id.choose_image, SelviriaChooseImageActivity.class);
	}

	/**
	 * Clicks the button, asserts that the started intent targets cls, and builds that activity
	 * from the same intent.
	 */
	private static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
		from.findViewById(button).performClick();
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Takes a photo of one colour (camera or gallery), crops it and saves it; returns the keyboard file. */
	private File choose(SelviriaChooseImageActivity ch, boolean land, boolean camera, int color) throws Exception {
		if (land)
			ch.findViewById(R.id.landscapeButton).performClick();
		// Camera and gallery differ only in how the photo arrives: the camera writes to the file
		// named in EXTRA_OUTPUT, while the gallery result carries a content URI that Gallery
		// resolves to the file path.
		ch.findViewById(camera ? R.id.frmCamera : R.id.frmGallery).performClick();
		Intent pick = shadowOf(ch).getNextStartedActivity();
		Intent data = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			assertEquals(Uri.fromFile(StartActivity.mFileTemp), out);
			photo(new File(out.getPath()), color);
		} else {
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			File f = new File(home.getCacheDir(), "picked.jpg");
			photo(f, color);
			Gallery.path = f.getAbsolutePath();
			data = new Intent().setData(Uri.parse("content://media/external/images/media/5"));
		}
		shadowOf(ch).receiveResult(pick, Activity.RESULT_OK, data);
		Intent cropIntent = shadowOf(ch).getNextStartedActivity();
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
		Bitmap c = crop.civ.getCroppedImage();
		// The crop frame's aspect ratio must be 10/4 = 2.5 for landscape or 10/6 ≈ 1.67 for
		// portrait, within 0.05.
		assertEquals(land ? 10 / 4.0 : 10 / 6.0, c.getWidth() / (double) c.getHeight(), 0.05);
		crop.findViewById(R.id.save_btn).performClick();
		// Saving finishes the crop screen only after its work completes, so the test waits for
		// that.
		TestSupport.await(crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop activity was built separately, so its result is handed to the chooser here.
		shadowOf(ch).receiveResult(cropIntent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, ch.findViewById(R.id.btnClearBg).getVisibility());
		return new File(home.getFilesDir(), land ? "keyboard_image_land.png" : "keyboard_image.png");
	}

	private void clear(SelviriaChooseImageActivity ch) throws InterruptedException {
		View b = ch.findViewById(R.id.btnClearBg);
		b.performClick();
		// Clearing completes asynchronously, and the button hides once it is done.
		TestSupport.await(() -> b.getVisibility() == View.GONE);
	}

	/** Centre pixel of the keyboard's background, rounded to pure colours. */
	private int keyboardColor() throws Exception {
		Bitmap b = ((BitmapDrawable) new TestSupport.Ime(home).view.getBackground()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Each channel above 128 becomes 255 and the rest become 0, so JPEG noise such as (250, 3,
		// 2) still reads as pure red.
		return Color.rgb(Color.red(p) > 128 ? 255 : 0, Color.green(p) > 128 ? 255 : 0, Color.blue(p) > 128 ? 255 : 0);
	}

	private static void photo(File f, int color) throws Exception {
		// 800x600 is 4:3, so the crop frame must trim it to reach the asserted ratios.
		Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	private static void assertSize(File f, int w, int h) {
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		// Comparing one "WxH" string makes a failure show both dimensions at once.
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}

	private byte[] bytes(String file) throws Exception {
		return Files.readAllBytes(new File(home.getFilesDir(), file).toPath());
	}

	private byte[] asset(String name) throws Exception {
		try (InputStream in = home.getAssets().open(name)) {
			return in.readAllBytes();
		}
	}
}
