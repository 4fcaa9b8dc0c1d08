// Stand-in for the Google Mobile Ads SDK (not served here): it loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** A full-screen ad that never loads: isLoaded() is always false and show() shows nothing. */
public final class InterstitialAd {
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Only logs and never calls the stored listener; the real SDK fetches an ad.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "Ad stand-in: no interstitial loaded for " + adUnitId);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		Log.w("Ads", "Ad stand-in: interstitial " + adUnitId + " not loaded, nothing shown");
	}
}
