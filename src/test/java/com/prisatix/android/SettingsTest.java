/*
 * Drives the settings screen through its real dialogs and sliders: picks colours in the colour
 * picker, sets text size and padding, and checks what OK, Cancel and Reset All Settings store in
 * the saved preferences. Sliders are moved by a single touch at an x position, where 0 and 10000
 * reach the two ends of any slider. The brightness test works out how one slider shifts all three
 * colour channels together.
 */
package com.prisatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppScreens
{
	private SettingsActivity startSettings() throws Exception
	{
		// An explicit intent puts the settings screen in front of whatever AppScreens already has
		// running.
		return start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
	}

	/**
	 * Touches the slider at x, as a finger does.
	 */
	private static void touch(HorizontalSlider slider, float x)
	{
		long time = SystemClock.uptimeMillis();
		// Only a down event is sent, so the tests rely on the slider taking its value on touch
		// down.
		slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1, 0));
	}

	/**
	 * Opens the colour picker through its button; its sliders are red, green, blue and brightness.
	 */
	private static View openColorPicker(SettingsActivity settings, String button)
	{
		view(settings, button).performClick();
		// Idling lets the click show the picker, which is then the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void settingsPickColoursSizeAndPadding() throws Exception
	{
		SettingsActivity settings = startSettings();
		View picker = openColorPicker(settings, "Text Color");
		// Red at 0, with green and blue left as they were, turns the default white text into cyan.
		touch(views(picker, HorizontalSlider.class).get(0), 0);
		view(picker, "OK").performClick();
		assertEquals(Color.CYAN, settings._textColor);

		picker = openColorPicker(settings, "Background Color");
		// Blue at its top is cancelled, so the background stays black.
		touch(views(picker, HorizontalSlider.class).get(2), 10000);
		view(picker, "Cancel").performClick();
		assertEquals(Color.BLACK, settings._backgroundColor);

		List<HorizontalSlider> sliders = views(settings.getWindow().getDecorView(), HorizontalSlider.class);
		// The far left of the first slider gives size factor 0.5 and the far right of the second
		// gives padding 20.
		touch(sliders.get(0), 0);
		touch(sliders.get(1), 10000);
		view(settings, "OK").performClick();
		assertTrue(settings.isFinishing());
		assertEquals(Color.CYAN, Program.getIntPreference(BasicActivity.KEY_TEXT_COLOR, 0));
		assertEquals(Color.BLACK, Program.getIntPreference(BasicActivity.KEY_BACKGROUND_COLOR, 0));
		assertEquals(0.5f, Program.getFloatPreference(ScalableTextView.KEY_TEXT_SIZE_FACTOR, 0), 0);
		assertEquals(20, Program.getIntPreference(BasicActivity.KEY_TEXT_PADDING, 0));

		// Every screen applies the saved settings when it resumes.
		assertEquals(Color.CYAN, view(startLauncher(), "Karl May").getCurrentTextColor());

		// Cancel keeps what was saved; Reset All Settings, then OK, saves the defaults.
		settings = startSettings();
		// Reset followed by Cancel leaves the saved cyan; reset followed by OK saves white, the
		// default size factor and padding 0.
		view(settings, "Reset All Settings").performClick();
		view(settings, "Cancel").performClick();
		assertEquals(Color.CYAN, Program.getIntPreference(BasicActivity.KEY_TEXT_COLOR, 0));
		settings = startSettings();
		view(settings, "Reset All Settings").performClick();
		view(settings, "OK").performClick();
		assertEquals(Color.WHITE, Program.getIntPreference(BasicActivity.KEY_TEXT_COLOR, 0));
		assertEquals(ScalableTextView.DEFAULT_TEXT_SIZE_FACTOR, Program.getFloatPreference(ScalableTextView.KEY_TEXT_SIZE_FACTOR, 0), 0);
		assertEquals(0, Program.getIntPreference(BasicActivity.KEY_TEXT_PADDING, -1));
	}

	@Test
	public void brightnessShiftsTheChannelsEvenlyUpToTheirLimits() throws Exception
	{
		SettingsActivity settings = startSettings();
		// From (250, 100, 0), brightness at its top reads 631 and gives (255, 238, 138): each
		// channel rises by the same 138 until it stops at 255, so red rises only 5.
		settings.setTextColor(Color.rgb(250, 100, 0));
		View picker = openColorPicker(settings, "Text Color");
		HorizontalSlider brightness = views(picker, HorizontalSlider.class).get(3);
		touch(brightness, 10000);
		assertEquals(631, brightness.getValue(), 0);
		view(picker, "OK").performClick();
		assertEquals(Color.rgb(255, 238, 138), settings._textColor);

		picker = openColorPicker(settings, "Text Color");
		// At the bottom each channel of (255, 238, 138) drops by 210, blue stopping at 0.
		touch(views(picker, HorizontalSlider.class).get(3), 0);
		view(picker, "OK").performClick();
		assertEquals(Color.rgb(45, 28, 0), settings._textColor);
	}
}
