/*
 * Logs each AdMob ad event at debug level under one tag, then passes it to SimpleAdListener so the
 * library's default handling still runs; AdActivity attaches it to its shared ad view.
 */
package com.prisatix.android;

import android.util.Log;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;

/**
 * Listens to AdMob ad events.
 */
public class AdMobListener extends SimpleAdListener {
	@Override // SimpleAdListener
	public void onFailedToReceiveAd(AdView adView) {
		Log.d("AdMobListener", "onFailedToReceiveAd");
		// The super call after the log keeps the library's own reaction to the failed ad.
		super.onFailedToReceiveAd(adView);
	}
	@Override // SimpleAdListener
	public void onFailedToReceiveRefreshedAd(AdView adview) {
		Log.d("AdMobListener", "onFailedToReceiveRefreshedAd");
		super.onFailedToReceiveRefreshedAd(adview);
	}
	@Override
	public void onReceiveAd(AdView adview) {
		Log.d("AdMobListener", "onReceiveAd");
		super.onReceiveAd(adview);
	}
	@Override
	public void onReceiveRefreshedAd(AdView adview) {
		Log.d("AdMobListener", "onReceiveRefreshedAd");
		super.onReceiveRefreshedAd(adview);
	}
}
