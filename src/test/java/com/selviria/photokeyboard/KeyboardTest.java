/*
 * Drives SimpleIME's input view on an activity editor through TestSupport.Ime. It checks typed
 * text, shift and automatic capitals, key previews and popups, the suggestion strip, background,
 * height and theme pack, sound, vibration and touch drawing. Nearly every setting the keyboard
 * reads is a static in Utils or SimpleIME, so reset() restores them all before each test, and each
 * test sets them before building the Ime or before the call that reads them. Helpers lay the view
 * out at screen width and draw it, and tests that need touches first attach the view to a window.
 * Two tests switch to native graphics to compare real pixels.
 */
package com.selviria.photokeyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviria.adapter.KeypadAdapter;
import com.selviria.photokeyboard.TestSupport.Ime;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/** The keyboard: SimpleIME's input view driven on an editor. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

	@Before
	public void reset() {
		// Settings go back to known values: capitals, sound, vibration and effects off;
		// suggestions, prediction, emoji suggestions and preview on; keys fully opaque; black text
		// and hints; no dynamic heights; no leftover preview view or popups.
		Utils.CurrentLang = 0;
		Utils.CurrentFontStyle = 0;
		Utils.selectedThemeNo = 0;
		Utils.isCapsOn = Utils.isSoundOn = Utils.isVibrateOn = Utils.effectEnable = Utils.yesnoeffect = false;
		Utils.isAndroidEmoji = Utils.isSearchOpen = Utils.onlineThemeSelected = Utils.tmpdeletefalg = false;
		Utils.isKeyboardBgColorSet = Utils.isKeyboardBgColorSetLand = false;
		Utils.SuggestionView = Utils.isWordPrediction = Utils.isEmojiSuggestion = Utils.isPreviewEnabled = true;
		Utils.keyTransparency = 255;
		Utils.textColorCode = Utils.hintColorCode = 0xff000000;
		Utils.DynamicKeyboardHeight = Utils.DynamicKeyboardHeightLandScape = -1;
		Utils.SuggestionWords.clear();
		Utils.langueges.clear();
		Utils.tt = null;
		Utils.popup = Utils.popupnew = null;
		SimpleIME.caps = false;
	}

	/**
	 * An Ime on a fresh plain activity, not attached to any window, which is enough for key codes
	 * and strip contents.
	 */
	private static Ime ime() throws Exception {
		return new Ime(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** The keyboard attached to a window, as on screen (touches need it). */
	private static Ime shown() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Ime ime = new Ime(a);
		a.addContentView(ime.view, new ViewGroup.LayoutParams(-1, -2));
		// Idling runs the posted work so the attached view is measured and laid out before any
		// touch.
		shadowOf(Looper.getMainLooper()).idle();
		return ime;
	}

	/**
	 * Matches on the primary code only and returns null when the current keyboard lacks the key,
	 * which tests use to detect a page change.
	 */
	private static Keyboard.Key find(MyKeyboardView kv, int code) {
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (k.codes[0] == code) {
				return k;
			}
		}
		return null;
	}

	/** Lays the view out at screen width and draws it (MyKeyboardView learns its keys while drawing). */
	private static Bitmap draw(View v) {
		int w = v.getResources().getDisplayMetrics().widthPixels;
		// The width is exact at screen width; a height spec of 0 with mode 0 is UNSPECIFIED, so
		// the view chooses its own height.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static LinearLayout strip(Ime ime) {
		return (LinearLayout) ime.view.findViewById(R.id.ime_strip);
	}

	/**
	 * Texts of the strip's entries in order, read from each child's hint_item.
	 */
	private static List<String> entries(Ime ime) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < strip(ime).getChildCount(); i++) {
			out.add(hint(ime, i).getText().toString());
		}
		return out;
	}

	private static TextView hint(Ime ime, int i) {
		return (TextView) strip(ime).getChildAt(i).findViewById(R.id.hint_item);
	}

	/**
	 * Clicks the strip child whose text equals entry; a missing entry gives index -1, getChildAt
	 * returns null and the click throws.
	 */
	private static void tap(Ime ime, String entry) {
		strip(ime).getChildAt(entries(ime).indexOf(entry)).performClick();
	}

	/**
	 * Wraps the long press in the service's press and release, as a real touch would, and returns
	 * the view's result.
	 */
	private static boolean longPress(Ime ime, Keyboard.Key k) {
		ime.service.onPress(k.codes[0]);
		boolean r = ime.keyboardView().onLongPress(k);
		ime.service.onRelease(k.codes[0]);
		return r;
	}

	@Test
	public void typingShiftAutoCapitalsDeleteSpaceEnterAndPages() throws Exception {
		Ime ime = ime();
		// Trace: hi, then ab under shift gives AB, cd, delete drops d, space, and Done writes a
		// newline, giving hiABc and a newline.
		ime.type("hi");
		ime.key(Keyboard.KEYCODE_SHIFT);
		// The second shift clears tmpdeletefalg, so only ab is capitalised.
		assertTrue(SimpleIME.caps && Utils.tmpdeletefalg);
		ime.type("ab");
		ime.key(Keyboard.KEYCODE_SHIFT);
		assertFalse(Utils.tmpdeletefalg);
		ime.type("cd");
		ime.key(Keyboard.KEYCODE_DELETE);
		ime.key(' ');
		ime.key(Keyboard.KEYCODE_DONE);
		assertEquals("hiABc \n", ime.text());

		// With automatic capitals on, x. followed by a space shifts one letter, so yz types as Yz.
		Utils.isCapsOn = true;
		ime.type("x. ");
		assertTrue(SimpleIME.caps);
		ime.type("yz");
		assertEquals("hiABc \nx. Yz", ime.text());

		MyKeyboardView kv = ime.keyboardView();
		// After -2830 the page offers key -6002; pressing it shows a page with -6003, which leads
		// back; -2831 returns to the letters page with q.
		ime.key(-2830);
		assertNotNull(find(kv, -6002));
		ime.type("1");
		ime.key(-6002);
		assertNotNull(find(kv, -6003));
		ime.key(-6003);
		assertNotNull(find(kv, -6002));
		ime.key(-2831);
		assertNotNull(find(kv, 'q'));
		assertEquals("hiABc \nx. Yz1", ime.text());

		// With automatic capitals off, the next editor starts unshifted.
		Utils.isCapsOn = false;
		ime.key(Keyboard.KEYCODE_SHIFT);
		// A new editor with isCapsOn false clears both the shift state and tmpdeletefalg, even
		// though shift was just pressed.
		ime.service.onStartInputView(new EditorInfo(), false);
		assertFalse(Utils.tmpdeletefalg || ime.service.keyboard.isShifted());
		ime.type("a");
		assertEquals("hiABc \nx. Yz1a", ime.text());

		// No automatic capitals in an e-mail field; Georgian keeps Mkhedruli at a sentence start.
		Utils.isCapsOn = true;
		EditText mail = new EditText(ime.editor.getContext());
		mail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// An Ime on the same activity with its own editor and EditorInfo; the email input type is
		// what keeps bob lowercase.
		Ime email = new Ime((Activity) ime.editor.getContext(), mail, new EditorInfo());
		email.type("bob");
		assertEquals("bob", email.text());
		// caps is on at the sentence start, yet the letter is committed exactly as given.
		Utils.CurrentLang = 13;
		Ime georgian = ime();
		assertTrue(SimpleIME.caps);
		georgian.type("\u10e5");
		assertEquals("\u10e5", georgian.text());
	}

	@Test
	public void previewOnEachPressLongPressAndPicker() throws Exception {
		Ime ime = ime();
		MyKeyboardView kv = ime.keyboardView();
		draw(ime.view);
		ime.key('w');
		// Utils.tt is the preview text view; it shows the pressed key, in capitals while shift is
		// on.
		assertEquals("w", Utils.tt.getText().toString());
		ime.key(Keyboard.KEYCODE_SHIFT);
		ime.key('e');
		assertEquals("E", Utils.tt.getText().toString());
		ime.key(Keyboard.KEYCODE_SHIFT);
		// With preview off the earlier text E stays, so no preview update happened.
		Utils.isPreviewEnabled = false;
		ime.key('r');
		assertEquals("E", Utils.tt.getText().toString());

		Utils.isPreviewEnabled = true;
		// Long-pressing q commits 1 and returns true.
		assertTrue(longPress(ime, find(kv, 'q')));
		assertEquals("wEr1", ime.text());

		// Under language 3 the last key with four popup characters is picked, and the popup's
		// buttonc offers that key's character at index 2.
		Utils.CurrentLang = 3;
		ime.service.SetSelectKeyBoard();
		draw(ime.view);
		Keyboard.Key alef = null;
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (k.popupCharacters != null && k.popupCharacters.length() == 4) {
				alef = k;
			}
		}
		longPress(ime, alef);
		TextView c = (TextView) Utils.popupnew.getContentView().findViewById(R.id.buttonc);
		assertEquals("" + alef.popupCharacters.charAt(2), c.getText().toString());
		c.performClick();
		assertEquals("wEr1" + alef.popupCharacters.charAt(2), ime.text());
	}

	@Test
	public void suggestionsWordsEmojiAndReplace() throws Exception {
		Utils.SuggestionWords.addAll(Arrays.asList("hello", "help", "world"));
		Utils.textColorCode = 0xff123456;
		Utils.suggestiontextsize = 17;
		Utils.CurrentFontStyle = 1;
		Ime ime = ime();
		// Prefix he gives hello and help, followed by the heart emoji drawn as an image span.
		ime.type("he");
		assertNotNull(hint(ime, 0).getTypeface());
		assertEquals(Arrays.asList("hello", "help", "\u2764"), entries(ime));
		Spanned heart = (Spanned) hint(ime, 2).getText();
		assertEquals(1, heart.getSpans(0, heart.length(), ImageSpan.class).length);
		// Colour and size come from Utils; the size is in sp, so 17 is converted with the display
		// metrics.
		assertEquals(0xff123456, hint(ime, 0).getCurrentTextColor());
		Resources r = ime.service.getResources();
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, r.getDisplayMetrics()),
				hint(ime, 0).getTextSize(), 0.01);
		// Clicking the second entry replaces the typed prefix he with help instead of appending to
		// it.
		strip(ime).getChildAt(1).performClick();
		assertEquals("help", ime.text());

		// With system emoji the heart is plain text with no image span; with prediction off only
		// the emoji remains.
		Utils.isAndroidEmoji = true;
		Utils.isWordPrediction = false;
		ime.type(" he");
		assertEquals(Arrays.asList("\u2764"), entries(ime));
		CharSequence sys = hint(ime, 0).getText();
		assertFalse(sys instanceof Spanned && ((Spanned) sys).getSpans(0, sys.length(), ImageSpan.class).length > 0);
		Utils.isWordPrediction = true;
		Utils.isEmojiSuggestion = false;
		// Delete and e rebuild the prefix he after the space; with emoji suggestion off only words
		// show.
		ime.key(Keyboard.KEYCODE_DELETE);
		ime.type("e");
		assertEquals(Arrays.asList("hello", "help"), entries(ime));

		EditText pw = new EditText(ime.editor.getContext());
		pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Ime secret = new Ime((Activity) ime.editor.getContext(), pw, new EditorInfo());
		secret.type("he");
		// Password fields show the fixed SETTINGS entries instead of suggestions.
		assertEquals(SimpleIME.SETTINGS, entries(secret));
	}

	@Test
	public void stripWithoutWordSearchLanguageFontSettings() throws Exception {
		Utils.langueges.addAll(Arrays.asList("English.0", "Arabic.3"));
		Ime ime = ime();
		// With no word typed, the strip shows the four settings entries.
		assertEquals(Arrays.asList("Search", "Language", "Font", "Settings"), entries(ime));
		org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		tap(ime, "Search");
		assertEquals(SearchActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		// With search already open, tapping Search starts nothing.
		Utils.isSearchOpen = true;
		tap(ime, "Search");
		assertNull(app.getNextStartedActivity());
		tap(ime, "Font");
		Intent i = app.getNextStartedActivity();
		assertEquals(FontActivity.class.getName(), i.getComponent().getClassName());
		// Font and Settings are opened from the strip with their flag extras set to true.
		assertTrue(i.getBooleanExtra("fontflg", false));
		tap(ime, "Settings");
		i = app.getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("backflg", false));

		tap(ime, "Language");
		// Language opens an inline list of the chosen languages backed by KeypadAdapter; its
		// children exist only after drawing.
		AbsListView list = (AbsListView) ime.view.findViewById(R.id.ime_lang_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(list.getAdapter() instanceof KeypadAdapter);
		draw(ime.view);
		assertEquals("Arabic", ((TextView) list.getChildAt(1).findViewById(R.id.textlang)).getText().toString());
		// Picking Arabic switches to language 3, hides the list and leaves a letter layout with no
		// q key.
		list.getChildAt(1).performClick();
		assertEquals(3, Utils.CurrentLang);
		assertEquals(View.GONE, list.getVisibility());
		assertNull(find(ime.keyboardView(), 'q'));
	}

	@Test
	public void lookBackgroundTransparencyHeightAndThemePack() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Portrait and landscape background images have widths 7 and 9, so the test can tell which
		// one was loaded.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(c.getFilesDir(), "keyboard_image.png"));
		ImageIO.write(new BufferedImage(9, 3, BufferedImage.TYPE_INT_RGB), "png", new File(c.getFilesDir(), "keyboard_image_land.png"));
		Utils.keyTransparency = 100;
		Utils.DynamicKeyboardHeight = 600;
		Utils.DynamicKeyboardHeightLandScape = 300;
		Utils.hintColorCode = 0xff00ff00;
		Ime ime = ime();
		assertEquals(7, ((BitmapDrawable) ime.view.getBackground()).getBitmap().getWidth());
		// keyTransparency becomes the alpha of the key face drawable npd.
		assertEquals(100, ime.keyboardView().npd.getAlpha());
		// DynamicKeyboardHeight sets the portrait keyboard height; the landscape value applies
		// under the land qualifier.
		assertEquals(600, ime.keyboardView().getKeyboard().getHeight());
		assertEquals(0xff00ff00, Utils.tt.getCurrentTextColor());

		RuntimeEnvironment.setQualifiers("land");
		// Rebuilding the input view after the qualifier change picks the landscape image and
		// height.
		View land = ime.service.onCreateInputView();
		assertEquals(9, ((BitmapDrawable) land.getBackground()).getBitmap().getWidth());
		assertEquals(300, ((MyKeyboardView) land.findViewById(R.id.ime_keyboard_view)).getKeyboard().getHeight());
		// The landscape colour flag replaces the image with a plain ColorDrawable of
		// BgColorCodeLand.
		Utils.isKeyboardBgColorSetLand = true;
		Utils.BgColorCodeLand = 0xff3366ff;
		assertEquals(0xff3366ff, ((ColorDrawable) ime.service.onCreateInputView().getBackground()).getColor());

		// With a theme pack selected, the space face and the preview background come from the
		// pack's resources, matched here by intrinsic width, and differ from the app's own.
		TestSupport.installThemePack();
		Utils.onlineThemeSelected = true;
		Utils.onlineSelectedThemePackageName = TestSupport.PACK;
		Utils.CurrentFontStyle = 3;
		View themed = ime.service.onCreateInputView();
		MyKeyboardView kv = (MyKeyboardView) themed.findViewById(R.id.ime_keyboard_view);
		Resources pack = c.getPackageManager().getResourcesForApplication(TestSupport.PACK);
		int space = pack.getIdentifier("btn_space20", "drawable", TestSupport.PACK);
		assertEquals(pack.getDrawable(space).getIntrinsicWidth(), kv.npdSpace.getIntrinsicWidth());
		assertNotEquals(c.getResources().getDrawable(R.drawable.btn_space20).getIntrinsicWidth(),
				kv.npdSpace.getIntrinsicWidth());
		int preview = pack.getIdentifier("preview_bg10", "drawable", TestSupport.PACK);
		// The preview text view uses the very same popupDrawable instance.
		assertSame(kv.popupDrawable, Utils.tt.getBackground());
		assertEquals(pack.getDrawable(preview).getIntrinsicWidth(), kv.popupDrawable.getIntrinsicWidth());
		assertNotNull(kv.fontstyle);
	}

	@Test
	public void keySoundAndVibration() throws Exception {
		Ime ime = ime();
		ShadowSoundPool pool = shadowOf(ime.service.soundPool);
		Vibrator vib = (Vibrator) ime.service.getSystemService(Context.VIBRATOR_SERVICE);
		// With both off, a key press plays no sound and does not vibrate.
		ime.key('a');
		assertFalse(pool.wasResourcePlayed(R.raw.sound3) || shadowOf(vib).isVibrating());

		Utils.isSoundOn = Utils.isVibrateOn = true;
		// soundPosition 3 plays sound3 with mFxVolume as its left volume.
		Utils.soundPosition = 3;
		Utils.mFxVolume = 0.3f;
		ime.key('b');
		assertEquals(0.3f, pool.getResourcePlaybacks(R.raw.sound3).get(0).leftVolume, 0);
		assertTrue(shadowOf(vib).isVibrating());

		pool.clearPlayed();
		// Position 0 plays none of sound1 to sound25, while keys still type.
		Utils.soundPosition = 0;
		ime.key('c');
		for (int n = 1; n <= 25; n++) {
			assertFalse(pool.wasResourcePlayed(ime.service.getResources().getIdentifier("sound" + n, "raw",
					ime.service.getPackageName())));
		}
		assertEquals("abc", ime.text());
	}

	/** Centre pixel of key g after a touch-down there, drawn natively. */
	private static int touchPixel(Ime ime) {
		MyKeyboardView kv = ime.keyboardView();
		Keyboard.Key g = find(kv, 'g');
		// Centre of g in view coordinates.
		int x = g.x + g.width / 2, y = g.y + g.height / 2;
		long t = SystemClock.uptimeMillis();
		kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Bitmap b = Bitmap.createBitmap(kv.getWidth(), kv.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawn between down and up so the pressed state and any effect are in the bitmap; idling
		// after the up runs the work the release posted.
		kv.draw(new Canvas(b));
		kv.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return b.getPixel(x, y);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void touchEffectOverOrUnderKeys() throws Exception {
		Utils.isPreviewEnabled = false;
		Ime ime = shown();
		int plain = touchPixel(ime);

		Utils.effectEnable = true;
		// With effectPosition 4 the expected drawable is parti5; drawn over the keys, the centre
		// pixel equals the drawable's own centre, and drawn under them it differs.
		Utils.effectPosition = 4;
		int under = touchPixel(ime);
		Utils.yesnoeffect = true;
		int over = touchPixel(ime);
		Bitmap parti = BitmapFactory.decodeResource(ime.service.getResources(), R.drawable.parti5);
		assertEquals(parti.getPixel(parti.getWidth() / 2, parti.getHeight() / 2), over);
		assertNotEquals(over, under);
		assertNotEquals(over, plain);
	}

	/**
	 * A single-pointer event at x, y with both down time and event time set to now.
	 */
	private static void touch(MyKeyboardView kv, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		kv.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void touch(MyKeyboardView kv, int action, Keyboard.Key k) {
		touch(kv, action, k.x + k.width / 2, k.y + k.height / 2);
	}

	@Test
	public void eachTouchStartsAFreshTrail() throws Exception {
		Ime ime = shown();
		MyKeyboardView kv = ime.keyboardView();
		draw(ime.view);
		Keyboard.Key a = find(kv, 'a'), s = find(kv, 's'), d = find(kv, 'd');
		// A slide that ends off the keys, then a new touch held on one key: not a moving press.
		touch(kv, MotionEvent.ACTION_DOWN, a);
		touch(kv, MotionEvent.ACTION_MOVE, s);
		// Sliding onto s already updates the preview.
		assertEquals("s", Utils.tt.getText().toString());
		// Released 100 pixels below the keyboard's bottom edge, off every key.
		touch(kv, MotionEvent.ACTION_UP, s.x, kv.getHeight() + 100);
		touch(kv, MotionEvent.ACTION_DOWN, d);
		kv.onLongPress(d);
		// The new down must clear isMoving left over from the slide.
		assertFalse(Utils.isMoving);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pressedKeyDrawsThePressedFace() throws Exception {
		TestSupport.installThemePack(); // opaque key faces
		Utils.onlineThemeSelected = true;
		Utils.onlineSelectedThemePackageName = TestSupport.PACK;
		MyKeyboardView kv = shown().keyboardView();
		Keyboard.Key g = find(kv, 'g');
		// Sampled a quarter across and three quarters down, the same relative spot face() samples,
		// away from the centred label.
		int x = g.x + g.width / 4, y = g.y + g.height * 3 / 4;
		assertEquals(face(kv.npd), draw(kv).getPixel(x, y));
		touch(kv, MotionEvent.ACTION_DOWN, g);
		assertEquals(face(kv.npd_presed), draw(kv).getPixel(x, y));
		assertNotEquals(face(kv.npd), face(kv.npd_presed));
	}

	/** The colour a key face paints away from its label. */
	private static int face(android.graphics.drawable.Drawable d) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 40, 40);
		d.draw(new Canvas(b));
		return b.getPixel(10, 30);
	}

	@Test
	public void rowHeightSplitAndLongPressFlag() throws Exception {
		Utils.DynamicKeyboardHeight = 1000;
		Ime ime = ime();
		MyKeyboardView kv = ime.keyboardView();
		// Languages 0 and 20 have four rows, the others here five; each row gets 1000 / rows, so
		// with five rows 200 each and the last row at 200 × 4 = 800.
		for (int lang : new int[] { 21, 37, 44, 0, 20 }) {
			Utils.CurrentLang = lang;
			ime.service.SetSelectKeyBoard();
			List<Keyboard.Key> keys = kv.getKeyboard().getKeys();
			int rows = lang == 0 || lang == 20 ? 4 : 5;
			assertEquals("lang " + lang, 1000 / rows, keys.get(0).height);
			assertEquals("lang " + lang, 1000 / rows * (rows - 1), keys.get(keys.size() - 1).y);
		}
		ime.key(-2830);
		// The symbols page has four rows, 1000 / 4 = 250 each.
		assertEquals(250, kv.getKeyboard().getKeys().get(0).height);
		// A new height restacks the rows from the top; a keyboard made without one keeps its layout's.
		((MyKeyBoard) kv.getKeyboard()).setkeyBoardHeight(800);
		List<Keyboard.Key> symbols = kv.getKeyboard().getKeys();
		// 800 over four rows gives 200 each, so the last row starts at 600.
		assertEquals(600, symbols.get(symbols.size() - 1).y);
		MyKeyBoard plain = new MyKeyBoard(ime.service, R.xml.keyboard_0);
		Keyboard.Key last = plain.getKeys().get(plain.getKeys().size() - 1);
		// Built without a height, the last key keeps its layout height and ends at the keyboard's
		// bottom.
		assertNotEquals(0, last.height);
		assertEquals(plain.getHeight(), last.y + last.height);

		ime.key(-2831);
		draw(ime.view);
		Keyboard.Key space = find(kv, ' ');
		// A space long press flips deleteFlg and returns its previous value: true is cleared with
		// true returned, then false is set with false returned.
		Utils.deleteFlg = true;
		assertTrue(kv.onLongPress(space));
		assertFalse(Utils.deleteFlg);
		assertFalse(kv.onLongPress(space));
		assertTrue(Utils.deleteFlg);
		// A letter long press reports handled again when repeated.
		assertTrue(longPress(ime, find(kv, 'a')));
		assertTrue(longPress(ime, find(kv, 'a')));
	}
}
