package com.prisatix.android;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

/**
 * Adds an advertising frame to the activity's layout. Unless the program is
 * the pro edition, AdMob ads are shown. The ad frame is placed on the screen
 * when the activity is resumed and removed when it is paused.
 */
public abstract class AdActivity extends BasicActivity {

	//
	// Enums
	//

	/**
	 * The enumerated ad providers supported by this activity.
	 */
	protected enum AdProvider
	{
		NONE,
		ADMOB,
		GOOGLE
	}

	//
	// Static Constants
	//

	/**
	 * The minimum time between ad updates in seconds.
	 */
	private static final double MIN_TIME_BETWEEN_AD_UPDATES = 10.0;

	/**
	 * The default ad network mode.
	 */
	private static final AdProvider DEFAULT_AD_PROVIDER = AdProvider.ADMOB;

	//
	// Static Variables
	//

	/**
	 * Indicates if Google AdSense ads may be displayed.
	 */
	private static boolean s_allowGoogleAdSense = false;

	/**
	 * Indicates if the advertising banner should be displayed above the buttons
	 * in portrait mode.
	 */
	private static boolean s_isAdAboveButtons = true;

	/**
	 * The publisher id of the AdMob ad network.
	 */
	private static String s_adMobPublisherId = "YOUR_ADMOB_PUBLISHER_ID";

	/**
	 * The linear layout that holds the advertising frame.
	 */
	private static LinearLayout s_linearLayoutAds = null;

	/**
	 * The AdMob ad view.
	 */
	private static AdView s_adMobAdView = null;

	/**
	 * The currently selected ad provider.
	 */
	private static AdProvider s_adProvider = AdProvider.NONE;

	/**
	 * The time of the last ad update in seconds.
	 */
	private static double s_timeOfAdUpdate = Tools.getSeconds();

	//
	// Static Properties
	//

	/**
	 * Sets the AdMob publisher id. Must be set before the program is initialized.
	 * @param publisherId The publisher id as string.
	 */
	public static void setAdMobPublisherId(String publisherId)
	{
		// Null or empty ids are ignored and the previous id is kept. The id only reaches AdManager
		// when the AdMob view is first created, so a later change has no effect on it.
		if ( (publisherId != null) && (publisherId.length() >= 1) ) {
			s_adMobPublisherId = publisherId;
		}
	}

	//
	// Virtual Event Handler
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		// Portrait is chosen when the height is at least the width, so a square display counts as
		// portrait.
		super.onResume();
		setPortraitOrLandscape(_displayHeight >= _displayWidth);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The ad frame is static and shared by every activity, so it is detached here before the
		// next activity can attach it. A view can have only one parent. Removing it from a layout
		// that does not hold it does nothing, so both removals are harmless.
		if ( (_linearLayoutRoot != null) &&
				(_linearLayoutApp != null) &&
				(s_linearLayoutAds != null) ) {
			_linearLayoutRoot.removeView(s_linearLayoutAds);
			_linearLayoutApp.removeView(s_linearLayoutAds);
		}
	}

	//
	// Virtual Initialization
	//

	@Override
	protected void initializeContentView()
	{
		super.initializeContentView();

		// The frame is created once per process with the first activity's context. Later
		// activities reuse it, and setPortraitOrLandscape moves it into their own layouts.
		if (s_linearLayoutAds == null) {
			s_linearLayoutAds = new LinearLayout(this);
			s_linearLayoutAds.setBackgroundColor(Color.BLACK);
			s_linearLayoutAds.setOrientation(LinearLayout.VERTICAL);
			s_linearLayoutAds.setGravity(Gravity.CENTER);
			s_linearLayoutAds.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			_linearLayoutRoot.addView(s_linearLayoutAds);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeAds()
	{
		super.initializeAds();

		// In the pro edition no ad view is created and the provider stays NONE, so the frame stays
		// empty.
		if (Program.getEdition() != Program.Edition.PRO) {
			initializeAdMobAds();
			initializeGoogleAdSenseAds();
			// This must run after initializeAdMobAds, because selecting a provider adds
			// s_adMobAdView to the frame.
			setAdProvider(DEFAULT_AD_PROVIDER);
		}
	}

	/**
	 * Initializes AdMob ads.
	 */
	protected void initializeAdMobAds()
	{
		// The view is created only once. The publisher id and test devices are read only at this
		// point.
		if (s_adMobAdView == null) {
			s_adMobAdView = new AdView(this);
			s_adMobAdView.setBackgroundColor(Color.BLACK);
			s_adMobAdView.setAdListener(new AdMobListener());
			s_adMobAdView.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			AdManager.setPublisherId(s_adMobPublisherId);
			AdManager.setAllowUseOfLocation(false);
			AdManager.setTestDevices(new String[] {
					"F55F07F6F3F879F7832F00D61CB091C7", // test device
					"emulator" // Android emulator
				});
		}
	}

	/**
	 * Hook for initializing Google AdSense ads; does nothing here.
	 */
	protected void initializeGoogleAdSenseAds()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setPortraitOrLandscape(boolean isPortrait)
	{
		super.setPortraitOrLandscape(isPortrait);

		// The frame is detached from both possible parents before it is added again, because
		// addView throws if the view still has a parent.
		if ( (s_linearLayoutAds != null) &&
			 (_linearLayoutRoot != null) &&
			 (_linearLayoutApp != null) ) {
			_linearLayoutRoot.removeView(s_linearLayoutAds);
			_linearLayoutApp.removeView(s_linearLayoutAds);
			// The frame goes into the root layout only in portrait when ads are not above the
			// buttons. In every other case, including all of landscape, it goes into the app
			// layout.
			if (isPortrait && !s_isAdAboveButtons) {
				_linearLayoutRoot.addView(s_linearLayoutAds);
			} else {
				_linearLayoutApp.addView(s_linearLayoutAds);
			}
		}
	}

	//
	// Static Methods
	//

	/**
	 * Sets the visibility of the ads.
	 * @param isVisible Indicates the visibility of the ads.
	 */
	public static void setAdVisibility(boolean isVisible)
	{
		if (s_linearLayoutAds != null) {
			// GONE rather than INVISIBLE, so a hidden frame takes up no space in the layout.
			int visibility = isVisible ? View.VISIBLE : View.GONE;
			s_linearLayoutAds.setVisibility(visibility);
			s_linearLayoutAds.invalidate();
		}
	}

	/**
	 * Selects the ad provider. The AdMob ad view is shown for every provider.
	 * @param adProvider The ad provider.
	 */
	public static void setAdProvider(AdProvider adProvider)
	{
		// Selecting the current provider again changes nothing. Since the start value is NONE, the
		// first selection of any other provider always fills the frame.
		if (adProvider != s_adProvider) {
			s_adProvider = adProvider;
			if (s_linearLayoutAds != null) {
				// The frame is cleared before adding, so it holds exactly one ad view. Every
				// provider ends up showing the AdMob view.
				s_linearLayoutAds.removeAllViews();
				switch (s_adProvider) {
				case ADMOB:
					s_linearLayoutAds.addView(s_adMobAdView);
					break;
				default:
					s_linearLayoutAds.addView(s_adMobAdView);
				}
			}
		}
	}

	/**
	 * Sets if Google AdSense ads may be displayed.
	 * @param allowGoogleAdSense Indicates if Google AdSense ads may be displayed.
	 */
	public static void setAllowGoogleAdSense(boolean allowGoogleAdSense)
	{
		s_allowGoogleAdSense = allowGoogleAdSense;
	}

	/**
	 * Sets if the advertising banner should be displayed above the buttons
	 * in portrait mode.
	 * @param isAdAboveButtons Indicates if the advertising banner should be
	 *                         displayed above the buttons.
	 */
	public static void setAdAboveButtons(boolean isAdAboveButtons)
	{
		s_isAdAboveButtons = isAdAboveButtons;
	}

	/**
	 * Sets the channel for Google AdSense ads. Currently ignored.
	 * @param adSenseChannel The AdSense channel name.
	 */
	public static void setAdSenseChannel(String adSenseChannel)
	{
	}

	/**
	 * Gets the next ad provider: Google if Google AdSense ads are allowed,
	 * AdMob otherwise.
	 * @return The next ad provider.
	 */
	public static AdProvider getNextAdProvider()
	{
		return (s_allowGoogleAdSense) ? AdProvider.GOOGLE :
		       AdProvider.ADMOB;
	}

	/**
	 * Sends the selected ad network an update request.
	 * This method has no effect if it is called more often than every 10 seconds.
	 * This method does not eat up ads traffic if it is called more often.
	 */
	public static void updateAds() {
		boolean isAdNeeded = true;
		double time = Tools.getSeconds();
		// Throttle: if the last update was at 100.0 s, a call at 105 s does nothing and a call at
		// 110 s proceeds. The timestamp starts at class load, so the first request also waits 10
		// s.
		if ( (s_linearLayoutAds != null) &&
			 (time - s_timeOfAdUpdate >= MIN_TIME_BETWEEN_AD_UPDATES) ) {
			switch (s_adProvider) {
			case ADMOB:
				if (s_adMobAdView != null) {
					// A request is only sent while the view has no ad. The time is stored only
					// when a request is sent, so a view that already holds an ad is checked again
					// on every call.
					isAdNeeded = !s_adMobAdView.hasAd();
					if (isAdNeeded) {
						s_adMobAdView.requestFreshAd();
						s_timeOfAdUpdate = time;
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
