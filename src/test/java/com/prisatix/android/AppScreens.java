package com.prisatix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the tests that start the app's screens as Android does. The app's static state lives on
 * from test to test: saved preferences are cleared first, and a screen is paused before the next
 * one starts and at the end, so that the shared ad frame leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens
{
	/**
	 * The started screens, the one in front first.
	 */
	protected ArrayDeque<ActivityController<? extends Activity>> _screens = new ArrayDeque<ActivityController<? extends Activity>>();

	/**
	 * Values saved by an earlier test would otherwise be read as if this one had saved them.
	 */
	@Before
	public void deleteSavedPreferences()
	{
		Program.deleteAllSavedPreferences();
	}

	@After
	public void pauseScreen()
	{
		// Only the front screen needs pausing; start() paused the ones behind it.
		if (!_screens.isEmpty())
			_screens.peek().pause();
		_screens.clear();
	}

	/**
	 * Starts the screen that the intent names in front of the others and lets it load.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) throws Exception
	{
		if (!_screens.isEmpty())
			_screens.peek().pause();
		// The intent must name a component, whose class is loaded to build the screen.
		Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume and makes it visible.
		_screens.push(Robolectric.buildActivity(activityClass, intent).setup());
		idleUntilLoaded();
		return (T) _screens.peek().get();
	}

	/**
	 * Closes the screen in front and resumes the one behind it, as Back does.
	 */
	protected void back() throws Exception
	{
		// Needs a screen behind the front one, which is then resumed.
		_screens.pop().pause().stop().destroy();
		_screens.peek().resume();
		idleUntilLoaded();
	}

	/**
	 * Turns the device; the screens handle the change themselves.
	 */
	protected void rotate(String orientation) throws Exception
	{
		// The "+" adds the qualifier to the current ones instead of replacing them.
		RuntimeEnvironment.setQualifiers("+" + orientation);
		// The same activity gets the new configuration and is not recreated.
		_screens.peek().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		idleUntilLoaded();
	}

	protected <T extends Activity> T startLauncher() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/**
	 * Starts the screen that the given one asked for last.
	 */
	protected <T extends Activity> T startNext(Activity activity) throws Exception
	{
		return start(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * The screen's options menu, as the menu key opens it.
	 */
	protected static Menu menu(Activity activity)
	{
		activity.openOptionsMenu();
		return shadowOf(activity).getOptionsMenu();
	}

	/**
	 * The first shown view of the screen or dialog whose text begins with the given one, or null.
	 */
	public static TextView view(View view, String text)
	{
		// A hidden view hides its children too, so they are never searched.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// startsWith, so "Karl May" finds a longer caption.
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
			return (TextView) view;
		// Depth first: the first match in layout order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			TextView result = view(((ViewGroup) view).getChildAt(i), text);
			if (result != null)
				return result;
		}
		return null;
	}

	/**
	 * The shown views of the given type under the view, in layout order.
	 */
	public static <T extends View> List<T> views(View view, Class<T> type)
	{
		List<T> result = new ArrayList<T>();
		if (view.getVisibility() != View.VISIBLE)
			return result;
		if (type.isInstance(view))
			result.add(type.cast(view));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			result.addAll(views(((ViewGroup) view).getChildAt(i), type));
		return result;
	}

	public static TextView view(Activity activity, String text)
	{
		return view(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Runs the main looper until the screen's background loading has dismissed its dialog.
	 */
	public static void idleUntilLoaded() throws InterruptedException
	{
		// At most 1000 rounds of 10 ms, about ten seconds; after that it returns without failing.
		for (int i = 0; i < 1000; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// No dialog at all also counts as loaded.
			if (dialog == null || !dialog.isShowing())
				return;
			// The pause gives the background thread time to finish.
			Thread.sleep(10);
		}
	}
}
