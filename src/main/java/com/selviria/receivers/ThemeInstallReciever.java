/*
 * Watches package installs and applies the new package as an online theme through Utils after a
 * two-second delay. This happens only when the package name contains this app's package name and
 * this app's keyboard is the default input method.
 */
package com.selviria.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.selviria.photokeyboard.SimpleIME;
import com.selviria.photokeyboard.Utils;

public class ThemeInstallReciever extends BroadcastReceiver
{
	String packName;
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals("android.intent.action.PACKAGE_ADDED"))
		{
			Bundle bundle = intent.getExtras();
			packName = intent.getDataString();
			// Strips everything up to the last colon from the data URI, so
			// package:com.example.pack becomes com.example.pack.
			packName = packName.replace(packName.substring(0,packName.lastIndexOf(":")+1), "");
			Log.d("main", "packname: "+packName +" Replacing: "+bundle.getBoolean(Intent.EXTRA_REPLACING) +"   keyboard is set? "+KeyboardIsSet(context));
			Log.d("main","contains key:? "+bundle.containsKey(Intent.EXTRA_REPLACING) +" Replacing: : "+bundle.getBoolean(Intent.EXTRA_REPLACING)  +"   pacj COntains:?  "+packName.contains(context.getPackageName()));
			if(packName.contains(context.getPackageName()) && KeyboardIsSet(context))
			{
				// The Handler is bound to the looper of the thread running onReceive, which for a
				// receiver is the main thread.
				Handler h = new Handler();
				h.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						Utils.applyOnlineTheme(context, packName);
					}
				}, 2000);
			}
		}
	}


	/**
	 * Parses the system's default input method setting as a component name and compares it with
	 * this app's SimpleIME; the result is false when another keyboard is chosen.
	 */
	private boolean KeyboardIsSet(Context c)
	{
		String id=Settings.Secure.getString(c.getContentResolver(),Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName defaultInputMethod=ComponentName.unflattenFromString(id);
		ComponentName myInputMethod= new ComponentName(c, SimpleIME.class);
		return myInputMethod.equals(defaultInputMethod);
	}
}
