/*
 * Tests shared framework parts under Robolectric: the ad frame that moves between screens and its
 * request timer, sound clips, tilt-based rotation and saved preferences. Only the ad test starts
 * real screens through AppScreens; the others build what they need directly, so their static setup
 * such as the media player listeners stays inside each test.
 */
package com.prisatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import com.admob.android.ads.AdView;
import com.prisatix.android.browser.BrowserActivity;

public class FrameworkTest extends AppScreens
{
	/**
	 * A screen of a program that follows the device's tilt.
	 */
	public static class TiltActivity extends BasicActivity
	{
		/**
		 * The tilt test reads _sensorManager right after create, so it relies on this flag already
		 * being set during create.
		 */
		@Override
		protected void initializeClasses()
		{
			_useSensors = true;
		}
	}

	/**
	 * Each log line under this tag counts as one ad request, so only the difference between two
	 * counts means anything.
	 */
	private static int adRequests()
	{
		return ShadowLog.getLogsForTag("AdMobListener").size();
	}

	/**
	 * Advances the main looper's clock and runs whatever falls due, so no real time passes.
	 */
	private static void wait(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void adFrameMovesWithTheScreensAndAsksForAnAdEveryTenSeconds() throws Exception
	{
		// The ad frame is the parent of the first AdView and must sit in the layout of whichever
		// screen is in front; in landscape, hiding the reader's buttons hides it too, and turning
		// back shows it again.
		BasicActivity tableOfContents = startLauncher();
		ViewGroup frame = (ViewGroup) views(tableOfContents.getWindow().getDecorView(), AdView.class).get(0).getParent();
		assertEquals(tableOfContents._linearLayoutApp, frame.getParent());

		view(tableOfContents, "Cover").performClick();
		BrowserActivity reader = startNext(tableOfContents);
		assertEquals(reader._linearLayoutApp, frame.getParent());
		rotate("land");
		reader.toggleButtonsVisibility();
		assertEquals(View.GONE, frame.getVisibility());
		rotate("port");
		assertEquals(View.VISIBLE, frame.getVisibility());

		// Waits up to 100 simulated seconds for a request so that the count starts just after one;
		// no request after 5 more seconds but one after 10 puts the period above five and at most
		// ten seconds.
		int requests = adRequests();
		for (int second = 0; second < 100 && adRequests() == requests; second++)
		{
			wait(1);
			AdActivity.updateAds();
		}
		requests = adRequests();
		wait(5);
		AdActivity.updateAds();
		assertEquals(requests, adRequests());
		wait(5);
		AdActivity.updateAds();
		assertEquals(requests + 1, adRequests());
	}

	@Test
	public void clipsPlayUpToEightAtOnceAtTheClampedVolume()
	{
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every source gets a 1000 ms length so that playback can start, and each created player
		// is collected for the checks below.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		BasicSound.initialize(RuntimeEnvironment.getApplication());
		// Volume is clamped to 0..1: -1 reads back as 0 and 1.5 as 1.
		BasicSound.setVolume(-1.0f);
		assertEquals(0.0f, BasicSound.getVolume(), 0);
		BasicSound.setVolume(1.5f);
		assertEquals(1.0f, BasicSound.getVolume(), 0);

		BasicSound.Clip clip = new BasicSound.Clip(0x7f0a0001);
		// Nine plays of one clip make only eight players, all of them playing at the clamped
		// volume 1.
		for (int i = 0; i < 9; i++)
			BasicSound.play(clip);
		assertEquals(8, players.size());
		for (MediaPlayer player : players)
		{
			assertTrue(player.isPlaying());
			assertEquals(1.0f, shadowOf(player).getLeftVolume(), 0);
		}

		// A clip whose asset is missing is marked bad on its first play and creates no player.
		BasicSound.Clip missing = new BasicSound.Clip("missing");
		BasicSound.play(missing);
		assertTrue(missing.isBad());
		assertEquals(8, players.size());
	}

	@Test
	public void tiltPastTheBiasPicksOneOfFourRotations()
	{
		ActivityController<TiltActivity> controller = Robolectric.buildActivity(TiltActivity.class).create();
		TiltActivity activity = controller.get();
		ShadowSensorManager sensors = shadowOf(activity._sensorManager);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(orientation);
		controller.start().resume();

		// azimuth, pitch, roll; a pitch past 90 degrees folds back, 150 giving 30.
		float[][] tilts = {{0, 0, 20}, {0, 0, 5}, {0, 0, -20}, {0, 150, 0}, {0, -20, 0}, {0, 20, 20}};
		// Roll 20 gives 90 and roll -20 gives 270, while roll 5 keeps the last 90; pitch 150 folds
		// to 30 and gives 180, and pitch -20 gives 0.
		int[] angles = {90, 90, 270, 180, 0, 0};
		for (int i = 0; i < tilts.length; i++)
		{
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(tilts[i]).build());
			assertEquals(angles[i], activity.getRotationAngle());
		}
		// Pausing must unregister the screen's sensor listener.
		controller.pause();
		assertFalse(sensors.hasListener(activity));
	}

	@Test
	public void preferencesAreSavedReadBackAndDeleted()
	{
		Program.initialize(RuntimeEnvironment.getApplication());
		Program.saveStringPreference("String", "Text");
		Program.saveFloatPreference("Float", 0.5f);
		Program.saveIntPreference("Int", 7);
		Program.saveBooleanPreference("Boolean", true);
		assertEquals("Text", Program.getStringPreference("String", ""));
		assertEquals(0.5f, Program.getFloatPreference("Float", 0), 0);
		assertEquals(7, Program.getIntPreference("Int", 0));
		assertTrue(Program.getBooleanPreference("Boolean", false));
		// A value of another type gives the default.
		assertEquals(3, Program.getIntPreference("String", 3));

		// After deleting, each getter returns the default it is given.
		Program.deleteAllSavedPreferences();
		assertEquals("", Program.getStringPreference("String", ""));
		assertEquals(0, Program.getIntPreference("Int", 0));
		assertFalse(Program.getBooleanPreference("Boolean", false));
	}
}
