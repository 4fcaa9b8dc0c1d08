/*
 * Sets up the device state the app's tests rely on under Robolectric. It covers whether the
 * keyboard is enabled and chosen in secure settings, whether the network is up, an installed theme
 * pack whose resources the package manager can return, and a running SimpleIME bound to an
 * EditText. All helpers work on the one application context from RuntimeEnvironment. await pumps
 * the main looper so work that background threads post back reaches the app's statics before
 * assertions. Ime brings the service up in the framework's order (input connection, service, input
 * view, doStartInput, onStartInputView), and key presses go through onPress, onKey and onRelease
 * in that order.
 */
package com.selviria.photokeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

/** The host's and the user's part in tests: system settings, installed packs, an editor for the keyboard. */
final class TestSupport {

	/**
	 * Package name keying both the installed PackageInfo and the Resources entry in
	 * ShadowPackageManager.resources; tests also pass it as the resource package when looking up
	 * the pack's drawables.
	 */
	static final String PACK = "com.selviria.photokeyboard.themepack1";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The user enables this keyboard in the system settings; with chosen, also picks it as the default.
	 * The device is offline (Robolectric starts online), so no screen reaches a host off this machine.
	 */
	static void enableKeyboard(boolean chosen) {
		Context c = app();
		online(false);
		// Names SimpleIME in this app's package, so the enabled list Robolectric's
		// InputMethodManager returns contains this keyboard.
		InputMethodInfo info = new InputMethodInfo(c.getPackageName(), SimpleIME.class.getName(), "Photo Keyboard", null);
		shadowOf((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setEnabledInputMethodInfoList(Collections.singletonList(info));
		// When not chosen, the default names another component, so the app sees the keyboard as
		// enabled but not selected.
		ComponentName ime = chosen ? new ComponentName(c, SimpleIME.class) : new ComponentName("other.keyboard", "other.keyboard.Ime");
		// flattenToShortString writes the package/.Class short form when the class lies inside the
		// package, the same form keyboardOff writes for the other keyboard.
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.flattenToShortString());
	}

	static void enableKeyboard() {
		enableKeyboard(true);
	}

	/** Default input method set to another keyboard, this one not enabled: a new device. */
	static void keyboardOff() {
		online(false);
		// Same short form that ComponentName("other.keyboard", "other.keyboard.Ime") flattens to;
		// the enabled list is not touched here.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "other.keyboard/.Ime");
	}

	/** Connects or disconnects the device's network (a test that goes online serves on 127.0.0.1). */
	static void online(boolean on) {
		// A null active network makes getActiveNetworkInfo return null, which reads as offline;
		// on=true installs a connected Wi-Fi NetworkInfo instead.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(!on ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the background tasks report done (or 10 s pass). */
	static void await(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms gives the 10 s bound; the sleep lets worker threads progress, and
		// idle runs what they posted to the main thread.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs callbacks posted during the final round; a timeout does not throw
		// here, so the caller's assertions report it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets StartActivity's AsyncTasks (dictionary, default background) finish. */
	static void finishBackgroundWork() throws InterruptedException {
		// Polls Utils.dictionaryisLoad alone; if it is never set, the wait ends after 10 s without
		// failing.
		await(() -> Utils.dictionaryisLoad);
	}

	/** Installs the stand-in theme pack built by build/aapt.sh, with its resources. */
	static void installThemePack() throws Exception {
		// Relative path, resolved against the test's working directory; the APK must already be
		// there when the test runs.
		File apk = new File("target/themepack.apk");
		PackageInfo pi = new PackageInfo();
		pi.packageName = PACK;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = PACK;
		pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		// Registering the PackageInfo makes the pack visible to package-manager queries, with
		// sourceDir pointing at the APK.
		shadowOf(app().getPackageManager()).installPackage(pi);
		// AssetManager's no-argument constructor and addAssetPath are not part of the public SDK,
		// hence the reflection.
		AssetManager assets = AssetManager.class.newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
		Resources r = app().getResources();
		// This entry makes getResourcesForApplication(PACK) return the APK's own drawables rather
		// than the app's; metrics and configuration are taken from the app so sizes resolve alike.
		ShadowPackageManager.resources.put(PACK, new Resources(assets, r.getDisplayMetrics(), r.getConfiguration()));
	}

	/** SimpleIME started on an editor of an activity, as the system does when the editor takes focus. */
	static class Ime {
		final SimpleIME service;
		final View view;
		final EditText editor;

		Ime(Activity a, EditText editor, EditorInfo info) throws Exception {
			this.editor = editor;
			if (editor.getParent() == null) {
				((ViewGroup) a.findViewById(android.R.id.content)).addView(editor);
			}
			// Focus needs the editor attached, which the branch above ensures when it has no
			// parent.
			editor.requestFocus();
			// A new keyboard process starts without the preview popups an earlier test left open.
			Utils.popup = Utils.popupnew = null;
			// Cleared as well, so a value seen after construction was set by this service.
			Utils.tt = null;
			// The connection comes from the editor itself, so text the keyboard commits lands in
			// the editor, where text() reads it.
			InputConnection ic = editor.onCreateInputConnection(info);
			service = Robolectric.setupService(SimpleIME.class);
			// The input view is created before input starts, as the framework does.
			view = service.onCreateInputView();
			// doStartInput is not public on InputMethodService; invoking it binds ic and info to
			// the service, and false marks a fresh start rather than a restart.
			Method start = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class,
					EditorInfo.class, boolean.class);
			start.setAccessible(true);
			start.invoke(service, ic, info, false);
			service.onStartInputView(info, false);
		}

		Ime(Activity a) throws Exception {
			this(a, new EditText(a), new EditorInfo());
		}

		/**
		 * Press, key, release is the order a tap delivers; the code doubles as the one-entry codes
		 * array.
		 */
		void key(int code) {
			service.onPress(code);
			service.onKey(code, new int[] { code });
			service.onRelease(code);
		}

		/**
		 * Each char is sent with its UTF-16 value as the key code.
		 */
		void type(String text) {
			for (char ch : text.toCharArray()) {
				key(ch);
			}
		}

		String text() {
			return editor.getText().toString();
		}

		/**
		 * Cast from the inflated input view; null if the view has no such id.
		 */
		MyKeyboardView keyboardView() {
			return (MyKeyboardView) view.findViewById(R.id.ime_keyboard_view);
		}
	}
}
