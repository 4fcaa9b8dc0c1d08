// Stand-in for the Google Mobile Ads SDK (not served here): it loads no ads.
package com.google.android.gms.ads;

/** A request for an ad; the stand-in carries nothing, as no ad is ever fetched. */
public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
