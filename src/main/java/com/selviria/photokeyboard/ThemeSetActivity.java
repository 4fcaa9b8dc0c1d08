/*
 * Lists two kinds of keyboard theme and applies the one the user taps. onCreate fills one grid
 * from the asset folder "albums" and a second grid from installed packages whose names contain
 * this app's package name. Tapping an album writes the folder choice into THEME_PREFS and then
 * broadcasts KEYBOARD_THEME_CHANGED. Tapping a pack hands its package name to
 * Utils.applyOnlineTheme, which sends the broadcast itself. Both paths end in themeApplied, which
 * reports RESULT_OK and leaves the screen.
 */
package com.selviria.photokeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selviria.adapter.ThemeAdapter;
import com.selviria.asynctasks.BitmapWorkerTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Theme chooser. The grid shows one thumbnail per theme folder (assets/albums/<folder>.png);
 * below it the installed theme packs are listed. Either choice is applied by
 * MyThemeChangeReceiver through the KEYBOARD_THEME_CHANGED broadcast, and sets the daily alarm
 * that moves to the next theme (Utils.setThemeAlarm).
 */
public class ThemeSetActivity extends Activity {

	/**
	 * The same preference file that Utils.setStaticVariables loads; edit is created once in
	 * onCreate and reused by every applyTheme call.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	/**
	 * Grid positions index straight into these lists, so each list must keep the order its adapter
	 * was given.
	 */
	ArrayList<String> albums, packs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_set_activity);

		prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();

		TextView title = (TextView) findViewById(R.id.textView1);
		title.setTypeface(Typeface.createFromAsset(getAssets(), Utils.FontNames));
		findViewById(R.id.themeSetBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		try {
			// The asset listing order fixes each album's position, and applyTheme stores that
			// position as folderPosition.
			albums = new ArrayList<String>(Arrays.asList(getAssets().list("albums")));
		} catch (IOException e) {
			// A failed listing leaves an empty theme grid instead of ending the activity.
			albums = new ArrayList<String>();
		}
		GridView themeGrid = (GridView) findViewById(R.id.themeSetGrid);
		themeGrid.setAdapter(new ThemeAdapter(this, albums));
		themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				applyTheme(position);
			}
		});

		// A theme pack is an installed package whose name contains this app's package name, as
		// ThemeInstallReciever decides; this app itself is not one.
		packs = new ArrayList<String>();
		// Flag 0 asks for no extra application metadata, since only package names are compared.
		for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
			if (info.packageName.contains(getPackageName())
					&& !info.packageName.equals(getPackageName())) {
				packs.add(info.packageName);
			}
		}
		GridView packGrid = (GridView) findViewById(R.id.themeSetPacks);
		// With no packs the title and grid are hidden, but the empty adapter and click listener
		// are still attached below.
		if (packs.size() < 1) {
			findViewById(R.id.themeSetPacksTitle).setVisibility(View.GONE);
			packGrid.setVisibility(View.GONE);
		}
		packGrid.setAdapter(new PackAdapter(this, packs));
		packGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				applyPack(packs.get(position));
			}
		});
	}

	/**
	 * The album "1glass.png" stands for the folder "1glass"; its list position is the folder
	 * position the receiver uses to offset the colour arrays. The receiver advances theme_no by
	 * one, so -1 makes it apply the folder's first theme; the receiver keeps a photo the user set.
	 */
	private void applyTheme(int position) {
		String album = albums.get(position);
		// Cuts at the last dot, so "1glass.png" becomes "1glass"; every entry under albums needs a
		// dot, because substring(0, -1) throws.
		edit.putString("folderName", album.substring(0, album.lastIndexOf(".")));
		edit.putInt("folderPosition", position);
		edit.putInt("theme_no", -1);
		edit.putBoolean("staticTheme", true);
		// commit writes synchronously, so the values are stored before the broadcast below is
		// sent.
		edit.commit();

		Intent it = new Intent("KEYBOARD_THEME_CHANGED");
		// false marks a folder theme; applyOnlineTheme sends true together with the pack's
		// details.
		it.putExtra("isOnline", false);
		sendBroadcast(it);
		Utils.setThemeAlarm(this);
		themeApplied();
	}

	private void applyPack(String packName) {
		// False only when the package cannot be resolved, for example when it was uninstalled
		// after the list was built; the screen then stays open.
		if (!Utils.applyOnlineTheme(this, packName)) {
			Toast.makeText(getApplicationContext(), "Theme pack not installed", Toast.LENGTH_LONG).show();
			return;
		}
		themeApplied();
	}

	private void themeApplied() {
		Toast.makeText(getApplicationContext(), "Theme Set", Toast.LENGTH_LONG).show();
		// Set before onBackPressed, which finishes the activity; leaving through the back arrow
		// sets no result, so the caller then sees RESULT_CANCELED.
		setResult(RESULT_OK);
		onBackPressed();
	}

	/**
	 * One cell per theme pack: its album_icon, loaded by BitmapWorkerTask, and its label.
	 */
	class PackAdapter extends ArrayAdapter<String> {

		PackAdapter(Context context, ArrayList<String> packs) {
			super(context, R.layout.theme_set_pack_item, packs);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell each time, so a pending icon task never fills a reused view.
			View v = LayoutInflater.from(getContext()).inflate(R.layout.theme_set_pack_item, parent, false);
			ImageView icon = (ImageView) v.findViewById(R.id.packIcon);
			TextView name = (TextView) v.findViewById(R.id.packName);
			// Uses the enclosing activity's package manager for the label lookup.
			PackageManager pm = getPackageManager();
			try {
				name.setText(pm.getApplicationLabel(pm.getApplicationInfo(getItem(position), 0)));
			} catch (PackageManager.NameNotFoundException e) {
				// Falls back to the raw package name when no label can be read.
				name.setText(getItem(position));
			}
			// From Honeycomb on, plain execute runs tasks one after another, so the thread pool
			// lets all pack icons load in parallel.
			if (Utils.isUpHoneycomb) {
				new BitmapWorkerTask(getContext(), icon).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, getItem(position));
			} else {
				new BitmapWorkerTask(getContext(), icon).execute(getItem(position));
			}
			return v;
		}
	}
}
