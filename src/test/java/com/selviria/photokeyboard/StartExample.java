/*
 * Runs the app's start-up path once under Robolectric with native graphics. It shows
 * SplashActivity, advances the main looper five seconds so the splash's delayed start fires, then
 * builds StartActivity from the intent the splash started. Next it attaches SimpleIME's input view
 * to an editor on the home screen. save draws each stage into a PNG under target/ and prints its
 * path.
 */
package com.selviria.photokeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: plays the host's part only. It launches SplashActivity, lets its 5 s pass into
 * StartActivity, then starts SimpleIME's input view on an editor, saving a PNG of each screen under
 * target/. Run it with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		TestSupport.enableKeyboard();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		save(splash.getWindow().getDecorView(), "splash.png");

		// Idling for five seconds runs the splash's delayed start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
		// Background work is finished first so the home screen is complete in its snapshot.
		TestSupport.finishBackgroundWork();
		save(home.getWindow().getDecorView(), "home.png");

		EditText editor = new EditText(home);
		// The editor and its EditorInfo give typed keys a place to land, so editor.getText shows
		// them.
		TestSupport.Ime ime = new TestSupport.Ime(home, editor, new EditorInfo());
		((ViewGroup) home.findViewById(android.R.id.content)).addView(ime.view);
		shadowOf(Looper.getMainLooper()).idle();
		save(ime.view, "keyboard.png");
		ime.type("hi");
		System.out.println("The keyboard typed: " + editor.getText());
	}

	static void save(View v, String name) throws Exception {
		// A view not yet laid out has zero size, and createBitmap rejects that, so each side is at
		// least 1.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// target is relative to the working directory the test runs in.
		File out = new File("target", name);
		try (FileOutputStream o = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Saved " + out.getAbsolutePath());
	}
}
