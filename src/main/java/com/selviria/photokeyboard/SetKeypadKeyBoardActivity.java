/*
 * Guides the user through enabling this app's keyboard and making it the default input method. Two
 * checks drive everything: whether the enabled input method list mentions this package, and
 * whether the default input method equals the SimpleIME component. The enable button opens system
 * input settings and schedules an InputMethodChangedReceiver on the shared Utils.timer.
 * onWindowFocusChanged rechecks on each focus change, updates the buttons, stops the polling once
 * the keyboard is enabled, and finishes with RESULT_OK when both checks pass. onStop posts a
 * reminder notification if the keyboard is enabled but not the default, and cancels that
 * notification otherwise.
 */
package com.selviria.photokeyboard;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;

public class SetKeypadKeyBoardActivity extends Activity {

	ImageButton btnEnableKeyboard;
	ImageButton btnSwitchKeyboard;
	/**
	 * These cache the two checks; onCreate and onWindowFocusChanged refresh them and onStop reads
	 * them to decide on the reminder.
	 */
	boolean isKeyboardEnabled, isKeyboardSet;

	/**
	 * The polling task is created here unscheduled and is only put on the timer by the enable
	 * button; destroy, back and a successful enable check cancel it.
	 */
	InputMethodChangedReceiver imchange;

	@Override
	protected void onDestroy()
	{
		try
		{
			if(imchange != null)
			{
				imchange.cancel();
			}
		} catch(Exception e) { }
		
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Loads the typeface from the asset path held in Utils.FontNames and applies it to the title
	 * view.
	 */
	private void FontApplyFunction() {
		TextView title = (TextView)findViewById(R.id.title);
		
		Typeface fontstypeface = Typeface.createFromAsset(getAssets(), Utils.FontNames);
		title.setTypeface(fontstypeface);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_keypad_keyboard);
		imchange = new InputMethodChangedReceiver(getApplicationContext(), true);
		
		btnEnableKeyboard = (ImageButton) findViewById(R.id.btnEnableKeyboard);
		btnSwitchKeyboard = (ImageButton) findViewById(R.id.btnSetKeyboard);

		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();
		
		// The enable button stays active only while the keyboard is not yet enabled.
		btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
		
		try {
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}
		FontApplyFunction();
		
		// Traced: when not enabled, the switch button follows isKeyboardSet; when enabled, it gets
		// false. So at creation it is active only if the keyboard is the default without being
		// enabled, and onWindowFocusChanged later turns it on once the keyboard is enabled but not
		// the default.
		if(!isKeyboardEnabled)
			btnSwitchKeyboard.setEnabled(isKeyboardSet);
		else
			btnSwitchKeyboard.setEnabled(!isKeyboardEnabled);
		btnEnableKeyboard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
				
				startActivityForResult(i, 7);
				// Utils.timer is replaced with a fresh Timer. The old timer and task are cancelled
				// first so only one poll runs, every 500 ms with the first after 500 ms, while the
				// user is in system settings.
				Utils.timer.cancel();
				Utils.timer = new Timer();
				if(imchange != null)
				{
					imchange.cancel();
				}
				imchange = new InputMethodChangedReceiver(getApplicationContext(), true);
				Utils.timer.scheduleAtFixedRate(imchange, 500, 500);
				
			}
		});

		btnSwitchKeyboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system input method picker so the user can select this keyboard; a
				// toast is shown if the manager is unavailable.
				InputMethodManager imeManager = (InputMethodManager) SetKeypadKeyBoardActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				if (imeManager != null) {
					imeManager.showInputMethodPicker();
				} else {
					Toast.makeText(SetKeypadKeyBoardActivity.this, "Error", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Matches the package name as a substring of the list's string form, so any enabled input
	 * method from this package counts as enabled.
	 */
	private boolean KeyboardIsEnabled() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		String list = im.getEnabledInputMethodList().toString();
		return list.contains(getApplicationContext().getPackageName());
	}

	/**
	 * The default input method is stored as a flattened component name and compared with the
	 * SimpleIME component; a null parse result makes equals return false.
	 */
	private boolean KeyboardIsSet() {
		String id = Secure.getString(getApplicationContext().getContentResolver(), Secure.DEFAULT_INPUT_METHOD);
		ComponentName defaultInputMethod = ComponentName.unflattenFromString(id);
		ComponentName myInputMethod = new ComponentName(getApplicationContext(), SimpleIME.class);
		return myInputMethod.equals(defaultInputMethod);
	}

	/**
	 * Runs on each focus change, including the return from settings or the picker. Not enabled:
	 * only the enable button is refreshed. Enabled but not the default: enable is turned off and
	 * switch on. Both checks pass: the result is set and the activity finishes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();
		
		if(isKeyboardEnabled)
		{
			try
			{
				if(imchange != null)
				{
					imchange.cancel();
				}
			} catch(Exception e) { }
		}
		
		if(!isKeyboardEnabled)
		{
			btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
		}
		else if(!isKeyboardSet)
		{
			btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
			btnSwitchKeyboard.setEnabled(!isKeyboardSet);
		}
		else
		{
			setResult(RESULT_OK);
			finish();
			// The superclass method is called only in this branch.
			super.onWindowFocusChanged(hasFocus);
		}
	}
	
	@Override
	protected void onResume() {
		// TimerTask.cancel returns false when the task was never scheduled or was already
		// cancelled, and then a fresh unscheduled receiver replaces it; a task that was still
		// scheduled is stopped and kept.
		if(!imchange.cancel())
		{
		imchange = new InputMethodChangedReceiver(getApplicationContext(), true);
		}
		
		super.onResume();
		
		
	}

	@Override
	public void onBackPressed() {
		try
		{
			if(imchange != null)
			{
				imchange.cancel();
			}
		} catch(Exception e) { }
		try
		{
			// Back also finishes StartActivity through its static reference before leaving this
			// screen.
			if(StartActivity.act != null)
			{
				StartActivity.act.finish();
			}
		} catch(Exception e) { }
		super.onBackPressed();
	}
	
	@Override
	protected void onStop() {
		try{
		Utils.getCurrentProcess(getApplicationContext());
			// The reminder is shown only when the keyboard is enabled but not the default; in
			// every other case any earlier reminder with the same ID is removed.
			if(isKeyboardEnabled&&!isKeyboardSet)
			{
				sendNotification();
			}
			else
			{
				NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				nMgr.cancel(Utils.NOTIFICATION_ID);
			}
		}catch(Exception e){

		}
		super.onStop();
	}
	
	/**
	 * Builds an auto-cancelling notification that opens StartActivity and posts it under
	 * Utils.NOTIFICATION_ID, so a repeat post replaces it and onStop can cancel it, then vibrates
	 * for 400 ms.
	 */
	public void sendNotification(){
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.icon);
		Intent intent = new Intent(getApplicationContext(), StartActivity.class); 
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);	
		builder.setContentIntent(pendingIntent);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		builder.setContentTitle("Set Input Method");
		builder.setContentText("you did not set input method of this keyboard");
		builder.setSubText("Tap to set it now.");

		builder.setAutoCancel(true);

		//Get Notification Manager and notify
		NotificationManager notificationManager = (NotificationManager) 
		getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(Utils.NOTIFICATION_ID, builder.build());
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(400);
	}
	/**
	 * Does the same as FontApplyFunction, but uses the fixed asset name systemfont.ttf.
	 */
	private void applyFont() {
		TextView title = (TextView)findViewById(R.id.title);
		Typeface fontstyles = Typeface.createFromAsset(getAssets(),
				"systemfont.ttf");
		title.setTypeface(fontstyles);
	}
	
}
