/*
 * The input method service. onCreate loads Utils settings, screen size, the dictionary and key
 * sounds. onCreateInputView builds the background, strip and keyboard view, and onStartInputView
 * classifies the editor, rebuilds a stale view and resets shift. Each key goes through onPress for
 * feedback and onKey to commit text or switch pages. updateCaps then sets automatic capitals, and
 * showhintnewkeyboard refills the strip for the word before the cursor. Static fields ims, caps,
 * tmpShowSuggestion and langList are shared with other classes.
 */
package com.selviria.photokeyboard;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.selviria.adapter.EmojiTextView;
import com.selviria.adapter.HintAdapter;
import com.selviria.adapter.KeypadAdapter;
import com.selviria.adapter.SettingAdapter;
import com.selviria.asynctasks.DictionaryLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keyboard. Its input view is the strip (suggestions, or Search / Language / Font / Settings),
 * the MyKeyboardView and the language list; every look and behaviour setting is read from Utils.
 */
public class SimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
	 * newer service is not wiped.
	 */
	public static InputMethodService ims;
	/** Shift state: letters are typed and drawn upper case while set. */
	public static boolean caps = false;
	/** The current editor allows suggestions (not a password or number field). */
	public static boolean tmpShowSuggestion = false;
	/** Language list of the current input view; Utils.setLangAdapter fills it. */
	static AbsListView langList;

	// Page switch keys of the layouts: ?123 (letters to symbols), abc (back to letters), sym
	// (symbols to symbols_shift) and ?123 on the sym page (back to symbols).
	static final int KEY_SYMBOLS = -2830, KEY_LETTERS = -2831, KEY_SYM = -6002, KEY_SYM_BACK = -6003;

	// Words that find each emoji of EmojiTextView.EMOJI (same order) in the suggestions.
	static final String[] EMOJI_WORDS = { "smile grin", "laugh lol funny", "happy blush", "love",
			"kiss", "wink", "cool", "sad cry", "angry mad", "sleep tired", "ok yes good like", "no bad dislike",
			"clap", "please pray thanks", "heart", "fire hot", "party congrats", "cake birthday", "coffee tea",
			"star" };

	/**
	 * openSetting matches these names; any name it does not recognise opens SettingActivity. The
	 * list order is the strip order.
	 */
	static final ArrayList<String> SETTINGS = new ArrayList<String>(
			Arrays.asList("Search", "Language", "Font", "Settings"));

	MyKeyboardView kv;
	MyKeyBoard keyboard;
	LinearLayout strip;
	/**
	 * True when updateCaps, not the user, turned caps on; only then may updateCaps turn it off
	 * again.
	 */
	boolean autoCaps;
	// The editor takes automatic capitals: a text field, not an e-mail, URL or password one.
	boolean capsField;
	// The input view was just made (not yet started once).
	boolean fresh;
	SoundPool soundPool;
	/**
	 * Indexed by Utils.soundPosition; slot 0 stays unused because position 0 plays the system
	 * click.
	 */
	int[] soundIds = new int[26];

	@Override
	public void onCreate() {
		super.onCreate();
		ims = this;
		// The Utils values read below are loaded by this call.
		Utils.setStaticVariables(this);
		DisplayMetrics met = getResources().getDisplayMetrics();
		Utils.w = met.widthPixels;
		Utils.h = met.heightPixels;

		// The chosen language's dictionary, unless the app has loaded one already.
		File f = new File(Utils.rootPath + "/dictionaries/" + Utils.selectLangName + ".txt");
		// The load runs on the thread pool executor, so it can run alongside other AsyncTasks.
		if (!Utils.dictionaryisLoad && f.exists()) {
			new DictionaryLoad(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f);
		}

		// Key sounds 1 to 25 (0 is the system click).
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
		// With at most two streams, at most two key sounds overlap.
		for (int i = 1; i < soundIds.length; i++) {
			soundIds[i] = soundPool.load(this, getResources().getIdentifier("sound" + i, "raw", getPackageName()), 1);
		}
	}

	@Override
	public void onDestroy() {
		// The pool's loaded sounds are released with the service.
		soundPool.release();
		if (ims == this) {
			ims = null;
			langList = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateInputView() {
		View root = getLayoutInflater().inflate(R.layout.ime_keyboard, null);
		boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		// Photo of this orientation, or the chosen colour.
		if (land ? Utils.isKeyboardBgColorSetLand : Utils.isKeyboardBgColorSet) {
			root.setBackgroundColor(land ? Utils.BgColorCodeLand : Utils.BgColorCode);
		} else {
			// decodeFile returns null when no photo was saved; the layout's own background then
			// stays.
			Bitmap photo = BitmapFactory.decodeFile(getFilesDir() + (land ? "/keyboard_image_land.png" : "/keyboard_image.png"));
			if (photo != null) {
				root.setBackgroundDrawable(new BitmapDrawable(getResources(), photo));
			}
		}

		strip = (LinearLayout) root.findViewById(R.id.ime_strip);
		// This is static, so Utils.setLangAdapter can fill it from outside.
		langList = (AbsListView) root.findViewById(R.id.ime_lang_list);
		kv = (MyKeyboardView) root.findViewById(R.id.ime_keyboard_view);
		kv.setOnKeyboardActionListener(this);
		// MyKeyboardView shows its own previews (pressEvent).
		kv.setPreviewEnabled(false);

		if (Utils.onlineThemeSelected) {
			setOnlineKeys();
		}
		// mutate gives this view its own drawable state, so the alpha (0..255) does not reach
		// other users of the same drawable.
		kv.npd.mutate().setAlpha(Utils.keyTransparency);
		kv.npd_presed.mutate().setAlpha(Utils.keyTransparency);

		// This needs kv and langList, which are assigned above.
		SetSelectKeyBoard();
		// Marks the view as new, so the first onStartInputView does not rebuild it.
		fresh = true;
		return root;
	}

	/** Key drawables of the installed theme pack, under the app's own drawable names. */
	private void setOnlineKeys() {
		String p = Utils.onlineSelectedThemePackageName;
		try {
			// An uninstalled pack throws NameNotFoundException, and a drawable of the wrong type
			// throws ClassCastException; both land in the catch below.
			Resources r = getPackageManager().getResourcesForApplication(p);
			kv.setOnlineKeyboard(nine(r, p, "key_unpresed10"), nine(r, p, "key_presed10"), Utils.textColorCode,
					nine(r, p, "btn_space20"), nine(r, p, "btn_shift_off20"), nine(r, p, "btn_shift_on20"),
					nine(r, p, "btn_back20"), nine(r, p, "btn_enter20"),
					r.getDrawable(r.getIdentifier("preview_bg10", "drawable", p)), nine(r, p, "arrow_2"),
					nine(r, p, "arrow_1"), nine(r, p, "arrow_4"), nine(r, p, "arrow_3"));
		} catch (Exception e) {
			// The pack is gone or incomplete: the built-in keys stay.
		}
	}

	private NinePatchDrawable nine(Resources r, String pkg, String name) {
		// A missing name gives id 0 and getDrawable throws, so one missing drawable drops the
		// whole theme.
		return (NinePatchDrawable) r.getDrawable(r.getIdentifier(name, "drawable", pkg));
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		// For a password field (text class with variation 0x80), the class is text but the
		// variation blocks suggestions.
		int cls = info.inputType & InputType.TYPE_MASK_CLASS;
		int var = info.inputType & InputType.TYPE_MASK_VARIATION;
		tmpShowSuggestion = cls == InputType.TYPE_CLASS_TEXT && var != InputType.TYPE_TEXT_VARIATION_PASSWORD
				&& var != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				&& var != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
		// Automatic capitals need a suggestion-allowed text field that is not an e-mail or URI
		// one.
		capsField = tmpShowSuggestion && var != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
				&& var != InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS && var != InputType.TYPE_TEXT_VARIATION_URI;
		// Settings may have changed in the app since the view was made.
		if (!restarting && !fresh) {
			// onCreateInputView re-reads the background, theme and keyboard from Utils.
			setInputView(onCreateInputView());
		}
		fresh = false;
		// Shift is reset for every new field before updateCaps decides afresh.
		caps = false;
		autoCaps = false;
		showCaps();
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			updateCaps(ic);
		}
		// ic may be null here; the strip then shows the settings row.
		showhintnewkeyboard(0, ic);
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		if (kv != null) {
			// Popups of the view are closed when the keyboard hides.
			kv.dismissPreviewPopUp();
			kv.dismisspopupnew();
		}
		super.onFinishInputView(finishingInput);
	}

	/** Builds the keyboard of Utils.CurrentLang and closes the language list. */
	public void SetSelectKeyBoard() {
		// The layout XML is found by name, for example "keyboard_" + "en"; setIndex 0 marks the
		// letters page.
		setPage(getResources().getIdentifier("keyboard_" + Utils.CurrentLang, "xml", getPackageName()), 0);
		kv.init();
		langList.setVisibility(View.GONE);
		kv.setVisibility(View.VISIBLE);
	}

	private void setPage(int xml, int setIndex) {
		boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int height = land ? Utils.DynamicKeyboardHeightLandScape : Utils.DynamicKeyboardHeight;
		// -1 means no height was set: a third of the screen height in portrait (1920 gives 640) or
		// half in landscape.
		if (height == -1) {
			height = getResources().getDisplayMetrics().heightPixels / (land ? 2 : 3);
		}
		keyboard = new MyKeyBoard(this, xml, height, setIndex);
		// A new page starts with the current shift state.
		keyboard.setShifted(caps);
		kv.setKeyboard(keyboard);
	}

	@Override
	public void onPress(int primaryCode) {
		// A long press of this touch then takes the place of the key (MyKeyboardView.onLongPress).
		Utils.deleteFlg = true;
		if (Utils.isPreviewEnabled) {
			kv.pressEvent(primaryCode, getCurrentInputConnection());
		}
		if (Utils.isSoundOn) {
			// Position 0 plays the system effect that fits the key; 32 is the space code.
			if (Utils.soundPosition == 0) {
				int fx = primaryCode == Keyboard.KEYCODE_DELETE ? AudioManager.FX_KEYPRESS_DELETE
						: primaryCode == 32 ? AudioManager.FX_KEYPRESS_SPACEBAR
						: primaryCode == Keyboard.KEYCODE_DONE ? AudioManager.FX_KEYPRESS_RETURN
						: AudioManager.FX_KEYPRESS_STANDARD;
				((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(fx, Utils.mFxVolume);
			} else {
				// Both channels play at mFxVolume, with priority 1, no loop and normal rate.
				soundPool.play(soundIds[Utils.soundPosition], Utils.mFxVolume, Utils.mFxVolume, 1, 0, 1f);
			}
		}
		if (Utils.isVibrateOn) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
		}
	}

	@Override
	public void onRelease(int primaryCode) {
		// The view's trail of touched letters belongs to one touch.
		kv.hitLatter = "";
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		InputConnection ic = getCurrentInputConnection();
		// Without an editor, no key has any effect.
		if (ic == null) {
			return;
		}
		switch (primaryCode) {
		case Keyboard.KEYCODE_SHIFT:
			// A user toggle clears autoCaps, so updateCaps leaves this shift alone.
			caps = !caps;
			autoCaps = false;
			showCaps();
			// Shift and page switches return before updateCaps and the strip refresh.
			return;
		case Keyboard.KEYCODE_DELETE:
			CharSequence sel = ic.getSelectedText(0);
			// A selection is deleted by committing empty text over it.
			if (sel != null && sel.length() > 0) {
				ic.commitText("", 1);
			} else {
				// An emoji is two chars: delete both halves.
				CharSequence before = ic.getTextBeforeCursor(2, 0);
				// One char is removed, or two when they form a surrogate pair, so half an emoji is
				// never left behind.
				ic.deleteSurroundingText(before != null && before.length() == 2
						&& Character.isSurrogatePair(before.charAt(0), before.charAt(1)) ? 2 : 1, 0);
			}
			break;
		case Keyboard.KEYCODE_DONE:
			EditorInfo ei = getCurrentInputEditorInfo();
			int action = ei.imeOptions & EditorInfo.IME_MASK_ACTION;
			// Enter performs the editor's action unless the field sets IME_FLAG_NO_ENTER_ACTION or
			// has no action; otherwise it types a newline.
			if ((ei.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action != EditorInfo.IME_ACTION_NONE
					&& action != EditorInfo.IME_ACTION_UNSPECIFIED) {
				ic.performEditorAction(action);
			} else {
				ic.commitText("\n", 1);
			}
			break;
		case KEY_SYMBOLS:
		case KEY_SYM_BACK:
			// Both keys lead to the plain symbols page, with index 1 marking a non-letter page.
			setPage(R.xml.symbols, 1);
			return;
		case KEY_SYM:
			setPage(R.xml.symbols_shift, 1);
			return;
		case KEY_LETTERS:
			// Rebuilding the language keyboard also closes the language list.
			SetSelectKeyBoard();
			return;
		default:
			// Any other negative code is ignored.
			if (primaryCode < 0) {
				return;
			}
			// The int overloads handle supplementary code points as well.
			if (caps && Character.isLetter(primaryCode)) {
				// Title case: Georgian keeps its Mkhedruli letters.
				primaryCode = Character.toTitleCase(primaryCode);
			}
			// toChars gives two chars for a code point above U+FFFF.
			ic.commitText(new String(Character.toChars(primaryCode)), 1);
			break;
		}
		updateCaps(ic);
		showhintnewkeyboard(primaryCode, ic);
	}

	@Override
	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.commitText(text, 1);
			updateCaps(ic);
			showhintnewkeyboard(0, ic);
		}
	}

	/**
	 * With Utils.isCapsOn, the first letter of a sentence is upper case (not in an e-mail, URL or
	 * password field). A shift the user turned on stays until the user turns it off.
	 */
	private void updateCaps(InputConnection ic) {
		// Nothing changes with auto caps off, in a field without capitals, or while the user's own
		// shift is on.
		if (!Utils.isCapsOn || !capsField || (caps && !autoCaps)) {
			return;
		}
		// A nonzero caps mode means the editor wants a capital here, as after ". "; caps and
		// autoCaps are set together.
		caps = autoCaps = ic.getCursorCapsMode(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0;
		showCaps();
	}

	/** The keys show caps: drawn upper case (Utils.tmpdeletefalg) and the keyboard shifted. */
	private void showCaps() {
		Utils.tmpdeletefalg = caps;
		// keyboard must already exist, so this runs only after onCreateInputView.
		keyboard.setShifted(caps);
		kv.invalidateAllKeys();
	}

	/**
	 * Fills the strip for the word before the cursor: dictionary words that start with it (with
	 * Utils.isWordPrediction) and emoji whose words start with it (with Utils.isEmojiSuggestion);
	 * tapping one replaces the word. With no word, no match, or suggestions off, the strip shows
	 * Search, Language, Font and Settings.
	 */
	public void showhintnewkeyboard(int code, InputConnection ic) {
		String word = "";
		if (Utils.SuggestionView && tmpShowSuggestion && ic != null) {
			// Only the last 48 chars are read, so a longer word is cut to its final 48.
			CharSequence before = ic.getTextBeforeCursor(48, 0);
			if (before != null) {
				int start = before.length();
				while (start > 0 && (Character.isLetterOrDigit(before.charAt(start - 1)) || before.charAt(start - 1) == '\'')) {
					start--;
				}
				word = before.subSequence(start, before.length()).toString();
			}
		}
		ArrayList<String> hints = new ArrayList<String>();
		String lower = word.toLowerCase();
		if (word.length() > 0 && Utils.isWordPrediction) {
			// Iterates a copy of Utils.SuggestionWords; the whole list is scanned, but at most 20
			// words are kept.
			for (String s : new ArrayList<String>(Utils.SuggestionWords)) {
				// Matching ignores case, and a capital typed first is kept: "Hel" with "hello"
				// gives "Hello".
				if (hints.size() < 20 && s.toLowerCase().startsWith(lower)) {
					// Keep the capital the user typed.
					hints.add(Character.isUpperCase(word.charAt(0)) ? s.substring(0, 1).toUpperCase() + s.substring(1) : s);
				}
			}
		}
		// An emoji is added when any of its words starts with the typed word, so "lo" adds both
		// the laugh and the love emoji. Emoji come after the words and are not limited to 20, and
		// the contains check keeps each one once.
		if (word.length() > 0 && Utils.isEmojiSuggestion) {
			for (int i = 0; i < EMOJI_WORDS.length; i++) {
				for (String w : EMOJI_WORDS[i].split(" ")) {
					if (w.startsWith(lower) && !hints.contains(EmojiTextView.EMOJI[i])) {
						hints.add(EmojiTextView.EMOJI[i]);
					}
				}
			}
		}

		// The strip is rebuilt from scratch on every call.
		strip.removeAllViews();
		// Captured for the click, so a tap removes exactly the word the list was built for.
		final int wordLength = word.length();
		if (hints.isEmpty()) {
			fillStrip(new SettingAdapter(this, SETTINGS), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSetting((String) v.getTag(R.id.ime_strip));
				}
			});
		} else {
			fillStrip(new HintAdapter(this, hints, Utils.selectedThemeNo, Utils.w), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputConnection ic = getCurrentInputConnection();
					// The typed word is removed before the choice is committed: "hel" deletes 3
					// chars, then commits "hello", with no space added.
					ic.deleteSurroundingText(wordLength, 0);
					ic.commitText((String) v.getTag(R.id.ime_strip), 1);
					updateCaps(ic);
					showhintnewkeyboard(0, ic);
				}
			});
		}
	}

	private void fillStrip(BaseAdapter adapter, View.OnClickListener click) {
		// All views are built at once with no recycling, and each keeps its item under the
		// R.id.ime_strip tag key.
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, strip);
			v.setTag(R.id.ime_strip, adapter.getItem(i));
			v.setOnClickListener(click);
			strip.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private void openSetting(String name) {
		Intent i = null;
		if (name.equals("Search")) {
			// While a search screen is open, Search does nothing.
			if (!Utils.isSearchOpen) {
				i = new Intent(this, SearchActivity.class);
			}
		} else if (name.equals("Language")) {
			// Shows (or hides again) the chosen languages over the keyboard.
			if (langList.getVisibility() == View.VISIBLE) {
				langList.setVisibility(View.GONE);
				kv.setVisibility(View.VISIBLE);
			} else {
				Utils.setLangAdapter(this);
				langList.setVisibility(View.VISIBLE);
				kv.setVisibility(View.INVISIBLE);
			}
		} else if (name.equals("Font")) {
			// "fontflg" makes FontActivity's back return to StartActivity.
			i = new Intent(this, FontActivity.class).putExtra("fontflg", true);
		} else {
			// "backflg" makes SettingActivity's back open StartActivity.
			i = new Intent(this, SettingActivity.class).putExtra("backflg", true);
		}
		if (i != null) {
			// NEW_TASK is needed because the start comes from a service, not an activity.
			startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * Swipes have no effect.
	 */
	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
