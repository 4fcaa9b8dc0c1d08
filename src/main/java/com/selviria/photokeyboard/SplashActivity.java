/*
 * Shows a splash screen and, after five seconds, opens StartActivity and finishes. The delay is a
 * Runnable posted to a main-thread Handler; onStop removes it and onRestart posts it again, while
 * back removes it and sets flg before the default back handling.
 */
package com.selviria.photokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {

	private InterstitialAd iad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		handler = new Handler();
		openHome = new Runnable() {
			
            @Override
            public void run() {
            	startActivity(new Intent(getApplicationContext(), StartActivity.class));
            	finish();
            }
		};
		
		// The launch fires 5000 ms after creation unless it is removed first.
		handler.postDelayed(openHome, 5000);
	}
	
	/**
	 * Both are assigned in onCreate before onStop, onRestart or onBackPressed can use them.
	 */
	Handler handler;
	Runnable openHome;

	// Leaving the splash (home, rotation) stops the countdown; coming back starts it again.
	@Override
	protected void onStop() {
		handler.removeCallbacks(openHome);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Posts the full 5000 ms again, so the countdown restarts from zero instead of resuming.
		handler.postDelayed(openHome, 5000);
	}
	
	@Override
	public void onBackPressed() {
		try 
		{
			// Removing the pending launch keeps StartActivity from opening after the user leaves
			// with back.
			handler.removeCallbacks(openHome);
		} catch (Exception e) { }
		
		flg = true;
		super.onBackPressed();
	}
	
	boolean flg;
	AdRequest adRequest;
}
