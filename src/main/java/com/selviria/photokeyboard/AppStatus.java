/*
 * Lazily created single instance whose isOnline asks the ConnectivityManager for the active
 * network.
 */
package com.selviria.photokeyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state through the ConnectivityManager.
 */
public class AppStatus {

	private static AppStatus instance;

	public static AppStatus getInstance(Context ctx) {
		if (instance == null)
			instance = new AppStatus();
		return instance;
	}

	/** True when the active network is connected. */
	public boolean isOnline(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, as in airplane mode, gives false.
		return info != null && info.isConnected();
	}
}
