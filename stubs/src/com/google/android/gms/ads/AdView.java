// Stand-in for the Google Mobile Ads SDK (not served here): it loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** A banner slot usable in layouts; it stays empty because no ad is loaded. */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only logs; the real SDK fetches an ad and shows it in the banner.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "Ad stand-in: no ad loaded for the banner");
	}
}
