// Stand-in for the 2010 AdMob SDK's AdView, which no registry serves: an empty layout that never
// has an ad; each request fails at once and tells the listener so.
package com.admob.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout
{
	private SimpleAdListener _adListener = null;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdListener(SimpleAdListener adListener)
	{
		_adListener = adListener;
	}

	public boolean hasAd()
	{
		return false;
	}

	public void requestFreshAd()
	{
		if (_adListener != null)
			_adListener.onFailedToReceiveAd(this);
	}
}
