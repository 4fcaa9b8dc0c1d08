/*
 * Checks the 52 letter layouts and the two symbols pages under Robolectric. The language screen
 * ticks every language, then the keyboard's language list switches through each one and types two
 * of its letters. Each layout's keys are also measured against the screen width and a 1000-pixel
 * height. reset runs before every test and clears the static language state that would otherwise
 * carry over. host supplies a bare activity for the test keyboard, render lays a MyKeyboardView
 * out at screen width and draws it, and code looks up a key's code by its label.
 */
package com.selviria.photokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The 52 keyboard layouts (res/xml/keyboard_N), the symbols pages and their shape rules. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

	/** Top row's 2nd and 6th key of each language, in LangActivity's order (tells QWERTY, AZERTY, QWERTZ apart). */
	static final String[] LETTERS = { "wy", "zy", "wz", "صغ", "въ", "wy", "wz", "wz", "wy", "wy", "zy", "zy", "wy",
			"წყ", "wz", "ςυ", "רן", "िृ", "wz", "wy", "wy", "いか", "ㅈㅛ", "ㅈㅛ", "wy", "wy", "wy", "صغ", "wy", "wy",
			"wy", "цн", "њз", "wy", "wz", "wy", "wy", "ภค", "wy", "gd", "цн", "وے", "wy", "田卜", "ㄉˊ", "田卜", "йе",
			"wy", "wy", "цн", "wy", "њѕ" };

	@Before
	public void reset() {
		// Utils and SimpleIME keep this state in static fields, so one test's chosen languages,
		// current language or caps would otherwise leak into the next.
		Utils.langueges.clear();
		Utils.CurrentLang = Utils.selectedLang = 0;
		SimpleIME.caps = false;
		// The user turned automatic capitals off, so letters are typed as labelled.
		TestSupport.app().getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("capsEnable", false).putInt("CurrLang", 0).commit();
	}

	@Test
	public void everyLanguageChosenShowsAndTypesItsLetters() throws Exception {
		LangActivity screen = Robolectric.buildActivity(LangActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listlang);
		assertEquals(52, list.getAdapter().getCount());
		// Starting at 8 clicks each remaining language once, so all 52 are chosen when button1
		// saves the list.
		for (int i = 8; i < 52; i++) { // the first eight are ticked on first open
			list.getAdapter().getView(i, null, list).performClick();
		}
		screen.findViewById(R.id.button1).performClick();

		TestSupport.Ime ime = new TestSupport.Ime(host());
		// Strip: Search, Language, Font, Settings; Language opens the chosen languages.
		((ViewGroup) ime.view.findViewById(R.id.ime_strip)).getChildAt(1).performClick();
		// The keypad list is only filled after the strip's Language item is pressed, which is why
		// it is read here and not earlier.
		ListAdapter keypad = SimpleIME.langList.getAdapter();
		assertEquals(52, keypad.getCount());
		for (int n = 0; n < 52; n++) {
			keypad.getView(n, null, SimpleIME.langList).performClick();
			java.util.List<Keyboard.Key> keys = ime.keyboardView().getKeyboard().getKeys();
			// Keys 1 and 5 are the top row's second and sixth keys, the two letters LETTERS holds
			// for each language.
			int[] at = { 1, 5 };
			for (int j = 0; j < 2; j++) {
				Keyboard.Key key = keys.get(at[j]);
				// Labels are lowercased because a layout may label its letters in capitals; with
				// capsEnable off they still type as labelled.
				assertEquals("language " + n, LETTERS[n].substring(j, j + 1), String.valueOf(key.label).toLowerCase());
				// Pressing the key's first code types it, so each language appends exactly two
				// characters to the editor.
				ime.key(key.codes[0]);
			}
			// The editor keeps everything typed for earlier languages, so only the last two
			// characters are checked. For example, after language 0 the text ends in "wy".
			assertTrue("language " + n + " typed " + ime.text(), ime.text().endsWith(LETTERS[n]));
		}
	}

	/**
	 * Also: every space key is half the width, and a 33-key layout is one of the corner hint
	 * languages, its letters' popups starting with the hints.
	 */
	@Test
	public void rowsSplitTheHeightAndKeysStayInside() throws Exception {
		Context c = TestSupport.app();
		int width = c.getResources().getDisplayMetrics().widthPixels;
		MyKeyboardView kv = new MyKeyboardView(c);
		// hasSmallChar is not public, so it is fetched by reflection and made accessible.
		Method hints = MyKeyboardView.class.getDeclaredMethod("hasSmallChar");
		hints.setAccessible(true);
		// n runs to 53: indices 52 and 53 stand for the symbols and symbols_shift pages, not
		// languages.
		for (int n = 0; n < 54; n++) {
			// The symbols pages (52, 53) keep four rows even under a five-row language.
			Utils.CurrentLang = n < 52 ? n : 37;
			int id = n == 52 ? R.xml.symbols : n == 53 ? R.xml.symbols_shift
					: c.getResources().getIdentifier("keyboard_" + n, "xml", c.getPackageName());
			// The 1000 passed here is the height every key must stay within in the check below.
			MyKeyBoard kb = new MyKeyBoard(c, id, 1000, n < 52 ? 0 : 1);
			Set<Integer> rows = new HashSet<Integer>();
			// Only letter layouts of exactly 33 keys are treated as corner-hint layouts.
			boolean hinted = n < 52 && kb.getKeys().size() == 33;
			int j = 0;
			for (Keyboard.Key k : kb.getKeys()) {
				// Keys in one row share a y, so the number of distinct y values is the row count.
				rows.add(k.y);
				assertTrue(n + ": " + k.label + " at " + k.x + "+" + k.width + " past " + width,
						k.x + k.width <= width && k.y + k.height <= 1000);
				if (k.codes[0] == 32) {
					// For a 1080-pixel-wide screen the space key must be exactly 540 wide; the
					// integer division drops any odd pixel.
					assertEquals(n + ": space", width / 2, k.width);
				}
				// Codes of 32 or below (space and control keys) are skipped. j advances once per
				// letter key, so the first 26 letters are matched in order against numbers.
				if (hinted && k.codes[0] > 32 && j < 26) {
					assertTrue(n + ": " + k.label, String.valueOf(k.popupCharacters).startsWith(kv.numbers[j++]));
				}
			}
			// Only languages 21, 37 and 44 have five rows. The symbols pages use 37 as the current
			// language, yet still expect four.
			assertEquals("rows of " + n, n == 21 || n == 37 || n == 44 ? 5 : 4, rows.size());
			if (n < 52) {
				// hasSmallChar is called after CurrentLang is set, so it must agree with the
				// 33-key test for this layout.
				assertEquals("corner hints of " + n, hints.invoke(kv), hinted);
			}
		}
	}

	@Test
	public void englishLongPressTypesTheCornerHintAndPageKeysSwitch() throws Exception {
		TestSupport.Ime ime = new TestSupport.Ime(host());
		MyKeyboardView kv = ime.keyboardView();
		render(kv);
		// After reset the keyboard starts on language 0, whose layout has 33 keys.
		assertEquals(33, kv.getKeyboard().getKeys().size());
		int j = 0;
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (k.label != null && k.label.length() == 1 && Character.isLetter(k.label.charAt(0))) {
				assertEquals(String.valueOf(k.label), kv.numbers[j++], String.valueOf(k.popupCharacters));
				// A long press types the key's corner hint, so the editor collects the numbers
				// entries in key order.
				kv.onLongPress(k);
			}
		}
		assertEquals(26, j);
		assertEquals(String.join("", kv.numbers), ime.text());

		// ?123 -> symbols, sym -> symbols_shift, its ?123 -> symbols, abc -> letters; none types.
		for (String[] step : new String[][] { { "?123", "1" }, { "sym", "~" }, { "?123", "1" }, { "sym", "~" },
				{ "abc", "Q" } }) {
			ime.key(code(kv, step[0]));
			assertEquals(step[0], step[1], String.valueOf(kv.getKeyboard().getKeys().get(0).label));
		}
		// The text is unchanged from before the page switches, which shows the page keys type
		// nothing.
		assertEquals(String.join("", kv.numbers), ime.text());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void biggestLayoutsDrawInsideTheKeyboard() throws Exception {
		TestSupport.Ime ime = new TestSupport.Ime(host());
		MyKeyboardView kv = ime.keyboardView();
		for (int n : new int[] { 3, 17, 21, 37 }) { // Arabic, Hindi, Japanese, Thai
			Utils.CurrentLang = n;
			// SetSelectKeyBoard loads the layout for the CurrentLang just set.
			ime.service.SetSelectKeyBoard();
			Bitmap b = render(kv); // onDraw fills letterX: more character keys than it holds would throw
			// letterX must have a slot for every key of the largest layouts.
			assertTrue(kv.getKeyboard().getKeys().size() <= kv.letterX.length);
			for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
				assertTrue(n + ": " + k.label + " outside " + b.getWidth() + "x" + b.getHeight(),
						k.x + k.width <= b.getWidth() && k.y + k.height <= b.getHeight());
			}
		}
	}

	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Bitmap render(MyKeyboardView kv) {
		int w = kv.getResources().getDisplayMetrics().widthPixels;
		// An exact screen width and unspecified height let the keyboard choose its own height.
		kv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		kv.layout(0, 0, kv.getMeasuredWidth(), kv.getMeasuredHeight());
		// The bitmap is sized to the laid-out view, so a key drawn past its edges fails the bounds
		// check below.
		Bitmap b = Bitmap.createBitmap(kv.getWidth(), kv.getHeight(), Bitmap.Config.ARGB_8888);
		kv.draw(new Canvas(b));
		return b;
	}

	private static int code(MyKeyboardView kv, String label) {
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (label.equals(String.valueOf(k.label))) {
				return k.codes[0];
			}
		}
		// fail throws, so the return of 0 is only there to satisfy the compiler.
		fail("no key " + label);
		return 0;
	}
}
