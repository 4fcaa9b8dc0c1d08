/*
 * Drives the theme features end to end: the theme grid in ThemeSetActivity, the
 * KEYBOARD_THEME_CHANGED broadcast, the MyNewNotifReceiver rotation alarm and ThemeInstallReciever
 * for newly installed packs. Tests check Utils statics, the THEME_PREFS entries and the
 * keyboard_image.png / keyboard_image_land.png files in the files directory. reset puts the
 * statics the tests read at known values before each test. folder and chosenPack store an earlier
 * choice as a fresh process would find it, and rotate sends the alarm's broadcast and idles the
 * looper so the receiver's work is done before asserting. Images are compared byte for byte
 * against assets or pack resources, and drawables by the one pixel color samples.
 */
package com.selviria.photokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.selviria.receivers.MyNewNotifReceiver;
import com.selviria.receivers.ThemeInstallReciever;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** Themes: the theme screen, the theme receivers (choose, rotate) and installed theme packs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {

	Context ctx = TestSupport.app();

	@Before
	public void reset() {
		Utils.onlineThemeSelected = Utils.isPhotoSet = Utils.isLandScapePhotoSet = Utils.isFromBoot = false;
		Utils.isKeyboardBgColorSet = Utils.isKeyboardBgColorSetLand = false;
		Utils.onlineSelectedThemePackageName = null;
		Utils.selectedOnlineThemeNo = Utils.totalOnlineThemes = 0;
		Utils.selectedThemeNo = 3;
		Utils.textColorCode = Utils.hintColorCode = Color.BLACK;
		Utils.swipeColorCode = -1;
		Utils.keyTransparency = 255;
		// Keyboard enabled and chosen, and the device offline, for every test.
		TestSupport.enableKeyboard();
	}

	@Test
	public void chooseThemeFromHomeScreen() throws Exception {
		Activity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		TestSupport.finishBackgroundWork();
		home.findViewById(R.id.change_style_btn).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ThemeSetActivity.class.getName(), next.getComponent().getClassName());
		// Built from the intent the home button started, so any extras it carries reach the theme
		// screen.
		Activity themes = Robolectric.buildActivity(ThemeSetActivity.class, next).setup().get();
		// Set again once both screens are up, so the value the click moves from is known.
		Utils.selectedThemeNo = 3;
		clickCell((GridView) themes.findViewById(R.id.themeSetGrid), 2); // 3wood: colours 14
		idle();

		assertEquals(Utils.char_colorCodes[14], Utils.textColorCode);
		assertEquals(Color.WHITE, Utils.textColorCode);
		assertEquals(Utils.swipe_colorCodes[14], Utils.swipeColorCode);
		// The -5 default makes a missing theme_no key fail the check rather than read as 0.
		assertEquals(0, Utils.selectedThemeNo);
		assertEquals(0, prefs().getInt("theme_no", -5));
		// Both orientations get the same asset: entry 14 of the background folder in
		// AssetManager.list order.
		assertArrayEquals(asset("background", 14), photo("keyboard_image.png"));
		assertArrayEquals(asset("background", 14), photo("keyboard_image_land.png"));
		assertTrue(themes.isFinishing());

		// A keyboard started after the choice picks up the chosen colours and drawables.
		MyKeyboardView kv = new TestSupport.Ime(home).keyboardView();
		assertEquals(Color.WHITE, kv.paint.getColor());
		assertEquals(Color.WHITE, Utils.tt.getCurrentTextColor());
		assertEquals(color(ctx.getResources().getDrawable(R.drawable.preview_bg10)), color(kv.popupDrawable));
		// Shows that preview_bg13 paints a different centre colour, so the match with preview_bg10
		// above is specific.
		assertNotEquals(color(ctx.getResources().getDrawable(R.drawable.preview_bg13)), color(kv.popupDrawable));
		// Theme 0 to 1 moves the colour index from 14 to 15: the index is the folder's offset plus
		// the theme number.
		fireRotationAlarm();
		assertEquals(1, Utils.selectedThemeNo);
		assertEquals(Utils.char_colorCodes[15], Utils.textColorCode);
	}

	@Test
	public void alarmRotatesToNextThemeOfFolder() throws Exception {
		// Folder 2neon has offset 7 (as UtilsJobsTest shows), so rotating from theme 2 to 3 reads
		// colour and background index 7 + 3 = 10.
		folder("2neon", 1, 2);
		rotate();
		assertEquals(3, Utils.selectedThemeNo);
		assertEquals(3, prefs().getInt("theme_no", -5));
		assertEquals(Utils.char_colorCodes[10], Utils.textColorCode);
		assertEquals(Utils.swipe_colorCodes[10], Utils.swipeColorCode);
		assertArrayEquals(asset("background", 10), photo("keyboard_image.png"));
	}

	@Test
	public void choosePackDrawsKeyboardWithPackDrawables() throws Exception {
		TestSupport.installThemePack();
		Activity themes = Robolectric.buildActivity(ThemeSetActivity.class).setup().get();
		GridView packs = (GridView) themes.findViewById(R.id.themeSetPacks);
		// The one installed pack is the grid's only cell.
		assertEquals(1, packs.getCount());
		ImageView icon = (ImageView) packs.getChildAt(0).findViewById(R.id.packIcon);
		// The icon is set asynchronously; await pumps the looper until it appears.
		TestSupport.await(() -> icon.getDrawable() != null);
		// The icon bitmap's pixel (1, 1) must equal the centre colour of the pack's album_icon
		// drawable.
		assertEquals(color(pack().getDrawable(pack().getIdentifier("album_icon", "drawable", TestSupport.PACK))),
				((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1));

		clickCell(packs, 0);
		idle();
		assertTrue(Utils.onlineThemeSelected);
		assertEquals(TestSupport.PACK, Utils.onlineSelectedThemePackageName);
		// The pack offers three themes, which is why rotation below wraps from 2 back to 0.
		assertEquals(3, Utils.totalOnlineThemes);
		assertEquals(0xFFFFF59D, Utils.textColorCode);
		assertEquals(0xFFFF4081, Utils.swipeColorCode);
		// Byte equality holds only if the app writes the pack's background0 resource unchanged.
		assertArrayEquals(packBackground(0), photo("keyboard_image.png"));

		// A plain Activity hosts the editor, so the keyboard's look can come only from the stored
		// choice.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyKeyboardView kv = new TestSupport.Ime(a).keyboardView();
		assertEquals(0xFFFFF59D, kv.paint.getColor());
		assertEquals(packColor("key_unpresed10"), color(kv.npd));
		assertEquals(packColor("key_presed10"), color(kv.npd_presed));
		assertEquals(packColor("preview_bg10"), color(kv.popupDrawable));
		// Shows that the app's own key_unpresed10 paints differently, so the matches above really
		// come from the pack.
		assertNotEquals(color(ctx.getResources().getDrawable(R.drawable.key_unpresed10)), color(kv.npd));
	}

	@Test
	public void rotationWrapsAtFolderAndPackEndUnlessFromBoot() throws Exception {
		// Theme 6 is the last one the folder reaches here: rotating from it wraps to 0.
		folder("1glass", 0, 6);
		rotate();
		assertEquals(0, Utils.selectedThemeNo);
		assertEquals(Utils.char_colorCodes[0], Utils.textColorCode);

		Utils.isFromBoot = true; // the boot's own alarm is swallowed once
		rotate();
		// The swallowed alarm leaves theme_no at 0 and clears the flag, so the next alarm rotates
		// again.
		assertEquals(0, prefs().getInt("theme_no", -5));
		assertFalse(Utils.isFromBoot);

		TestSupport.installThemePack();
		// Stored at theme 1 with Utils at its defaults: rotation to 2 must read the pack from
		// preferences.
		chosenPack(1);
		rotate();
		assertEquals(2, Utils.selectedOnlineThemeNo);
		assertEquals(0xFF1A1A1A, Utils.textColorCode);
		assertEquals(0xFF76FF03, Utils.swipeColorCode);
		assertArrayEquals(packBackground(2), photo("keyboard_image.png"));
		rotate();
		// From 2, the last of the pack's three themes, rotation wraps to 0; the landscape image
		// follows as well.
		assertEquals(0, Utils.selectedOnlineThemeNo);
		assertEquals(0xFFFFF59D, Utils.textColorCode);
		assertArrayEquals(packBackground(0), photo("keyboard_image_land.png"));

		// The pack uninstalled since: the keyboard keeps its look.
		shadowOf(ctx.getPackageManager()).removePackage(TestSupport.PACK);
		rotate();
		assertEquals(0xFFFFF59D, Utils.textColorCode);
		// The stored pack index is left at 0 when the pack is gone.
		assertEquals(0, prefs().getInt("onlineSelectedThemeNo", -5));
	}

	@Test
	public void userPhotoKeptByThemesAndPacks() throws Exception {
		// Three bytes that are no image, so any rewrite of the file would show.
		byte[] mine = { 1, 2, 3 };
		Files.write(new File(ctx.getFilesDir(), "keyboard_image.png").toPath(), mine);
		Utils.isPhotoSet = true;
		// theme_no -1 makes the change broadcast land on theme 0 of folder 1glass.
		folder("1glass", 0, -1);
		ctx.sendBroadcast(new Intent("KEYBOARD_THEME_CHANGED"));
		idle();
		assertEquals(Utils.char_colorCodes[0], Utils.textColorCode);
		assertArrayEquals(mine, photo("keyboard_image.png"));
		assertArrayEquals(asset("background", 0), photo("keyboard_image_land.png"));

		// The rotation alarm in a fresh process keeps the photo too.
		TestSupport.installThemePack();
		// The photo flag lives only in preferences while the static is false, so the receiver must
		// read the stored flag.
		prefs().edit().putBoolean("isPhotoSet", true).commit();
		Utils.isPhotoSet = false;
		chosenPack(0);
		rotate();
		// Stored at 0, the alarm moves the pack to theme 1 and writes only the landscape image.
		assertEquals(1, Utils.selectedOnlineThemeNo);
		assertArrayEquals(mine, photo("keyboard_image.png"));
		assertArrayEquals(packBackground(1), photo("keyboard_image_land.png"));
	}

	@Test
	public void installedPackAppliedAfterTwoSecondsThenRotatedDaily() throws Exception {
		TestSupport.installThemePack();
		// The host's part: the system's PACKAGE_ADDED, sent to the receiver by name (under
		// Robolectric the implicit one, with the package's data, does not reach it).
		ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + TestSupport.PACK))
				.setClass(ctx, ThemeInstallReciever.class).putExtra(Intent.EXTRA_REPLACING, false));
		// Still unapplied at 1.9 s of looper time and applied by 2.0 s, pinning the delay at two
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(Utils.onlineThemeSelected);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(Utils.onlineThemeSelected);
		assertEquals(0xFFFFF59D, Utils.textColorCode);
		assertArrayEquals(packBackground(0), photo("keyboard_image.png"));

		// The install leaves exactly the one daily alarm behind, which moves the pack from theme 0
		// to 1.
		fireRotationAlarm();
		assertEquals(1, Utils.selectedOnlineThemeNo);
		assertArrayEquals(packBackground(1), photo("keyboard_image_land.png"));
	}

	/** The one alarm a choice sets: daily, to MyNewNotifReceiver. */
	private void fireRotationAlarm() {
		ShadowAlarmManager am = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		// Fails if the choice left no alarm or several.
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(MyNewNotifReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		am.fireAlarm(alarm);
		idle();
	}

	/** A pack chosen earlier, at theme n, as a fresh process finds it: stored, Utils at its defaults. */
	private void chosenPack(int n) {
		// commit, not apply, so the values are stored before the receiver runs.
		prefs().edit().putBoolean("onlineThemeSelected", true)
				.putString("onlineSelectedThemePackageName", TestSupport.PACK).putInt("onlineSelectedThemeNo", n).commit();
		Utils.onlineThemeSelected = false;
		Utils.onlineSelectedThemePackageName = null;
		Utils.selectedOnlineThemeNo = Utils.totalOnlineThemes = 0;
	}

	private SharedPreferences prefs() {
		return ctx.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
	}

	/** The folder a user chose earlier, at theme theme_no. */
	private void folder(String name, int position, int themeNo) {
		// staticTheme true selects the folder path; position and theme_no say where in the folder
		// rotation starts.
		prefs().edit().putString("folderName", name).putInt("folderPosition", position).putInt("theme_no", themeNo)
				.putBoolean("staticTheme", true).commit();
	}

	/** The rotation alarm's broadcast. */
	private void rotate() {
		// An explicit intent by class reaches the receiver without any action filter.
		ctx.sendBroadcast(new Intent(ctx, MyNewNotifReceiver.class));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickCell(GridView grid, int pos) {
		// Calls the grid's item-click listener with the child view at pos, as a tap on that cell
		// does.
		grid.performItemClick(grid.getChildAt(pos), pos, grid.getItemIdAtPosition(pos));
	}

	private byte[] photo(String name) throws Exception {
		return Files.readAllBytes(new File(ctx.getFilesDir(), name).toPath());
	}

	private byte[] asset(String folder, int pos) throws Exception {
		// pos indexes the folder's listing from AssetManager.list, the same order the tests assume
		// the app uses.
		try (InputStream in = ctx.getAssets().open(folder + "/" + ctx.getAssets().list(folder)[pos])) {
			return in.readAllBytes();
		}
	}

	private Resources pack() throws Exception {
		return ctx.getPackageManager().getResourcesForApplication(TestSupport.PACK);
	}

	private byte[] packBackground(int n) throws Exception {
		// openRawResource returns the image's stored bytes, so equality with a written file holds
		// only if it was copied unchanged.
		try (InputStream in = pack().openRawResource(pack().getIdentifier("background" + n, "drawable", TestSupport.PACK))) {
			return in.readAllBytes();
		}
	}

	private int packColor(String drawable) throws Exception {
		return color(pack().getDrawable(pack().getIdentifier(drawable, "drawable", TestSupport.PACK)));
	}

	/** The colour a drawable paints at the middle of a 40 px square. */
	private static int color(Drawable d) {
		// A 40 px ARGB bitmap; the drawable is stretched over it, so drawables without an
		// intrinsic size still paint the sampled pixel.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 40, 40);
		d.draw(new Canvas(b));
		return b.getPixel(20, 20);
	}
}
