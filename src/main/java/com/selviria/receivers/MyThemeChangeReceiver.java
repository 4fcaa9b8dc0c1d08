/*
 * Handles the KEYBOARD_THEME_CHANGED broadcast by picking the next theme and writing its number
 * and colours both to static Utils fields and to the THEME_PREFS file. Built-in themes are counted
 * from an asset folder, and their colours come from Utils colour tables indexed by theme number
 * plus a folder offset. An online theme comes from intent extras when the user picked one, or on
 * an alarm from the next colour resources of the installed pack. In every path photos are filled
 * in only where Utils reports none set, and all preference edits are saved together at the end.
 */
package com.selviria.receivers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.selviria.photokeyboard.Utils;

import java.io.IOException;

public class MyThemeChangeReceiver extends BroadcastReceiver
{

	/**
	 * prefs and edit are reassigned at the start of every onReceive, so nothing carries over
	 * between broadcasts through them.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	Context mContext;
	/**
	 * Colour-table index of the built-in theme just chosen, passed to the photo setters.
	 */
	int positionTheme;
	boolean isStatic, isOnlineSelected, fromAlarm;
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onReceive(Context context, Intent intent)
	{
		prefs = context.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		mContext = context;

		DisplayMetrics met = context.getResources().getDisplayMetrics();
		Utils.w = met.widthPixels;
		Utils.h = met.heightPixels;

		edit = prefs.edit();

		// Clears the flag that DisplayFragment sets when the user picks a custom text colour,
		// since a theme change replaces that colour.
		edit.putBoolean("isColorCodeChange", false);

		PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		isOnlineSelected = intent.getBooleanExtra("isOnline", false);
		fromAlarm = intent.getBooleanExtra("fromAlarm", false);
		if (!isOnlineSelected)
		{
			int pos = prefs.getInt("theme_no", 0);
			// Advances to the next built-in theme and wraps at the number of entries in the asset
			// folder: with 5 entries, theme 4 becomes 5 and then 0. If listing the folder fails,
			// count stays 0 and the theme always resets to 0.
			pos++;
			int folderPos = prefs.getInt("folderPosition", 0);
			String folder = prefs.getString("folderName", "1glass");
			isStatic = prefs.getBoolean("staticTheme", false);
			int count = 0;
			try
			{
				count = context.getAssets().list(folder).length;
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (pos >= count)
			{
				pos = 0;
			}
			edit.putInt("theme_no", pos);

			// offset into the color code arrays by the selected folder
			int tmpPos = pos;
			// Each folder position shifts the index by a fixed step: folderPos 1 with pos 3 reads
			// entry 10 of swipe_colorCodes and char_colorCodes, and positions other than 0, 1 and
			// 2 use pos unchanged.
			switch (folderPos)
			{

			case 0:
				break;
			case 1:
				tmpPos = tmpPos + 7;
				break;
			case 2:
				tmpPos = tmpPos + 14;
				break;
			default:
				break;
			}

			Utils.swipeColorCode = Utils.swipe_colorCodes[tmpPos];
			edit.putInt("swipeColorCode", Utils.swipeColorCode);
			edit.putInt("tmpPos", tmpPos);
			positionTheme = tmpPos;

			final boolean isRepeatAll = prefs.getBoolean("isAllRepeat", false);
			// Both branches set photos in the same order: both orientations through setPhoto when
			// neither is set, then landscape, then portrait, each only if Utils still shows it
			// unset. When neither isAllRepeat nor staticTheme is on, the photos are left as they
			// are.
			if (isRepeatAll)
			{
				if(!Utils.isPhotoSet && !Utils.isLandScapePhotoSet){Utils.setPhoto(mContext, positionTheme, "background");}
				if(!Utils.isLandScapePhotoSet){Utils.setPhotoLandscapeOnly(mContext, positionTheme);}
				if(!Utils.isPhotoSet){Utils.setPhotoPortraitOnly(mContext, positionTheme);}
			} else if (isStatic == true)
			{
				if(!Utils.isPhotoSet && !Utils.isLandScapePhotoSet){Utils.setPhoto(mContext, positionTheme, "background");}
				if(!Utils.isLandScapePhotoSet){Utils.setPhotoLandscapeOnly(mContext, positionTheme);}
				if(!Utils.isPhotoSet){Utils.setPhotoPortraitOnly(mContext, positionTheme);}
			}
			Utils.selectedThemeNo = pos;

			Utils.textColorCode = Utils.char_colorCodes[tmpPos];
			Utils.hintColorCode = Utils.char_colorCodes[tmpPos];
			edit.putBoolean("onlineThemeSelected", false);
			edit.putInt("textColorCode", Utils.textColorCode);
			edit.putInt("hintColorCode", Utils.hintColorCode);
			Utils.onlineThemeSelected=false;
		} else
		{
			Utils.onlineThemeSelected = true;
			// A user choice arrives with the pack name, colours and theme number as extras; an
			// alarm carries none of these, so the next theme is worked out from the current Utils
			// state.
			if (!fromAlarm)
			{
				edit.putBoolean("onlineThemeSelected", true);
				boolean isAll = intent.getBooleanExtra("isSelectAll", false);
				edit.putBoolean("isSelectAll", isAll);
				Utils.onlineSelectedThemePackageName = intent.getStringExtra("onlineSelectedPackageName");
				Utils.textColorCode = intent.getIntExtra("textColorCode", -1);
				Utils.swipeColorCode = intent.getIntExtra("swipeColorCode", -1);
				Utils.hintColorCode = intent.getIntExtra("textColorCode", -1);

				Utils.selectedOnlineThemeNo = intent.getIntExtra("onlineSelectedThemeNo", 0);

				edit.putInt("swipeColorCode", Utils.swipeColorCode);
				edit.putInt("textColorCode", Utils.textColorCode);
				edit.putInt("hintColorCode", Utils.hintColorCode);

				edit.putInt("onlineSelectedThemeNo", Utils.selectedOnlineThemeNo);
				edit.putInt("theme_no", Utils.selectedOnlineThemeNo);
				edit.putString("onlineSelectedThemePackageName", Utils.onlineSelectedThemePackageName);

				boolean isphotochange = prefs.getBoolean("photochange", false);
				isStatic = prefs.getBoolean("staticTheme", false);
				if (isphotochange)
				{
					if(!Utils.isPhotoSet && !Utils.isLandScapePhotoSet){Utils.setPhotoFromOnlineTheme(mContext);}
					if(!Utils.isLandScapePhotoSet){Utils.setPhotoFromOnlineThemeLandscapeOnly(mContext);}
					if(!Utils.isPhotoSet){Utils.setPhotoFromOnlineThemePortraitOnly(mContext);}
				} else if (isStatic == true)
				{
					if(!Utils.isPhotoSet && !Utils.isLandScapePhotoSet){Utils.setPhotoFromOnlineTheme(mContext);}
					if(!Utils.isLandScapePhotoSet){Utils.setPhotoFromOnlineThemeLandscapeOnly(mContext);}
					if(!Utils.isPhotoSet){Utils.setPhotoFromOnlineThemePortraitOnly(mContext);}
				}
			} 
			else
			{
				// Steps to the next theme of the current pack, wrapping at
				// Utils.totalOnlineThemes: with 6 themes, number 5 becomes 0.
				Utils.selectedOnlineThemeNo += 1;

				if (Utils.selectedOnlineThemeNo >= Utils.totalOnlineThemes)
				{
					Utils.selectedOnlineThemeNo = 0;
				}
				final boolean isRepeatAll = prefs.getBoolean("isAllRepeat", false);
				if (isRepeatAll)
				{
					if(!Utils.isPhotoSet && !Utils.isLandScapePhotoSet){Utils.setPhotoFromOnlineTheme(mContext);}
					if(!Utils.isLandScapePhotoSet){Utils.setPhotoFromOnlineThemeLandscapeOnly(mContext);}
					if(!Utils.isPhotoSet){Utils.setPhotoFromOnlineThemePortraitOnly(mContext);}
				} else
				{
					if(!Utils.isPhotoSet && !Utils.isLandScapePhotoSet){Utils.setPhotoFromOnlineTheme(mContext);}
					if(!Utils.isLandScapePhotoSet){Utils.setPhotoFromOnlineThemeLandscapeOnly(mContext);}
					if(!Utils.isPhotoSet){Utils.setPhotoFromOnlineThemePortraitOnly(mContext);}
				}
				edit.putInt("theme_no", Utils.selectedOnlineThemeNo);
				edit.putInt("onlineSelectedThemeNo", Utils.selectedOnlineThemeNo);

				Resources res = null;
				try
				{
					PackageManager pm = context.getPackageManager();
					res = pm.getResourcesForApplication(Utils.onlineSelectedThemePackageName);
				} 
				catch (PackageManager.NameNotFoundException e)
				{
					// The pack is gone: keep the current look rather than read its colours.
					e.printStackTrace();
					// This return also skips the save at the end, so none of this broadcast's
					// edits reach the preference file.
					return;
				}

				// Colours are looked up by name in the pack's resources: theme 3 reads colorCode3
				// as both the text and hint colour, and swipeColorCode3 as the swipe colour.
				Utils.textColorCode = Utils.hintColorCode = res.getInteger(res.getIdentifier("colorCode" + Utils.selectedOnlineThemeNo, "color", Utils.onlineSelectedThemePackageName));

				try
				{
					Utils.swipeColorCode = res.getInteger(res.getIdentifier("swipeColorCode" + Utils.selectedOnlineThemeNo, "color", Utils.onlineSelectedThemePackageName));
				} 
				catch (Exception e)
				{
					// A pack without a swipe colour for this theme is recorded as -1.
					Utils.swipeColorCode = -1;
				}

				edit.putInt("swipeColorCode", Utils.swipeColorCode);
				edit.putInt("textColorCode", Utils.textColorCode);
				edit.putInt("hintColorCode", Utils.hintColorCode);

			}
		}

		// apply writes in the background while commit blocks until the write is done;
		// Utils.isUpHoneycomb decides which one runs.
		if (Utils.isUpHoneycomb)
		{
			edit.apply();
		} else
		{
			edit.commit();
		}
	}
}
