/*
 * Configures the table-of-contents start screen by running the superclass setup and then setting
 * static options for logging, ad placement, button text alignment and background loading of the
 * index and page text.
 */
package com.prisatix.android.ebook.roman.karl_may.satan_und_ischariot;

import com.prisatix.android.AdActivity;
import com.prisatix.android.Logging;
import com.prisatix.android.browser.BrowserActivity;
import com.prisatix.android.browser.TableOfContentsActivity;

public class MainActivity extends TableOfContentsActivity{
	@Override
	public void initializeClasses(){
		// Called before the setters below, so these values are applied after the parent's setup.
		super.initializeClasses();
		Logging.setLogging(false);
		AdActivity.setAdAboveButtons(true);
		AdActivity.setAdMobPublisherId("YOUR_ADMOB_PUBLISHER_ID");
		TableOfContentsActivity.setCenteredButtonText(false);
	    TableOfContentsActivity.setLoadIndexInBackground(true);
	    BrowserActivity.setLoadTextInBackground(true);
	}
}
