// Stand-in for the 2010 AdMob SDK's SimpleAdListener, which no registry serves: callbacks that do
// nothing.
package com.admob.android.ads;

public class SimpleAdListener
{
	public void onFailedToReceiveAd(AdView adView) {}

	public void onFailedToReceiveRefreshedAd(AdView adView) {}

	public void onReceiveAd(AdView adView) {}

	public void onReceiveRefreshedAd(AdView adView) {}
}
