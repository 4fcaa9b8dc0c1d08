/*
 * Tests the app's background jobs and stored state. These are settings that
 * Utils.setStaticVariables brings back, the English dictionary copy and loading with contact and
 * user-dictionary words, keyboard image writing, gallery picks scaled for the screen, the setup
 * screen returning, the privacy page choice, the pack icon caches and the sample size. Rows is a
 * ContentProvider registered in reset for four authorities; it answers from the static ROWS map,
 * so a test fills ROWS before starting the code that queries. reset also clears the Utils statics
 * the tests read and points Utils.rootPath at the files directory.
 */
package com.selviria.photokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selviria.online.FileCache;
import com.selviria.online.MemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The jobs Utils, AppStatus, InputMethodChangedReceiver and the online caches do for their callers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsJobsTest {

	/** Rows the device's providers hold, by authority (+ ":" first selection argument): column, values... */
	static final Map<String, String[]> ROWS = new HashMap<>();

	public static class Rows extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The key is the authority, plus ":" and the first selection argument when arguments
			// are given: a query on authority media with arguments starting "5" reads the
			// "media:5" entry.
			String[] r = ROWS.get(u.getAuthority() + (a == null ? "" : ":" + a[0]));
			// With no entry, the cursor has one column named "other" and no rows.
			MatrixCursor c = new MatrixCursor(new String[] { r == null ? "other" : r[0] });
			// r[0] is the column name; each later value becomes one row.
			for (int i = 1; r != null && i < r.length; i++) c.addRow(new Object[] { r[i] });
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	Context app;

	@Before
	public void reset() {
		app = TestSupport.app();
		// Cleared before the providers are registered, so no test sees another test's rows.
		ROWS.clear();
		for (String a : new String[] { "com.android.contacts", "user_dictionary", "media", "com.android.providers.media.documents" })
			Robolectric.setupContentProvider(Rows.class, a);
		Utils.SuggestionWords.clear();
		Utils.langueges.clear();
		Utils.dictionaryisLoad = Utils.onlineThemeSelected = Utils.isPhotoSet = Utils.isLandScapePhotoSet = false;
		Utils.CurrentLang = Utils.selectedLang = Utils.CurrentFontStyle = 0;
		Utils.selectLangName = "English";
		// Points the app's storage root at this test's files directory.
		Utils.rootPath = app.getFilesDir().getAbsolutePath();
	}

	@Test
	public void settingsLanguagesFontAndColourComeBackAfterRestart() {
		// Starts false so the checkbox click below is what turns it on.
		Utils.isVibrateOn = false;
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		idle();
		s.findViewById(R.id.checkBox3).performClick();
		s.findViewById(R.id.pageDisplay).performClick();
		idle();
		s.findViewById(R.id.textColorBtn).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((GridView) d.findViewById(R.id.ambilGrid)).performItemClick(null, 5, 5);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView langs = Robolectric.buildActivity(LangActivity.class).setup().get().findViewById(R.id.listlang);
		// Row 8 of the language list adds the entry "Danish.8": name, then index after the dot.
		langs.getAdapter().getView(8, null, langs).performClick();
		ListView fonts = Robolectric.buildActivity(FontActivity.class, new Intent().putExtra("fontflg", false)).setup().get().findViewById(R.id.fontlist);
		fonts.getAdapter().getView(5, null, fonts).performClick();
		idle();
		int colour = Utils.textColorCode;
		ArrayList<String> chosen = new ArrayList<>(Utils.langueges);
		assertTrue(Utils.isVibrateOn && chosen.contains("Danish.8"));

		// a restarted process: every static back to where a fresh class starts
		Utils.isVibrateOn = false;
		Utils.textColorCode = 0;
		Utils.langueges.clear();
		Utils.CurrentLang = Utils.selectedLang = Utils.CurrentFontStyle = 0;
		Utils.selectLangName = "English";
		// Must rebuild every value from storage alone, since the statics were just reset.
		Utils.setStaticVariables(app);
		assertTrue(Utils.isVibrateOn);
		assertEquals(colour, Utils.textColorCode);
		assertEquals(chosen, Utils.langueges);
		assertEquals(8, Utils.CurrentLang);
		// selectedLang points at the language just added, the last one in the list.
		assertEquals(chosen.size() - 1, Utils.selectedLang);
		assertEquals("Danish", Utils.selectLangName);
		assertEquals(5, Utils.CurrentFontStyle);
	}

	@Test
	public void firstStartCopiesEnglishAndLoadsItWithContactsAndUserWords() throws Exception {
		// The contact's display name is expected to be split into separate words.
		ROWS.put("com.android.contacts", new String[] { "display_name", "Zorbal Quimby" });
		ROWS.put("user_dictionary", new String[] { "word", "snapgram" });
		TestSupport.enableKeyboard();
		Robolectric.buildActivity(StartActivity.class).setup();
		byte[] english = bytes(app.getAssets().open("english.txt"));
		// Splits on LF or CRLF, so words[last] is the file's final word whatever the line ending.
		String[] words = new String(english, "UTF-8").split("\r?\n");
		File copy = new File(app.getFilesDir(), "dictionaries/English.txt");
		// Waits for both a full-length copy and the last word in the suggestions, which shows
		// loading ran to the end.
		TestSupport.await(() -> copy.length() == english.length && Utils.SuggestionWords.contains(words[words.length - 1]));
		assertArrayEquals(english, bytes(new FileInputStream(copy)));
		assertTrue(Utils.SuggestionWords.containsAll(Arrays.asList("Zorbal", "Quimby", "snapgram", words[0])));
		// and the first-run background
		assertArrayEquals(bytes(app.getAssets().open("background/" + app.getAssets().list("background")[0])),
				bytes(new FileInputStream(new File(app.getFilesDir(), "keyboard_image.png"))));
	}

	@Test
	public void aFailedEnglishCopyIsToldOnTheScreen() throws Exception {
		// A plain file where the folder belongs makes creating the dictionaries folder fail.
		assertTrue(new File(app.getFilesDir(), "dictionaries").createNewFile()); // no folder can go there
		TestSupport.enableKeyboard();
		Robolectric.buildActivity(StartActivity.class).setup();
		String told = "Failed to copy english dictionary";
		TestSupport.await(() -> told.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(told, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmingALanguageLoadsItsDictionaryFile() throws Exception {
		File dir = new File(app.getFilesDir(), "dictionaries");
		dir.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(dir, "Arabic.txt"))) {
			// marhaba appears twice, yet only two words remain below: duplicates collapse.
			o.write("marhaba\nshukran\nmarhaba\n".getBytes("UTF-8"));
		}
		ROWS.put("com.android.contacts", new String[] { "display_name", "Zorbal" });
		Utils.langueges.addAll(Arrays.asList("English.0", "Arabic.3"));
		Utils.selectedLang = 1;
		Utils.CurrentLang = 3;
		Utils.SuggestionWords.add("hello");
		Robolectric.buildActivity(LangActivity.class).setup().get().findViewById(R.id.button1).performClick();
		TestSupport.await(() -> Utils.dictionaryisLoad);
		// Exactly the file's two words: the earlier "hello" and the contact row are not in the
		// loaded list.
		assertEquals(2, Utils.SuggestionWords.size());
		assertEquals(new HashSet<>(Arrays.asList("marhaba", "shukran")), new HashSet<>(Utils.SuggestionWords));
	}

	@Test
	public void defaultBackgroundAndThemeChangesWriteTheKeyboardImages() throws Exception {
		Activity a = Robolectric.buildActivity(DefaultBackgroundActivity.class).setup().get();
		((ListView) a.findViewById(R.id.bglist)).performItemClick(null, 1, 1);
		byte[] chosen = bytes(app.getAssets().open("defaultbackgrounds/" + app.getAssets().list("defaultbackgrounds")[1]));
		assertArrayEquals(chosen, image("keyboard_image.png"));
		assertArrayEquals(chosen, image("keyboard_image_land.png"));

		// theme rotation in folder 2 (offset 7): only the orientation without a user photo changes
		String[] bg = app.getAssets().list("background");
		// theme_no -1 makes the broadcast land on theme 0, background 7 + 0 = 7.
		app.getSharedPreferences(Utils.THEME_PREFS, 0).edit().putBoolean("staticTheme", true)
				.putString("folderName", "2neon").putInt("folderPosition", 1).putInt("theme_no", -1).commit();
		Utils.isLandScapePhotoSet = false;
		app.sendBroadcast(new Intent("KEYBOARD_THEME_CHANGED"));
		idle();
		// The portrait image stays as chosen, so picking the default background counts as a
		// portrait photo.
		assertArrayEquals(chosen, image("keyboard_image.png"));
		assertArrayEquals(bytes(app.getAssets().open("background/" + bg[7])), image("keyboard_image_land.png"));
		// Now only landscape counts as a photo: theme 0 moves to 1, writing bg[8] to portrait and
		// keeping bg[7] for landscape.
		Utils.isPhotoSet = false;
		Utils.isLandScapePhotoSet = true;
		app.sendBroadcast(new Intent("KEYBOARD_THEME_CHANGED"));
		idle();
		assertArrayEquals(bytes(app.getAssets().open("background/" + bg[8])), image("keyboard_image.png"));
		assertArrayEquals(bytes(app.getAssets().open("background/" + bg[7])), image("keyboard_image_land.png"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryPicksResolveToFilesAndAreScaledForTheScreen() throws Exception {
		// A 400x300 file reached through the media provider's row; the second pick, document
		// image:5, is routed to the "media:5" row.
		ROWS.put("media", new String[] { "_data", photo(400, 300, "a.jpg") });
		ROWS.put("media:5", new String[] { "_data", photo(300, 300, "b.jpg") });
		// The screen size Utils holds; the expected output sizes below depend on it.
		Utils.w = 100;
		Utils.h = 175;
		Activity a = Robolectric.buildActivity(SelviriaChooseImageActivity.class).setup().get();
		Uri[] picks = { Uri.parse("content://media/external/images/media/9"),
				DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:5") };
		int[][] sizes = { { 100, 75 }, { 150, 150 } };
		for (int i = 0; i < picks.length; i++) {
			a.findViewById(R.id.frmGallery).performClick();
			// Each gallery click starts a pick; its result is fed back, and the crop screen must
			// then start.
			Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picks[i]));
			assertEquals(CropActivity.class.getName(),
					shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// Bounds-only decoding reads mFileTemp's width and height without loading pixels.
			BitmapFactory.decodeFile(SelviriaChooseImageActivity.mFileTemp.getPath(), o);
			assertArrayEquals(sizes[i], new int[] { o.outWidth, o.outHeight });
		}
	}

	@Test
	public void enablingTheKeyboardInSettingsBringsTheSetupScreenBack() throws Exception {
		TestSupport.keyboardOff();
		Activity a = Robolectric.buildActivity(SetKeypadKeyBoardActivity.class).setup().get();
		a.findViewById(R.id.btnEnableKeyboard).performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		// After 1.2 s with the keyboard still off, the setup screen has not been started again.
		Thread.sleep(1200);
		assertFalse(setupStartedAgain());
		// Enabling without choosing it as default is enough to bring the screen back.
		TestSupport.enableKeyboard(false);
		boolean[] back = { false };
		// Accumulated with |= because each call drains the started-activity queue.
		TestSupport.await(() -> back[0] |= setupStartedAgain());
		assertTrue(back[0]);
	}

	@Test
	public void privacyPolicyIsHostedOnlineAndBundledOffline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected, disconnected and no network at all; only the connected case loads the hosted
		// page, both others the bundled asset.
		NetworkInfo[] nets = { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED),
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED),
				null };
		String[] pages = { "http://www.policy-host.example/privacy_policy.html", "file:///android_asset/Privacypolicy.html",
				"file:///android_asset/Privacypolicy.html" };
		for (int i = 0; i < nets.length; i++) {
			shadowOf(cm).setActiveNetworkInfo(nets[i]);
			WebView web = Robolectric.buildActivity(SelviriaPrivacyPolicyActivity.class).setup().get().findViewById(R.id.webView1);
			assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void packIconComesFromMemoryThenFileCacheThenThePackage() throws Exception {
		TestSupport.installThemePack();
		// Clearing through new instances is enough, so both caches keep their entries beyond a
		// single instance.
		new MemoryCache().clear();
		new FileCache(app).clear();
		Bitmap fromPack = packIcon();
		// With both caches empty, the icon comes from the pack itself, 48 px wide.
		assertEquals(48, fromPack.getWidth());
		try (FileOutputStream o = new FileOutputStream(new FileCache(app).getFile(TestSupport.PACK))) {
			Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// The memory cache still holds the pack's bitmap, so the same instance comes back and the
		// 90x30 file is not read.
		assertSame(fromPack, packIcon());
		new MemoryCache().clear();
		// With memory cleared, the file cache wins over the package: the 90 px wide PNG is shown.
		assertEquals(90, packIcon().getWidth());
	}

	@Test
	public void sampleSizeHalvesWhileBothSidesStayAtLeastTheRequestedSize() {
		assertEquals(1, sample(800, 600, 1000, 700));
		// 4000x3000 halves to 2000x1500 (sample 2), then 1000x750 (sample 4), both still at least
		// 1000x700; the next halving to 500x375 falls below.
		assertEquals(4, sample(4000, 3000, 1000, 700)); // the callers' 4000x3000 -> 1000x750
		assertEquals(2, sample(2000, 1400, 1000, 700));
		// Height 600 is already under 700, so no halving happens even though the width is large.
		assertEquals(1, sample(4000, 600, 1000, 700));
	}

	@Test
	public void restartWithNothingStoredKeepsDefaultsAndCountsThePacksThemes() throws Exception {
		// Nothing is stored for the heights, so the -1 values must survive the restore.
		Utils.DynamicKeyboardHeight = Utils.DynamicKeyboardHeightLandScape = -1;
		Utils.progress = 40;
		Utils.langueges.add("Czech.7");
		Utils.setStaticVariables(app);
		assertEquals(-1, Utils.DynamicKeyboardHeight);
		assertEquals(-1, Utils.DynamicKeyboardHeightLandScape);
		// Utils.progress 40 gives an effects volume of 40 / 100 = 0.4.
		assertEquals(0.4f, Utils.mFxVolume, 1e-6);
		assertEquals(Arrays.asList("Czech.7"), Utils.langueges);
		assertEquals(app.getFilesDir() + "/gifdata", Utils.storePath);
		TestSupport.installThemePack();
		app.getSharedPreferences(Utils.THEME_PREFS, 0).edit().putBoolean("onlineThemeSelected", true)
				.putString("onlineSelectedThemePackageName", TestSupport.PACK).commit();
		Utils.setStaticVariables(app);
		// With a pack stored as selected, the restore counts its three themes.
		assertEquals(3, Utils.totalOnlineThemes);
	}

	private static int sample(int w, int h, int reqW, int reqH) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the size fields are set, as a bounds-only decode would leave them.
		o.outWidth = w;
		o.outHeight = h;
		return Utils.calculateInSampleSize(o, reqW, reqH);
	}

	private boolean setupStartedAgain() {
		boolean found = false;
		Intent i;
		// Drains every queued start, so a later call sees only activities started after this one.
		while ((i = shadowOf((Application) app).getNextStartedActivity()) != null)
			found |= i.getComponent() != null && i.getComponent().getClassName().equals(SetKeypadKeyBoardActivity.class.getName());
		return found;
	}

	private Bitmap packIcon() throws InterruptedException {
		GridView packs = Robolectric.buildActivity(ThemeSetActivity.class).setup().get().findViewById(R.id.themeSetPacks);
		idle();
		ImageView icon = packs.getChildAt(0).findViewById(R.id.packIcon);
		// The icon loads asynchronously; await pumps until it is set.
		TestSupport.await(() -> icon.getDrawable() != null);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap();
	}

	private String photo(int w, int h, String name) throws Exception {
		File f = new File(app.getCacheDir(), name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			// A blank JPEG of the given size in the cache directory; its path serves as the _data
			// column value.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return f.getPath();
	}

	private byte[] image(String name) throws Exception {
		return bytes(new FileInputStream(new File(app.getFilesDir(), name)));
	}

	private static byte[] bytes(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads until read returns 0 or less, then closes the stream itself.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
