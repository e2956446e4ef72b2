/*
 * Runs the table of contents with logging disabled and the ad publisher ID and channel set after
 * the base setup.
 */
package com.prisatix.android.browser;

import com.prisatix.android.AdActivity;
import com.prisatix.android.Logging;

public class MainActivity extends TableOfContentsActivity
{
	public void initializeClasses()
	{
		super.initializeClasses();

		Logging.setLogging(false);
		
		AdActivity.setAdMobPublisherId("YOUR_ADMOB_PUBLISHER_ID");
		
		AdActivity.setAdSenseChannel("YOUR_ADSENSE_CHANNEL");
	}
}
