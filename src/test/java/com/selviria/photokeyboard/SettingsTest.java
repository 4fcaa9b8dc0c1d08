/*
 * Drives each settings page as a user would. It opens StartActivity, presses its settings button,
 * opens a page and toggles, drags or picks values. For each change it checks both the static Utils
 * field and the stored preference. It then builds a fresh TestSupport.Ime on the home activity to
 * show the keyboard follows the setting. reset restores every Utils default beforehand, because
 * these statics outlive one test. open must run first in each test, since it sets home and prefs,
 * which the helpers and the keyboard rely on. freshProcess clears the platform's settings cache so
 * a screen reads its file as a new process would.
 */
package com.selviria.photokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selviria.adapter.SoundAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Each settings page, opened from the home screen's settings button, and the keyboard that follows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set by open and used as the host activity for each test keyboard.
	 */
	StartActivity home;
	/**
	 * The shared preferences behind Utils.THEME_PREFS, read to check what each page stored.
	 */
	SharedPreferences prefs;

	@Before
	public void reset() {
		// These defaults are what each test's first click flips, so they must be reset before
		// every test.
		Utils.isCapsOn = Utils.isPreviewEnabled = Utils.SuggestionView = Utils.isWordPrediction = true;
		Utils.isEmojiSuggestion = Utils.isSoundOn = true;
		Utils.isVibrateOn = Utils.popupAnim = Utils.effectEnable = Utils.yesnoeffect = Utils.isAndroidEmoji = false;
		Utils.isKeyboardBgColorSet = false;
		Utils.keyTransparency = 255;
		Utils.DynamicKeyboardHeight = Utils.DynamicKeyboardHeightLandScape = -1;
		Utils.suggestiontextsize = 15;
		Utils.textColorCode = Utils.hintColorCode = Color.BLACK;
		Utils.soundPosition = Utils.effectPosition = Utils.CurrentLang = 0;
		// Four known words make suggestion counts predictable: "lov" matches love and lovely.
		Utils.SuggestionWords.clear();
		Utils.SuggestionWords.addAll(Arrays.asList("there", "they", "love", "lovely"));
	}

	@Test
	public void general() throws Exception {
		SettingActivity s = open(R.id.pageGeneral);
		click(s, R.id.checkBox1); // caps
		click(s, R.id.checkBox3); // vibration
		click(s, R.id.checkBox5); // suggestions
		click(s, R.id.btn_popAnim);
		// Each preference is read with the opposite of its expected value as default, so a missing
		// key fails as surely as a wrong one.
		assertFalse(Utils.isCapsOn || prefs.getBoolean("capsEnable", true));
		assertTrue(Utils.isVibrateOn && prefs.getBoolean("vibEnable", false));
		assertFalse(Utils.SuggestionView || prefs.getBoolean("suggestionEnable", true));
		assertTrue(Utils.popupAnim && prefs.getBoolean("popupAnim", false));

		TestSupport.Ime ime = new TestSupport.Ime(home);
		drawn(ime);
		ime.type("th");
		assertEquals("th", ime.text()); // no capital at the start
		// With vibration on, one key press vibrates for 40 ms.
		assertEquals(40, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// With suggestions off the strip stays on its fixed items, so index 0 still reads Search.
		assertEquals("Search", strip(ime, 0).getText().toString()); // no suggestions
		assertEquals(R.style.PreviewPopupAnimation, Utils.popup.getAnimationStyle());
		assertTrue(Utils.popup.isShowing()); // the pressed key's preview
		// Posted messages are run before the preview is closed.
		shadowOf(Looper.getMainLooper()).idle();
		ime.service.onFinishInputView(true); // closes the preview

		click(s, R.id.checkBox2); // preview off
		assertFalse(Utils.isPreviewEnabled || prefs.getBoolean("prevEnable", true));
		// A new keyboard is built after the change so it starts from the updated settings.
		ime = new TestSupport.Ime(home);
		drawn(ime);
		ime.key('a');
		assertFalse(Utils.popup.isShowing());
	}

	@Test
	public void display() throws Exception {
		SettingActivity s = open(R.id.pageDisplay);
		// The expected height below is this third plus 160 dp when the bar is set to 90.
		int third = s.getResources().getDisplayMetrics().heightPixels / 3;
		seek(s, R.id.seekBarHeight, 90);
		seek(s, R.id.seekBarTextSize, 4);
		click(s, R.id.checkBox1); // word prediction off
		assertEquals(third + Utils.pxFromDp(s, 160f), Utils.DynamicKeyboardHeight);
		assertEquals(Utils.DynamicKeyboardHeight, prefs.getInt("keyboardHeight", 0));
		assertEquals(90, prefs.getInt("progressDefault", 0));
		// A text-size bar value of 4 gives a suggestion size of 14.
		assertEquals(14, Utils.suggestiontextsize);
		assertEquals(14, prefs.getInt("suggetiontextsize", 0));
		assertFalse(Utils.isWordPrediction || prefs.getBoolean("isWordPrediction", true));
		int text = pickColour(s, R.id.textColorBtn, 2);
		int preview = pickColour(s, R.id.ChngePreviewColorBtn, 5);
		assertEquals(text, Utils.textColorCode);
		assertEquals(text, prefs.getInt("textColorCode", 0));
		assertEquals(preview, Utils.hintColorCode);
		assertEquals(preview, prefs.getInt("hintColorCode", 0));

		TestSupport.Ime ime = new TestSupport.Ime(home);
		assertEquals(Utils.DynamicKeyboardHeight, ((MyKeyBoard) ime.keyboardView().getKeyboard()).keyboardHeight);
		// Utils.tt carries the preview colour picked above.
		assertEquals(preview, Utils.tt.getCurrentTextColor());
		ime.type("lov");
		// With word prediction off, "lov" yields only the emoji item and no dictionary words.
		assertEquals(1, stripCount(ime)); // only the emoji: no dictionary words
		TextView hint = strip(ime, 0);
		assertEquals(text, hint.getCurrentTextColor());
		// The size is in sp, so in pixels it scales by scaledDensity; at a scaledDensity of 2, 14
		// sp is 28 px.
		assertEquals(14f * s.getResources().getDisplayMetrics().scaledDensity, hint.getTextSize(), 0.01f);
	}

	@Test
	public void keys() throws Exception {
		SettingActivity s = open(R.id.pageKeys);
		seek(s, R.id.seekBarKeyTrans, 50);
		// 50% of 255 is 127.5, which is stored as 127.
		assertEquals(127, Utils.keyTransparency);
		assertEquals(127, prefs.getInt("keyTransparency", 0));
		assertEquals("50%", ((TextView) s.findViewById(R.id.percentage)).getText().toString());
		int bg = pickColour(s, R.id.BgColorBtn, 7);
		assertTrue(Utils.isKeyboardBgColorSet && prefs.getBoolean("isKeyboardBgColorSet", false));
		assertEquals(bg, Utils.BgColorCode);
		assertEquals(bg, prefs.getInt("BgColorCode", 0));
		assertEquals(View.VISIBLE, s.findViewById(R.id.bgColor).getVisibility());

		TestSupport.Ime ime = new TestSupport.Ime(home);
		// The key transparency becomes the key drawable's alpha.
		assertEquals(127, ime.keyboardView().npd.getAlpha());
		assertEquals(bg, ((ColorDrawable) ime.view.getBackground()).getColor());
	}

	@Test
	public void sound() throws Exception {
		SettingActivity s = open(R.id.pageSound);
		seek(s, R.id.seekBar1, 80);
		ListView list = (ListView) s.findViewById(R.id.SoundList);
		// The list's item views must be built before they can be searched by text.
		shadowOf(list).populateItems();
		shadowOf(list).findItemContainingText("Example Sound 3").performClick();
		// An 80 on the volume bar is stored as a volume of 0.8.
		assertEquals(0.8f, Utils.mFxVolume, 0.001f);
		assertEquals(0.8f, prefs.getFloat("soundLevel", 0), 0.001f);
		assertEquals(3, Utils.soundPosition);
		assertEquals(3, prefs.getInt("soundPosition", 0));
		assertTrue(((CheckBox) shadowOf(list).findItemContainingText("Example Sound 3").findViewById(R.id.checkBox1)).isChecked());

		TestSupport.Ime ime = new TestSupport.Ime(home);
		ime.key('a');
		// The key sound plays the chosen sound3 at the saved volume.
		assertEquals(0.8f, shadowOf(ime.service.soundPool).getResourcePlaybacks(R.raw.sound3).get(0).leftVolume, 0.001f);

		click(s, R.id.checkBox4); // sound off
		assertFalse(Utils.isSoundOn || prefs.getBoolean("soundEnable", true));
		// Past playbacks are cleared so only the press after sound is turned off counts.
		shadowOf(ime.service.soundPool).clearPlayed();
		ime.key('b');
		assertFalse(shadowOf(ime.service.soundPool).wasResourcePlayed(R.raw.sound3));
	}

	@Test
	public void effect() throws Exception {
		SettingActivity s = open(R.id.pageEffect);
		click(s, R.id.checkBox1);
		GridView grid = (GridView) s.findViewById(R.id.gridView1);
		// Grid item 4 becomes the effect position.
		shadowOf(grid).performItemClick(4);
		s.findViewById(R.id.YesNoBtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the Yes/No dialog sets yesnoeffect and labels text3 "Yes".
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Utils.effectEnable && prefs.getBoolean("effectEnable", false));
		assertEquals(4, Utils.effectPosition);
		assertEquals(4, prefs.getInt("effectPosition", 0));
		assertTrue(Utils.yesnoeffect && prefs.getBoolean("yesnoeffect", false));
		assertEquals("Yes", ((TextView) s.findViewById(R.id.text3)).getText().toString());

		TestSupport.Ime ime = new TestSupport.Ime(home);
		MyKeyboardView kv = drawn(ime);
		long t = SystemClock.uptimeMillis();
		// A touch down at (30, 30) is enough to start the effect.
		kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
		// mExplosion is private, so it is read by reflection.
		Field f = MyKeyboardView.class.getDeclaredField("mExplosion");
		f.setAccessible(true);
		assertNotNull(f.get(kv)); // the burst starts at the finger

		click(s, R.id.checkBox1); // effect off: no burst
		ime = new TestSupport.Ime(home);
		kv = drawn(ime);
		kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
		assertNull(f.get(kv));
	}

	@Test
	public void emoji() throws Exception {
		SettingActivity s = open(R.id.pageEmoji);
		// Set before EmojiButton is pressed, which opens the dialog read next.
		Utils.emojisupport = true;
		s.findViewById(R.id.EmojiButton).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.textView1).performClick(); // Android emoji
		assertFalse(d.isShowing());
		assertTrue(Utils.isAndroidEmoji);
		// Posted work runs before the stored preference is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("isAndroidEmoji", false));

		TestSupport.Ime ime = new TestSupport.Ime(home);
		ime.type("lov");
		// The emoji suggestion is the last item in the strip.
		TextView emoji = strip(ime, stripCount(ime) - 1);
		assertEquals("\uD83D\uDE0D", emoji.getText().toString());
		// Android emoji mode shows the emoji as plain text, with no ImageSpan picture over it.
		assertFalse(emoji.getText() instanceof Spanned && ((Spanned) emoji.getText()).getSpans(0, 2, ImageSpan.class).length > 0);

		click(s, R.id.checkBox2); // emoji suggestions off
		assertFalse(Utils.isEmojiSuggestion || prefs.getBoolean("isEmojiSuggestion", true));
		ime = new TestSupport.Ime(home);
		ime.type("lov");
		// With emoji suggestions off only the two dictionary matches remain.
		assertEquals(2, stripCount(ime)); // love, lovely
	}

	@Test
	public void backFromTheKeyboardGoesHome() throws Exception {
		SettingActivity s = open(R.id.pageGeneral);
		// Opened from home, Back finishes the screen without starting another one.
		s.findViewById(R.id.settingBack).performClick(); // opened from home: just closes
		assertTrue(s.isFinishing());
		assertNull(shadowOf(s).getNextStartedActivity());

		TestSupport.Ime ime = new TestSupport.Ime(home);
		// Strip item 3 is the Settings entry.
		TextView settings = strip(ime, 3);
		assertEquals("Settings", settings.getText().toString());
		((View) settings.getParent()).performClick();
		// The keyboard starts SettingActivity from the application context, so the intent is read
		// there.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), i.getComponent().getClassName());
		s = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
		// Opened from the keyboard, Back starts StartActivity and then finishes.
		s.onBackPressed();
		Intent back = shadowOf(s).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	/**
	 * Built for a platform that refuses world-readable settings, each screen, adapter and receiver
	 * still opens when it is the first in its process to read them.
	 */
	@Test
	public void screensOpenWhereWorldReadableSettingsAreRefused() throws Exception {
		// Targeting N makes the platform refuse world-readable settings.
		TestSupport.app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		SettingActivity s = open(R.id.pageGeneral);
		for (int page : new int[] { R.id.pageDisplay, R.id.pageKeys, R.id.pageEffect, R.id.pageEmoji, R.id.pageGeneral }) {
			// The cache is cleared before each step, so every screen is the first in its process
			// to read the settings.
			freshProcess();
			s.findViewById(page).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		freshProcess();
		new SoundAdapter(s, new ArrayList<String>());
		freshProcess();
		Robolectric.buildActivity(LangActivity.class).setup();
		freshProcess();
		Robolectric.buildActivity(FontActivity.class, new Intent().putExtra("fontflg", false)).setup();
		freshProcess();
		Robolectric.buildActivity(ThemeSetActivity.class).setup();
		freshProcess();
		// The theme-changed receiver also has to load settings without a cache.
		home.sendBroadcast(new Intent("KEYBOARD_THEME_CHANGED"));
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.Ime ime = new TestSupport.Ime(home);
		freshProcess();
		((View) strip(ime, 1).getParent()).performClick(); // Language
		// The language list gets an adapter even when the Language press is the first settings
		// read.
		assertNotNull(((AbsListView) ime.view.findViewById(R.id.ime_lang_list)).getAdapter());
	}

	/** A process's settings are read from their file the first time it asks for them. */
	private static void freshProcess() throws Exception {
		// The static cache in ContextImpl is set to null by reflection, so the next
		// getSharedPreferences call loads from file again.
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
	}

	/** The home screen's settings button, the screen it opens, then the page button. */
	private SettingActivity open(int page) {
		// The keyboard is enabled first so StartActivity opens normally.
		TestSupport.enableKeyboard();
		home = Robolectric.buildActivity(StartActivity.class).setup().get();
		prefs = home.getSharedPreferences(Utils.THEME_PREFS, 0);
		// Earlier starts are cleared so the next started activity is the one from the settings
		// button.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.btnsetting).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
		s.findViewById(page).performClick();
		// Posted work from showing the page runs before the test touches its views.
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	private static void click(SettingActivity s, int id) {
		// Several pages reuse ids such as checkBox1, so the search stays inside the page currently
		// shown.
		s.findViewById(R.id.settingContainer).findViewById(id).performClick();
	}

	/** The user drags the bar to progress and lets go. */
	private static void seek(SettingActivity s, int id, int progress) throws Exception {
		SeekBar bar = (SeekBar) s.findViewById(R.id.settingContainer).findViewById(id);
		bar.setProgress(progress);
		// setProgress alone does not call onStopTrackingTouch, so it is called by hand, as lifting
		// a finger would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** Opens the colour dialog with its button, taps swatch pos and OK; returns the swatch's colour. */
	private static int pickColour(SettingActivity s, int button, int pos) {
		click(s, button);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) d.findViewById(R.id.ambilGrid);
		// The adapter item at pos is the swatch's colour as an Integer.
		int colour = (Integer) grid.getAdapter().getItem(pos);
		View cell = grid.getAdapter().getView(pos, null, grid);
		grid.getAdapter().getView(pos + 1, null, grid);
		// The cell's first child is drawn in the same colour the adapter reports.
		assertEquals(colour, swatch(((ViewGroup) cell).getChildAt(0)));
		shadowOf(grid).performItemClick(pos);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Posted work from the OK button runs before the colour is checked.
		shadowOf(Looper.getMainLooper()).idle();
		return colour;
	}

	private static int swatch(View v) {
		// GradientDrawable.getColor returns a ColorStateList, and its default colour is the
		// swatch's fill.
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}

	/** The keyboard shown on screen and drawn once (its keys are read when drawn). */
	private MyKeyboardView drawn(TestSupport.Ime ime) {
		((ViewGroup) home.findViewById(android.R.id.content)).addView(ime.view);
		// Posted work from attaching the view runs before it is measured.
		shadowOf(Looper.getMainLooper()).idle();
		MyKeyboardView kv = ime.keyboardView();
		// An exact 1080 width and at most 800 height leave room for the keyboard's own height.
		kv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		kv.layout(0, 0, kv.getMeasuredWidth(), kv.getMeasuredHeight());
		// Drawing once is what makes the view read its keys.
		kv.draw(new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)));
		return kv;
	}

	private static ViewGroup stripView(TestSupport.Ime ime) {
		return (ViewGroup) ime.view.findViewById(R.id.ime_strip);
	}

	private static int stripCount(TestSupport.Ime ime) {
		return stripView(ime).getChildCount();
	}

	private static TextView strip(TestSupport.Ime ime, int i) {
		// Each strip item wraps its text in a hint_item TextView.
		return (TextView) stripView(ime).getChildAt(i).findViewById(R.id.hint_item);
	}
}
