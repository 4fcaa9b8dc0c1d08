/*
 * Runs as a started, unbound service that polls every two seconds on its own Timer, with the first
 * check two seconds after creation. Once this app's keyboard is both enabled and the default input
 * method, it posts a notification that opens SelviriaChooseImageActivity with the NotificationFlg
 * extra, and vibrates. It then registers a daily repeating wake-up alarm that restarts this
 * service, stores the next trigger time and a flag in the THEME_PREFS preferences, refreshes
 * Utils' static values, and stops itself along with its timer. Until both checks pass, each tick
 * does nothing, so polling continues.
 */
package com.selviria.photokeyboard;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

public class ShowNotification extends Service{
	
	private static final String TAG = "ShowNotification";
	/**
	 * The timer is created in onCreate and cancelled only after the notification has been posted.
	 */
	private Timer mTimer;
	@Override
	public void onCreate() {
		super.onCreate();
	    
	    mTimer = new Timer();
	    mTimer.schedule(timerTask, 2000, 2000);
	}
	
	/**
	 * Runs on the Timer's background thread, not the main thread.
	 */
	TimerTask timerTask = new TimerTask() {
    		@Override
    		public void run() {
    			PhotoNotification();
    			Log.e("Log", "Running");
    		}
    	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    @TargetApi(Build.VERSION_CODES.GINGERBREAD) 
    
    public void PhotoNotification()
	{
    	if (KeyboardIsEnabled() && KeyboardIsSet()) 
    	{
    	
    	Intent mainIntent = new Intent(this, SelviriaChooseImageActivity.class);
    	mainIntent.putExtra("NotificationFlg", true);
    	  NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
          // FLAG_UPDATE_CURRENT keeps the pending intent's extras current, and DEFAULT_ALL applies
          // the default sound, vibration and lights.
          Notification noti = new NotificationCompat.Builder(this).setAutoCancel(true) 
             .setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, 
                PendingIntent.FLAG_UPDATE_CURRENT))
             .setContentTitle(getResources().getString(R.string.app_name))
             .setContentText(getResources().getString(R.string.photosetNotificationText))
             .setDefaults(Notification.DEFAULT_ALL)
             		.setSmallIcon(R.drawable.ic_launcher)
             .setTicker(getResources().getString(R.string.app_name))
             .setWhen(System.currentTimeMillis()).build();
          
          
          // Posting under the fixed Utils.Noti_ID replaces any earlier notification from this
          // service rather than stacking them.
          notificationManager.notify(Utils.Noti_ID, noti); 
          Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	  	  v.vibrate(400);
	  	  
	  	  Intent notificationIntent = new Intent(getApplicationContext(), ShowNotification.class);
	  	  
	  	  // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this service, and the
	  	  // cancel below clears the old alarm so only one repeating alarm stays registered.
	  	  PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(),
	                0, notificationIntent,
	                PendingIntent.FLAG_CANCEL_CURRENT);
	  	  
		  SharedPreferences prefs = getSharedPreferences(Utils.THEME_PREFS,
				  Context.MODE_PRIVATE);
		  Editor edit = prefs.edit();
	  
	  	  AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		  
		// Cancel alarms
		am.cancel(contentIntent);
		Utils.iferaseNoficationThenCallMilliSecond =
				System.currentTimeMillis()+(Utils.onDayMilisecond);
		// First fires at now plus Utils.onDayMilisecond, then once a day, waking the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP, Utils.iferaseNoficationThenCallMilliSecond, 
				AlarmManager.INTERVAL_DAY, contentIntent);
		// Stores the same next-day time as the alarm's first trigger, recomputed here, and marks
		// fiveMinNoti as true.
		edit.putLong("tomorrowMili", System.currentTimeMillis()+(Utils.onDayMilisecond));
		edit.putBoolean("fiveMinNoti", true);
		 if(Utils.isUpHoneycomb)
         {
         	edit.apply();
         }
         edit.commit();
         Utils.setStaticVariables(getApplicationContext());
         
         // Stopping the service and cancelling the timer ends the polling, and the daily alarm
         // restarts the service later; cancelling a Timer from inside its own task is permitted.
         stopService(new Intent(getApplicationContext(),  ShowNotification.class));
         mTimer.cancel();
    	Log.i(TAG, "Notification created");
    }
    	}
    /**
     * Cancels any alarm for this service, because PendingIntent matching compares the intent and
     * request code but ignores the flags.
     */
    public void unsetAlarm(){
	    Intent myIntent = new Intent(getApplicationContext(), ShowNotification.class);
	    PendingIntent notifyIntent = PendingIntent.getService(getApplicationContext(), 0, myIntent, 0);
	    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	    am.cancel(notifyIntent);
	    Log.v("StopAlaram", "cancelling notification");
    }
    
    /**
     * This is the same enabled check as in the setup activity: a substring match of the package
     * name in the enabled list.
     */
    private boolean KeyboardIsEnabled() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		String list = im.getEnabledInputMethodList().toString();
		return list.contains(getApplicationContext().getPackageName());
	}

	/**
	 * The service is the default only when the stored default input method parses to the SimpleIME
	 * component.
	 */
	private boolean KeyboardIsSet() {
		String id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName defaultInputMethod = ComponentName.unflattenFromString(id);
		ComponentName myInputMethod = new ComponentName(getApplicationContext(), SimpleIME.class);
		return myInputMethod.equals(defaultInputMethod);
	}
    
}
