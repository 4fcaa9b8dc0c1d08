/*
 * Reacts to the alarm broadcast by reloading stored theme settings into Utils and re-sending them
 * as a KEYBOARD_THEME_CHANGED broadcast marked fromAlarm, which carries whether an online theme is
 * active.
 */
package com.selviria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selviria.photokeyboard.Utils;

public class MyNewNotifReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("word","newnotif receiver");
		if (!Utils.isFromBoot)
		{
			Log.d("word","newnotif receiver ifff");
			// The alarm may start a fresh process: the chosen theme, pack and photos come from the
			// stored settings.
			Utils.setStaticVariables(context);
			Intent myIntent = new Intent("KEYBOARD_THEME_CHANGED");
			myIntent.putExtra("fromAlarm", true);
			myIntent.putExtra("isOnline", Utils.onlineThemeSelected);

			context.sendBroadcast(myIntent);
		}
		else
		{
			Log.d("word","newnotif receiver elseee");
			// While Utils.isFromBoot is set, this broadcast is used up without a theme change and
			// the flag is cleared, so only later broadcasts advance the theme.
			Utils.isFromBoot = false;
		}
	}

}
