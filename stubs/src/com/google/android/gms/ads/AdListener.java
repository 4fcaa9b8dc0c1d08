// Stand-in for the Google Mobile Ads SDK (not served here): it loads no ads.
package com.google.android.gms.ads;

/** Ad events; the stand-in never loads an ad, so onAdLoaded is never called by it. */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
