/*
 * Drives the home, splash, setup, reminder, promo, language, font, search and privacy-policy
 * screens under Robolectric, launching each activity as the launcher would. After each action it
 * checks which screen opened next by reading the application shadow's queue of started activities.
 * Shared static state in Utils and the theme preferences is reset before every test, so one test's
 * language list, suggestion words or search flag cannot leak into the next. Keyboard enablement
 * and network state are set through TestSupport before an activity is built, because each screen's
 * behaviour depends on what it sees when created. Timed behaviour is advanced by idling the main
 * looper, except where background work or a child server process needs real time.
 */
package com.selviria.photokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowWebView;

/** The home screen and its neighbours, run from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
	/**
	 * Application context from TestSupport, reassigned before every test.
	 */
	private Context app;
	private SharedPreferences prefs;

	@Before
	public void reset() {
		app = TestSupport.app();
		// Same preference file the screens write first-run defaults, the rate count and language
		// choices into, so tests can read back what the screens stored.
		prefs = app.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		// Points file lookups at this run's private files directory; the language test writes its
		// dictionary under this path.
		Utils.rootPath = app.getFilesDir().getAbsolutePath();
		// Utils lists and flags are static and survive between tests in one JVM, so they are reset
		// here; the single seeded word lets the font test find a hint after typing h.
		Utils.langueges.clear();
		Utils.SuggestionWords.clear();
		Utils.SuggestionWords.add("hello");
		// The language test clears this flag itself and waits for it to become true again, so
		// every test starts from true.
		Utils.dictionaryisLoad = true;
		Utils.CurrentLang = Utils.selectedLang = Utils.CurrentFontStyle = 0;
		Utils.isSearchOpen = false;
		// Every test starts offline; tests that need the network switch it on explicitly.
		TestSupport.online(false);
	}

	/**
	 * Pops the next activity intent recorded by the shadow application, or null when nothing more
	 * was started; each call consumes one entry, so a second call after a single start returns
	 * null.
	 */
	private Intent next() {
		return shadowOf((Application) app).getNextStartedActivity();
	}

	/**
	 * Class name of the intent's target component; an implicit intent has no component and would
	 * throw here, so use it only on explicit starts.
	 */
	private static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	/**
	 * Runs StartActivity through create, start, resume and visible; the assertions that follow
	 * expect its redirects and dialogs to have happened by then.
	 */
	private static ActivityController<StartActivity> home() {
		return Robolectric.buildActivity(StartActivity.class).setup();
	}

	/**
	 * Advances the paused main looper's clock, running every posted runnable whose delay falls
	 * inside the span.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void splashOpensHomeAfterFiveSecondsUnlessBackIsPressed() {
		// Four seconds in, the delayed start has not fired; one more second tips it over, giving a
		// five-second delay.
		TestSupport.enableKeyboard();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(4);
		assertNull(next());
		idle(1);
		assertEquals(StartActivity.class.getName(), screen(next()));
		assertTrue(splash.isFinishing());

		Activity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Back during the wait finishes the splash and cancels the pending start, so even six
		// seconds later nothing opens.
		left.onBackPressed();
		idle(6);
		assertNull(next());
		assertTrue(left.isFinishing());

		// Home pressed during the wait: the countdown starts again when the user comes back.
		ActivityController<SplashActivity> away = Robolectric.buildActivity(SplashActivity.class).setup();
		away.pause().stop();
		// Six seconds while stopped is longer than the delay, yet nothing starts.
		idle(6);
		assertNull(next());
		away.restart().resume();
		// A full five seconds after resuming are needed before home opens.
		idle(5);
		assertEquals(StartActivity.class.getName(), screen(next()));
		// Turned during the wait: home opens once.
		Robolectric.buildActivity(SplashActivity.class).setup().recreate();
		idle(5);
		// Exactly one start after the recreate: the destroyed instance's pending start must not
		// fire alongside the new one.
		assertNotNull(next());
		assertNull(next());
	}

	@Test
	public void homeWritesFirstRunDefaultsAndOpensSetupUntilTheKeyboardIsChosen() {
		// With the keyboard not enabled, the first launch both writes the first-run theme defaults
		// and redirects to setup.
		TestSupport.keyboardOff();
		home();
		assertEquals(SetKeypadKeyBoardActivity.class.getName(), screen(next()));
		assertFalse(prefs.getBoolean("isFirst", true));
		assertEquals("staticTheme/static 1.png", prefs.getString("selectedTheme", null));
		assertEquals("staticTheme", prefs.getString("folderName", null));
		assertEquals(app.getPackageName(), prefs.getString("packName", null));
		assertEquals(Color.BLACK, prefs.getInt("textColorCode", 0));

		// Enabled but not chosen still redirects to setup; home stays only once the keyboard is
		// enabled and chosen.
		TestSupport.enableKeyboard(false);
		home();
		assertEquals(SetKeypadKeyBoardActivity.class.getName(), screen(next()));
		TestSupport.enableKeyboard();
		home();
		assertNull(next());
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		TestSupport.enableKeyboard();
		StartActivity a = home().get();
		// Buttons and expected screens are paired by index, so the two arrays must keep the same
		// length and order.
		int[] buttons = { R.id.choose_image, R.id.choose_default, R.id.btnsetting, R.id.btnLang, R.id.change_style_btn,
				R.id.btnFont };
		Class<?>[] screens = { SelviriaChooseImageActivity.class, DefaultBackgroundActivity.class, SettingActivity.class,
				LangActivity.class, ThemeSetActivity.class, FontActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), screen(next()));
		}
	}

	@Test
	public void homeMenuSharesRatesAndOpensThePrivacyPolicy() {
		TestSupport.enableKeyboard();
		StartActivity a = home().get();
		// The menu closes after each choice, so it is reopened for every position: 0 share, 1
		// rate, 2 privacy policy.
		Intent[] opened = new Intent[3];
		for (int pos = 0; pos < 3; pos++) {
			a.findViewById(R.id.btnkeyboardSetting).performClick();
			PopupWindow menu = shadowOf((Application) app).getLatestPopupWindow();
			// The item click that follows passes a null view with the position as both position
			// and id, which calls the list's item-click listener directly.
			assertTrue(menu.isShowing());
			((ListView) menu.getContentView().findViewById(R.id.listView1)).performItemClick(null, pos, pos);
			assertFalse(menu.isShowing());
			opened[pos] = next();
		}
		// The share text must contain the https store link followed by a space.
		String store = "play.google.com/store/apps/details?id=" + app.getPackageName();
		// A chooser wraps the real send intent, which is unwrapped from EXTRA_INTENT.
		Intent share = opened[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, opened[0].getAction());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://" + store + " "));
		assertEquals(Intent.ACTION_VIEW, opened[1].getAction());
		// The menu's rate entry uses the market scheme, while the rate dialog below opens the
		// https page.
		assertEquals("market://details?id=" + app.getPackageName(), opened[1].getDataString());
		assertEquals(SelviriaPrivacyPolicyActivity.class.getName(), screen(opened[2]));
	}

	@Test
	public void homeAsksForARatingWhenRateCountIsTwo() {
		TestSupport.enableKeyboard();
		// A stored count of two shows the dialog on this launch; the screen then resets the count
		// to 0 and sets didRate.
		prefs.edit().putInt("rateCount", 2).commit();
		home();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals(0, prefs.getInt("rateCount", -1));
		assertTrue(prefs.getBoolean("didRate", false));
		rate.findViewById(R.id.btnRate).performClick();
		assertFalse(rate.isShowing());
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), next().getDataString());
	}

	@Test
	public void homeRemindsOnStopWhileTheKeyboardIsEnabledButNotChosen() {
		// Stopping home while the keyboard is enabled but not chosen posts a reminder under
		// Utils.NOTIFICATION_ID whose tap reopens home.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.enableKeyboard(false);
		ActivityController<StartActivity> c = home();
		c.pause().stop();
		Notification n = shadowOf(nm).getNotification(Utils.NOTIFICATION_ID);
		assertEquals("Set Input Method", shadowOf(n).getContentTitle());
		assertEquals(StartActivity.class.getName(), screen(shadowOf(n.contentIntent).getSavedIntent()));

		TestSupport.enableKeyboard();
		// After the keyboard is chosen, returning with a focus change and stopping again leaves no
		// reminder posted.
		c.restart().start().resume().windowFocusChanged(true);
		c.pause().stop();
		assertNull(shadowOf(nm).getNotification(Utils.NOTIFICATION_ID));
	}

	/** Records the input-method picker, which Robolectric's own shadow leaves unrecorded. */
	@Implements(InputMethodManager.class)
	public static class PickerShadow extends ShadowInputMethodManager {
		/**
		 * Static because Robolectric creates the shadow instance itself; the test resets it before
		 * the click it checks.
		 */
		static boolean shown;

		/**
		 * Records the call instead of showing a picker.
		 */
		@Implementation
		protected void showInputMethodPicker() {
			shown = true;
		}
	}

	@Test
	@Config(shadows = PickerShadow.class)
	public void setupEnablesThenSwitchesTheKeyboardAndFinishes() throws Exception {
		// Starting fully off, only the enable button is active and the switch button is disabled.
		TestSupport.keyboardOff();
		ActivityController<SetKeypadKeyBoardActivity> c = Robolectric.buildActivity(SetKeypadKeyBoardActivity.class).setup();
		Activity a = c.get();
		View enable = a.findViewById(R.id.btnEnableKeyboard), change = a.findViewById(R.id.btnSetKeyboard);
		assertTrue(enable.isEnabled());
		assertFalse(change.isEnabled());
		enable.performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next().getAction());

		TestSupport.enableKeyboard(false); // ticked in the system settings: the poll brings the screen back
		Intent[] back = new Intent[1];
		// The return to setup is started by the screen, not by the test, so the test waits for the
		// started intent; the one-element array lets the lambda hand that intent out.
		TestSupport.await(() -> (back[0] = next()) != null);
		assertEquals(SetKeypadKeyBoardActivity.class.getName(), screen(back[0]));
		// A window focus change makes the screen recheck the keyboard state, which swaps which of
		// the two buttons is enabled.
		c.windowFocusChanged(true);
		assertFalse(enable.isEnabled());
		assertTrue(change.isEnabled());
		PickerShadow.shown = false;
		change.performClick();
		assertTrue(PickerShadow.shown);

		TestSupport.enableKeyboard();
		// Once the keyboard is chosen, the next focus change finishes setup with RESULT_OK.
		c.windowFocusChanged(true);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void reminderServicePostsThePhotoNotificationAndItsDailyAlarmOnceTheKeyboardIsChosen() throws Exception {
		// While the keyboard is enabled but not chosen, no photo notification is posted within 2.5
		// seconds of the service's creation.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		TestSupport.enableKeyboard(false);
		Robolectric.buildService(ShowNotification.class).create();
		// Real time passes here, not looper time, giving the service a window in which it could
		// post.
		Thread.sleep(2500);
		assertNull(shadowOf(nm).getNotification(Utils.Noti_ID));

		TestSupport.enableKeyboard();
		// The test waits for fiveMinNoti to turn true before it reads the notification and the
		// alarm.
		TestSupport.await(() -> prefs.getBoolean("fiveMinNoti", false));
		Intent open = shadowOf(shadowOf(nm).getNotification(Utils.Noti_ID).contentIntent).getSavedIntent();
		assertEquals(SelviriaChooseImageActivity.class.getName(), screen(open));
		assertTrue(open.getBooleanExtra("NotificationFlg", false));
		// The scheduled alarm wakes the device, repeats every Utils.onDayMilisecond and re-runs
		// this same service.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(Utils.onDayMilisecond, alarm.interval);
		assertEquals(ShowNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void promoBannerShowsThePackagesNotInstalledAndOpensTheirStorePage() throws Exception {
		TestSupport.enableKeyboard();
		TestSupport.online(true);
		// Package one is installed with a launcher activity, so only package two is left to
		// promote.
		ComponentName one = new ComponentName("com.example.promo.one", "com.example.promo.one.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(one);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(one, launcher);
		// Binding port 0 yields a free loopback port, which is released straight away so the stub
		// server can take it.
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		// Runs the stub promo server as a separate Java source-file process on that port, serving
		// images from the stub folder, with its output discarded.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/promo-server/PromoServer.java",
				"" + port, "stubs/promo-server/images").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Routing plain HTTP through the stub as a proxy lets the app's hosted URLs reach it
		// unchanged.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		try {
			// Polls up to 300 times at 100 ms, about 30 seconds, until the server accepts
			// connections.
			for (int i = 0; i < 300 && !listening(port); i++) {
				Thread.sleep(100);
			}
			ActivityController<StartActivity> c = home();
			StartActivity a = c.get();
			// The banner image URL is the addUrl string plus the package name and .png; a
			// memory-cache key starting with it shows the image was loaded.
			String image = app.getString(R.string.addUrl) + "com.example.promo.two.png";
			TestSupport.await(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(image)));
			View banner = a.findViewById(R.id.ivBannerAnim);
			assertEquals(Collections.singletonList("com.example.promo.two"), a.packArr);
			assertEquals(View.VISIBLE, banner.getVisibility());
			banner.performClick();
			assertEquals("market://details?id=com.example.promo.two", next().getDataString());

			// Closed, the home screen's slide show stops.
			c.pause().stop().destroy();
			// The slide index is captured after destroy; neither real time nor looper time may
			// advance it afterwards.
			int shown = a.currentimageindex;
			Thread.sleep(4500);
			idle(5);
			assertEquals(shown, a.currentimageindex);

			// With the server gone, a new home screen stops loading packages and hides the banner.
			server.destroy();
			server.waitFor();
			StartActivity down = home().get();
			TestSupport.await(() -> !Utils.packageisLoad);
			assertEquals(View.GONE, down.findViewById(R.id.ivBannerAnim).getVisibility());
		} finally {
			// Destroyed again in case an assertion failed before the earlier call; the proxy
			// properties are cleared so later tests are not routed to the stub.
			server.destroy();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/**
	 * Returns true once a connection to the port succeeds; the socket is closed at once by
	 * try-with-resources.
	 */
	private static boolean listening(int port) {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void languagesAreChosenWithOneAlwaysKeptAndConfirmLoadsTheDictionary() throws Exception {
		// Entries are stored as name.index; one language is preselected.
		Utils.langueges.add("English.0");
		LangActivity a = Robolectric.buildActivity(LangActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listlang);
		row(list, 0).performClick(); // the only language stays
		assertEquals(Collections.singletonList("English.0"), Utils.langueges);
		// German (row 14) is added first, so the following click on English can remove it.
		row(list, 14).performClick();
		row(list, 0).performClick();
		assertEquals(Collections.singletonList("German.14"), Utils.langueges);
		// The selection is saved as a JSON-style array string, and the current language index
		// follows the one that remains.
		assertEquals("[\"German.14\"]", prefs.getString("SelectedLanguages", null));
		assertEquals(14, prefs.getInt("CurrLang", -1));

		// The dictionary is read from rootPath/dictionaries/<name>.txt, one word per line.
		File dict = new File(Utils.rootPath + "/dictionaries/German.txt");
		dict.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(dict)) {
			w.write("hallo\nwelt\n");
		}
		// Clearing the flag lets the wait below observe the load started by the confirm button.
		Utils.dictionaryisLoad = false;
		a.findViewById(R.id.button1).performClick();
		TestSupport.await(() -> Utils.dictionaryisLoad);
		// The loaded words replace the seeded hello instead of being added to it.
		assertEquals(new HashSet<>(Arrays.asList("hallo", "welt")), new HashSet<>(Utils.SuggestionWords));
		assertTrue(a.isFinishing());
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading an on-screen child, so no layout
	 * pass is needed; clicking it runs whatever listener the adapter attached.
	 */
	private static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	@Test
	public void chosenFontIsSavedAndUsedByTheKeyboardAndSuggestions() throws Exception {
		// Opened with fontflg false; the keyboard strip opens this screen with true.
		Intent i = new Intent(app, FontActivity.class).putExtra("fontflg", false);
		FontActivity a = Robolectric.buildActivity(FontActivity.class, i).setup().get();
		ListView list = a.findViewById(R.id.fontlist);
		// Row 5 selects style 5, which is kept both in Utils and in CurrFontStyle.
		row(list, 5).performClick();
		assertEquals(5, Utils.CurrentFontStyle);
		assertEquals(5, prefs.getInt("CurrFontStyle", -1));

		TestSupport.Ime ime = new TestSupport.Ime(a);
		// The shadow typeface keeps the asset path it was loaded from as its family name.
		assertEquals("fonts/font5.ttf", family(ime.keyboardView().paint.getTypeface()));
		ime.type("h");
		// The first strip entry after typing h is the seeded suggestion hello.
		TextView hint = ((ViewGroup) ime.view.findViewById(R.id.ime_strip)).getChildAt(0).findViewById(R.id.hint_item);
		assertTrue("hello".equalsIgnoreCase(hint.getText().toString()));
		assertEquals("fonts/font5.ttf", family(hint.getTypeface()));
	}

	/**
	 * The cast assumes the legacy typeface shadow, whose font description holds the asset path.
	 */
	private static String family(Typeface t) {
		return ((org.robolectric.shadows.ShadowLegacyTypeface) org.robolectric.shadow.api.Shadow.extract(t))
				.getFontDescription().getFamilyName();
	}

	@Test
	public void searchLoadsResultsNavigatesAndEndsOnCloseOrBack() {
		// Opening search sets the shared isSearchOpen flag.
		TestSupport.online(true);
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertTrue(Utils.isSearchOpen);
		search(s, "cat photo");
		ShadowWebView web = shadowOf(SearchActivity.wv1);
		// The query is sent with spaces encoded as +.
		assertEquals("https://www.google.co.in/search?hl=en&ie=UTF-8&q=cat+photo", web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, s.findViewById(R.id.navigationLay).getVisibility());
		web.pushEntryToHistory(web.getLastLoadedUrl()); // the page finished loading
		search(s, "dog");
		web.pushEntryToHistory(web.getLastLoadedUrl());
		// One back and one forward reach the web view, one call each.
		s.findViewById(R.id.btnprevious).performClick();
		s.findViewById(R.id.btnnext).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		s.onBackPressed(); // back one page first, then out
		assertTrue(Utils.isSearchOpen);
		assertFalse(s.isFinishing());
		s.onBackPressed();
		assertFalse(Utils.isSearchOpen);
		assertTrue(s.isFinishing());

		// The close button ends the search the same way as the final back.
		SearchActivity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
		b.findViewById(R.id.btnclose).performClick();
		assertFalse(Utils.isSearchOpen);
		assertTrue(b.isFinishing());
	}

	private static void search(SearchActivity s, String q) {
		((EditText) s.findViewById(R.id.editText1)).setText(q);
		s.findViewById(R.id.button1).performClick();
	}

	@Test
	public void privacyPolicyShowsTheHostedPageOnlineAndTheBundledOneOffline() throws Exception {
		// Online the screen loads the hosted page; offline it falls back to the bundled asset.
		TestSupport.online(true);
		Activity a = Robolectric.buildActivity(SelviriaPrivacyPolicyActivity.class).setup().get();
		assertEquals("http://www.policy-host.example/privacy_policy.html",
				shadowOf((android.webkit.WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
		TestSupport.online(false);
		a = Robolectric.buildActivity(SelviriaPrivacyPolicyActivity.class).setup().get();
		assertEquals("file:///android_asset/Privacypolicy.html",
				shadowOf((android.webkit.WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
		// Opening the asset proves the bundled fallback exists; it throws if the asset is absent.
		app.getAssets().open("Privacypolicy.html").close();
	}
}
