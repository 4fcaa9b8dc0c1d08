/*
 * Holds the keyboard's process-wide settings as public static fields, along with the helpers that
 * read and write them. setStaticVariables must run before the fields hold anything but their
 * initial values: it copies every stored value from THEME_PREFS and, when a theme pack is
 * selected, counts that pack's themes. applyOnlineTheme and setThemeAlarm start a theme change and
 * its daily rotation. The setPhoto family copies an asset or pack drawable into the background
 * files under files/. The remaining helpers convert units, resolve image URIs, size bitmap decodes
 * and find the foreground package.
 */
package com.selviria.photokeyboard;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.UserDictionary;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selviria.adapter.KeypadAdapter;
import com.selviria.receivers.MyNewNotifReceiver;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Shared state of the keyboard and its settings screens, loaded from THEME_PREFS by
 * setStaticVariables, plus the small helpers they share.
 */
public class Utils {

	/**
	 * Name of the shared preference file that this class and the screens read and write.
	 */
	public static final String THEME_PREFS = "THEME_PREFS";

	// screen size in pixels
	public static int w, h;

	// languages: langueges holds "Name.index" entries, CurrentLang the layout index
	public static int CurrentLang = 0, selectedLang = 0, flg_lang_change = 0;
	public static String selectLangName = "English";
	/**
	 * Filled from the stored "SelectedLanguages" JSON array by setStaticVariables and shown by
	 * setLangAdapter.
	 */
	public static ArrayList<String> langueges = new ArrayList<String>();
	/**
	 * getMobileData only appends to this list; nothing in this class removes entries.
	 */
	public static ArrayList<String> SuggestionWords = new ArrayList<String>();
	public static boolean dictionaryisLoad = false;
	/**
	 * rootPath is the app's files directory, and storePath defaults to its gifdata subfolder.
	 */
	public static String rootPath, storePath;

	// colours
	public static int textColorCode = Color.BLACK, hintColorCode = Color.BLACK, swipeColorCode = -1;
	// per theme, 3 folders of 7 themes (offsets 0, 7 and 14)
	public static int[] swipe_colorCodes = { 0xff2196f3, 0xffe91e63, 0xff4caf50, 0xffff9800,
			0xff9c27b0, 0xff00bcd4, 0xfff44336, 0xff3f51b5, 0xff8bc34a, 0xffffc107, 0xff795548,
			0xff009688, 0xffff5722, 0xff673ab7, 0xff03a9f4, 0xffcddc39, 0xffe040fb, 0xff607d8b,
			0xff00e676, 0xffff4081, 0xffffeb3b };
	/**
	 * Holds 21 entries, the same count as swipe_colorCodes.
	 */
	public static int[] char_colorCodes = { Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE,
			Color.BLACK, Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK,
			Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK,
			Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK };

	// themes and backgrounds
	public static int selectedThemeNo = 0, selectedOnlineThemeNo = 0, totalOnlineThemes = 0;
	public static boolean onlineThemeSelected = false;
	public static String onlineSelectedThemePackageName;
	public static boolean isPhotoSet = false, isLandScapePhotoSet = false;
	public static boolean isKeyboardBgColorSet = false, isKeyboardBgColorSetLand = false;
	public static int BgColorCode = Color.BLACK, BgColorCodeLand = Color.BLACK;
	public static int keyTransparency = 255;
	public static int DynamicKeyboardHeight = -1, DynamicKeyboardHeightLandScape = -1;
	public static int progressDefault = 25, progressDefaultLand = 50;
	public static int suggestiontextsize = 15;

	// settings pages
	public static boolean SuggestionView = true, isWordPrediction = true, isEmojiSuggestion = true;
	/**
	 * Emoji support starts on from KitKat, and a stored "emojisupport" value overrides it.
	 */
	public static boolean isAndroidEmoji = false,
			emojisupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static boolean isSoundOn = true;
	public static int progress = 50, soundPosition = 0;
	public static float mFxVolume = 0.5f;
	public static boolean isVibrateOn = false, isPreviewEnabled = true, isCapsOn = true;
	public static boolean popupAnim = false, effectEnable = false, yesnoeffect = false;
	public static int effectPosition = 0;

	// fonts: row 0 of FontActivity is the system default, rows 1-32 load fonts/font<i>.ttf
	public static int CurrentFontStyle = 0;
	public static String FontNames = "fonts/title.ttf";
	public static String[] fontFromAsset = new String[33];
	static {
		// Index 0 names rob.ttf at the assets root rather than under fonts/; the array length of
		// 33 bounds the loop, giving fonts/font1.ttf through fonts/font32.ttf.
		fontFromAsset[0] = "rob.ttf";
		for (int i = 1; i < fontFromAsset.length; i++)
			fontFromAsset[i] = "fonts/font" + i + ".ttf";
	}

	// run-time flags
	public static boolean isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static boolean isFromBoot = false, isSearchOpen = false, packageisLoad = false,
			editorisOpen = false, tmpdeletefalg = false, deleteFlg = false, isSwipe = false,
			isMoving = false, swipeEnable = true;

	// key preview views, made by MyKeyboardView
	public static TextView tt;
	public static PopupWindow popup, popupnew;

	// polls for the keyboard being enabled (InputMethodChangedReceiver)
	public static Timer timer = new Timer(true);

	// notifications
	public static final int NOTIFICATION_ID = 1001, Noti_ID = 1002;
	/**
	 * One day is 86,400,000 ms and seven days 604,800,000 ms; the L suffix makes the products long
	 * arithmetic.
	 */
	public static final long onDayMilisecond = 24L * 60 * 60 * 1000,
			sevendayMillisecond = 7 * onDayMilisecond;
	public static long iferaseNoficationThenCallMilliSecond;
	public static int HourNotification = 10, MinuteNotification = 0, SecondNotification = 0;

	/**
	 * Loads every setting the screens store in THEME_PREFS, under the keys they write. A key not
	 * stored yet keeps the field's default.
	 */
	public static void setStaticVariables(Context c) {
		// Each read passes the field's current value as its default, so a field changed in memory
		// but never stored keeps its in-memory value, not the initializer.
		SharedPreferences p = c.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		rootPath = c.getFilesDir().getAbsolutePath();
		// Must come after rootPath, which the default path is built from: "<files dir>/gifdata".
		storePath = p.getString("storePath", rootPath + "/gifdata");

		isSoundOn = p.getBoolean("soundEnable", isSoundOn);
		progress = p.getInt("progress", progress);
		// Read after progress so that the fallback volume derives from it; a stored progress of 50
		// with no soundLevel gives 0.5f.
		mFxVolume = p.getFloat("soundLevel", progress / 100f);
		soundPosition = p.getInt("soundPosition", soundPosition);
		SuggestionView = p.getBoolean("suggestionEnable", SuggestionView);
		isVibrateOn = p.getBoolean("vibEnable", isVibrateOn);
		isPreviewEnabled = p.getBoolean("prevEnable", isPreviewEnabled);
		isCapsOn = p.getBoolean("capsEnable", isCapsOn);
		popupAnim = p.getBoolean("popupAnim", popupAnim);
		effectEnable = p.getBoolean("effectEnable", effectEnable);
		effectPosition = p.getInt("effectPosition", effectPosition);
		yesnoeffect = p.getBoolean("yesnoeffect", yesnoeffect);

		keyTransparency = p.getInt("keyTransparency", keyTransparency);
		isKeyboardBgColorSet = p.getBoolean("isKeyboardBgColorSet", isKeyboardBgColorSet);
		isKeyboardBgColorSetLand = p.getBoolean("isKeyboardBgColorSetLand", isKeyboardBgColorSetLand);
		BgColorCode = p.getInt("BgColorCode", BgColorCode);
		BgColorCodeLand = p.getInt("BgColorCodeLand", BgColorCodeLand);

		emojisupport = p.getBoolean("emojisupport", emojisupport);
		isAndroidEmoji = p.getBoolean("isAndroidEmoji", isAndroidEmoji);
		isEmojiSuggestion = p.getBoolean("isEmojiSuggestion", isEmojiSuggestion);
		isWordPrediction = p.getBoolean("isWordPrediction", isWordPrediction);

		DynamicKeyboardHeight = p.getInt("keyboardHeight", DynamicKeyboardHeight);
		DynamicKeyboardHeightLandScape = p.getInt("keyboardHeightLand", DynamicKeyboardHeightLandScape);
		progressDefault = p.getInt("progressDefault", progressDefault);
		progressDefaultLand = p.getInt("progressDefaultLand", progressDefaultLand);
		suggestiontextsize = p.getInt("suggetiontextsize", suggestiontextsize);

		textColorCode = p.getInt("textColorCode", textColorCode);
		hintColorCode = p.getInt("hintColorCode", hintColorCode);
		swipeColorCode = p.getInt("swipeColorCode", swipeColorCode);

		CurrentLang = p.getInt("CurrLang", CurrentLang);
		selectedLang = p.getInt("SelectLang", selectedLang);
		selectLangName = p.getString("SelectLangName", selectLangName);
		flg_lang_change = p.getInt("flg_lang_change", flg_lang_change);
		// null when nothing was stored, which leaves langueges untouched.
		String langs = p.getString("SelectedLanguages", null);
		if (langs != null) {
			try {
				JSONArray jArray = new JSONArray(langs);
				// Cleared only after the string parses, so a malformed value keeps the previous
				// list.
				langueges.clear();
				for (int i = 0; i < jArray.length(); i++)
					langueges.add(jArray.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		CurrentFontStyle = p.getInt("CurrFontStyle", CurrentFontStyle);
		selectedThemeNo = p.getInt("theme_no", selectedThemeNo);
		isPhotoSet = p.getBoolean("isPhotoSet", isPhotoSet);
		isLandScapePhotoSet = p.getBoolean("isLandScapePhotoSet", isLandScapePhotoSet);
		packageisLoad = p.getBoolean("pkgload", packageisLoad);

		onlineThemeSelected = p.getBoolean("onlineThemeSelected", onlineThemeSelected);
		selectedOnlineThemeNo = p.getInt("onlineSelectedThemeNo", selectedOnlineThemeNo);
		onlineSelectedThemePackageName = p.getString("onlineSelectedThemePackageName",
				onlineSelectedThemePackageName);
		// the selected pack bounds the theme rotation (MyThemeChangeReceiver)
		if (onlineThemeSelected && onlineSelectedThemePackageName != null) {
			try {
				totalOnlineThemes = countOnlineThemes(c.getPackageManager().getResourcesForApplication(
						onlineSelectedThemePackageName), onlineSelectedThemePackageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** How many themes a theme pack holds: its colours colorCode0, colorCode1, ... */
	static int countOnlineThemes(Resources res, String pack) {
		int n = 0;
		// getIdentifier returns 0 for a missing name, so counting stops at the first gap: a pack
		// with colorCode0, colorCode1 and colorCode3 counts as 2, and a pack with no colorCode0
		// counts as 0.
		while (res.getIdentifier("colorCode" + n, "color", pack) != 0)
			n++;
		return n;
	}

	/**
	 * Applies a theme pack's first theme through MyThemeChangeReceiver: its colours colorCode0 and
	 * swipeColorCode0 (-1 when the pack has none, as the receiver does), and photochange so the
	 * receiver sets the pack's background. totalOnlineThemes, the number of colorCode<n> colours,
	 * bounds the receiver's rotation. False when the pack is not installed.
	 */
	public static boolean applyOnlineTheme(Context c, String packName) {
		Resources res;
		try {
			// Throws for a package that is not installed, which is this method's only false
			// return.
			res = c.getPackageManager().getResourcesForApplication(packName);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		// Counted before the broadcast, so the rotation bound matches the pack being applied.
		totalOnlineThemes = countOnlineThemes(res, packName);
		int swipeColor;
		try {
			// A pack without swipeColorCode0 yields identifier 0, and looking that up throws,
			// which lands in the -1 fallback.
			swipeColor = res.getInteger(res.getIdentifier("swipeColorCode0", "color", packName));
		} catch (Exception e) {
			swipeColor = -1;
		}

		// Committed synchronously, so the flag is stored before the broadcast goes out.
		c.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE).edit().putBoolean("photochange", true)
				.commit();

		Intent it = new Intent("KEYBOARD_THEME_CHANGED");
		it.putExtra("isOnline", true);
		it.putExtra("fromAlarm", false);
		it.putExtra("isSelectAll", false);
		it.putExtra("onlineSelectedPackageName", packName);
		// Always starts at theme 0 of the pack, matching the colorCode0 read on the next line.
		it.putExtra("onlineSelectedThemeNo", 0);
		it.putExtra("textColorCode", res.getInteger(res.getIdentifier("colorCode0", "color", packName)));
		it.putExtra("swipeColorCode", swipeColor);
		c.sendBroadcast(it);
		setThemeAlarm(c);
		return true;
	}

	/**
	 * The daily alarm of the theme rotation: MyNewNotifReceiver moves the keyboard to the next
	 * theme of the chosen folder or pack. A new choice replaces the alarm of the last one.
	 */
	public static void setThemeAlarm(Context c) {
		// The request code and target are the same every time, so FLAG_CANCEL_CURRENT and the
		// cancel below drop an earlier choice's alarm before the new one is set.
		PendingIntent rotate = PendingIntent.getBroadcast(c, 0, new Intent(c, MyNewNotifReceiver.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		am.cancel(rotate);
		// Fires first one day from now and then every day; RTC_WAKEUP wakes the device. A choice
		// made at 09:00 first fires at 09:00 the next day.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + onDayMilisecond,
				AlarmManager.INTERVAL_DAY, rotate);
	}

	/** The three English layouts (QWERTY, AZERTY, QWERTZ). */
	public static boolean isEnglishCharacter() {
		return CurrentLang == 0 || CurrentLang == 1 || CurrentLang == 2;
	}

	/** Shows the chosen languages in the keyboard's language list, once the keyboard has one. */
	public static void setLangAdapter(Context c) {
		// langList is null until the keyboard creates it; until then this call does nothing, and a
		// later call shows the list.
		if (SimpleIME.langList != null)
			SimpleIME.langList.setAdapter(new KeypadAdapter(c, langueges));
	}

	/**
	 * Appends contact display names and user-dictionary words, split on single spaces and skipping
	 * entries already in the list. Each source has its own try, so a failure in one does not stop
	 * the other. The list lookup is linear, so each add costs a scan of the whole list.
	 */
	public static void getMobileData(Context c) {
		try {

			ContentResolver cr = c.getContentResolver();
			// A null cursor or a null display name throws here or below, and the catch ends the
			// contact scan while keeping the words added so far.
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			if (cur.getCount() > 0) {

				while (cur.moveToNext()) {
					String name = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					// A name "A B" adds "A" and "B" separately; a name without a space is added
					// whole.
					if (name.contains(" ")) {
						String splitdata[] = name.split(" ");
						for (int i = 0; i < splitdata.length; i++) {
							if (!SuggestionWords.contains(splitdata[i]))
								SuggestionWords.add(splitdata[i]);
						}
					} else {
						if (!SuggestionWords.contains(name))
							SuggestionWords.add(name);
					}

				}
			} else {

				Log.d("main", "cursor getcount 0");
			}
		}catch (Exception e) {

			Log.d("main", "getmobiledata exception " + e);
		}
		
try{
		 Uri dic = UserDictionary.Words.CONTENT_URI;
	     // A failure in this scan is swallowed without a log, unlike in the contact scan above.
	     Cursor cursor = c.getContentResolver().query(dic, null, null,null, null);
	     while (cursor.moveToNext()) {

	                    String word = cursor.getString(cursor
	                            .getColumnIndex(UserDictionary.Words.WORD));
	                    if (word.contains(" ")) {
							String splitdata[] = word.split(" ");
							for (int i = 0; i < splitdata.length; i++) {
								if (!SuggestionWords.contains(splitdata[i]))
									SuggestionWords.add(splitdata[i]);
							}
						} else {
							if (!SuggestionWords.contains(word))
								SuggestionWords.add(word);
						}
					}

		}catch (Exception e) {

			
		}

	}

	/** The pos-th image (asset listing order) of assets folder {@code folder}, for both orientations. */
	public static void setPhoto(Context c, int pos, String folder) {
		try {
			// The stream is read once and written twice, so both orientation files get identical
			// bytes; pos must lie within the folder's listing.
			save(c, openAsset(c, folder, pos), "keyboard_image.png", "keyboard_image_land.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The pos-th image of assets/background for portrait only. */
	public static void setPhotoPortraitOnly(Context c, int pos) {
		try {
			save(c, openAsset(c, "background", pos), "keyboard_image.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The pos-th image of assets/background for landscape only. */
	public static void setPhotoLandscapeOnly(Context c, int pos) {
		try {
			save(c, openAsset(c, "background", pos), "keyboard_image_land.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Drawable background<selectedOnlineThemeNo> of the selected theme pack, for both orientations. */
	public static void setPhotoFromOnlineTheme(Context c) {
		try {
			// If the pack or its drawable cannot be opened, nothing is written and the existing
			// background files stay as they are.
			save(c, openOnline(c), "keyboard_image.png", "keyboard_image_land.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setPhotoFromOnlineThemePortraitOnly(Context c) {
		try {
			save(c, openOnline(c), "keyboard_image.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setPhotoFromOnlineThemeLandscapeOnly(Context c) {
		try {
			save(c, openOnline(c), "keyboard_image_land.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static InputStream openAsset(Context c, String folder, int pos) throws IOException {
		// The folder is listed on every call, so pos counts in the order AssetManager.list
		// returns; pos 0 of "background" opens its first listed file.
		return c.getAssets().open(folder + "/" + c.getAssets().list(folder)[pos]);
	}

	private static InputStream openOnline(Context c) throws Exception {
		// Reads the pack name and theme number from the static fields, so setStaticVariables or
		// the code that selects a pack must have set them first.
		Resources res = c.getPackageManager().getResourcesForApplication(onlineSelectedThemePackageName);
		// A missing background<n> gives identifier 0, and openRawResource then throws into the
		// caller's catch.
		return res.openRawResource(res.getIdentifier("background" + selectedOnlineThemeNo,
				"drawable", onlineSelectedThemePackageName));
	}

	/** Writes the stream's bytes to each named file under files/. */
	private static void save(Context c, InputStream in, String... names) throws IOException {
		// The whole image is buffered in memory before any file is opened, which is what gives
		// every named file the same bytes.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			bytes.write(buffer, 0, read);
		in.close();
		for (String name : names) {
			// FileOutputStream without append truncates, so an existing background is replaced in
			// full.
			FileOutputStream out = new FileOutputStream(new File(c.getFilesDir(), name));
			out.write(bytes.toByteArray());
			out.close();
		}
	}

	public static int DpToPx(Context c, int dp) {
		// This rounds while pxFromDp truncates: at density 1.5, 5 dp gives 8 here and 7 there.
		return Math.round(dp * c.getResources().getDisplayMetrics().density);
	}

	public static int pxFromDp(Context c, float dp) {
		return (int) (dp * c.getResources().getDisplayMetrics().density);
	}

	/**
	 * The largest power of 2 that keeps both halved sides at or above the requested size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Stays 1 when the image is no larger than the request on either side.
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// For a 4000x3000 image and a 1000x750 request, the halves are 2000x1500. Divided by 1
			// and by 2 they stay at or above 1000x750, so the factor doubles twice to 4. Divided
			// by 4 they give 500x375, the loop stops and 4 is returned, which decodes to 1000x750.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
				inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** File path (MediaStore DATA column) of a media content URI. */
	public static String getRealPathFromURI(Context c, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = c.getContentResolver().query(contentUri, proj, null, null, null);
		// The URI must resolve to at least one row; the DATA value of its first row is returned.
		int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column);
		cursor.close();
		return path;
	}

	/** File path of a documents-provider image URI ("image:<id>"), looked up in MediaStore. */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPathFromUriLolipop(Context c, Uri uri) {
		// "image:42" splits into "image" and "42"; the id must contain a colon, and the part after
		// it is matched against _ID.
		String id = DocumentsContract.getDocumentId(uri).split(":")[1];
		String[] column = { MediaStore.Images.Media.DATA };
		Cursor cursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				column, MediaStore.Images.Media._ID + "=?", new String[] { id }, null);
		String path = null;
		// The path stays null when MediaStore has no row for that id.
		if (cursor.moveToFirst())
			path = cursor.getString(cursor.getColumnIndex(column[0]));
		cursor.close();
		return path;
	}

	/**
	 * Package in the foreground: the most recently used one from usage stats (empty unless usage
	 * access is granted), else the foreground running process.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	public static String getCurrentProcess(Context c) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			UsageStatsManager usm = (UsageStatsManager) c.getSystemService(Context.USAGE_STATS_SERVICE);
			long now = System.currentTimeMillis();
			// Asks for daily buckets covering only the last hour and keeps the entry with the
			// latest lastTimeUsed.
			List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 60 * 1000, now);
			UsageStats last = null;
			if (stats != null)
				for (UsageStats s : stats)
					if (last == null || s.getLastTimeUsed() > last.getLastTimeUsed())
						last = s;
			if (last != null)
				return last.getPackageName();
		}
		// Reached below Lollipop MR1 or when usage stats yield nothing; returns the first
		// foreground process, or null when there is none.
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null)
			for (ActivityManager.RunningAppProcessInfo info : procs)
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return info.processName;
		return null;
	}
}
