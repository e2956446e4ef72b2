/*
 * Full-screen base activity that builds a root linear layout holding an app area (which wraps a
 * content area) and a button strip. It stacks these vertically in portrait and side by side in
 * landscape, and can track device tilt from the orientation sensor to pick one of four rotation
 * angles. onCreate runs a fixed initialization sequence, and subclasses fill in the empty hooks
 * such as initializeButtons, addButtons, setTextColor and setTextPadding. Saved colors, padding
 * and text size are applied at startup and again on every resume. _useSensors must already be true
 * when initializeSensors runs, because onResume and onPause use _sensorManager whenever the flag
 * is set.
 */
package com.prisatix.android;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public abstract class BasicActivity extends Activity implements SensorEventListener
{
	
// PUBLIC STATIC FINAL DATA MEMBERS

	public static final int DEFAULT_TEXT_PADDING = 0;
	/**
	 * Range and step for text padding; the value itself reaches setTextPadding, which does nothing
	 * in this class.
	 */
	public static final int MIN_TEXT_PADDING = 0;
	public static final int MAX_TEXT_PADDING = 20;
	public static final int TEXT_PADDING_STEP_WIDTH = 1;

	/**
	 * Preference keys read by applySavedSettings.
	 */
	public static final String KEY_BACKGROUND_COLOR = "BackgroundColor";
	public static final String KEY_TEXT_COLOR = "TextColor";
	public static final String KEY_TEXT_PADDING = "TextPadding";


// PROTECTED STATIC FINAL DATA MEMBERS

	protected static final float MIN_RELATIVE_BUTTON_WIDTH_PORTRAIT = 2.0f;
	protected static final float MIN_RELATIVE_BUTTON_WIDTH_LANDSCAPE = 2.7f;
	protected static final float VERTICAL_TEXT_LINE_SPACING_MULTIPLIER = 0.770f;
	protected static final float VERTICAL_TEXT_LINE_SPACING_EXTRA = 0.0f;

	/**
	 * Degrees of tilt an axis must exceed before onSensorChanged switches rotation; roll 12 with
	 * pitch 5 selects TO_90, while roll 8 changes nothing.
	 */
	protected static final int BIAS_THRESHOLD = 10;


// PROTECTED STATIC DATA MEMBERS

	protected static Object s_sensorMutex = new Object();


// INSTANCE DATA MEMBERS

	protected boolean _useSensors = false;

	/**
	 * Set by fullscreen; stays null if the window could not be obtained.
	 */
	protected Window _window = null;

	/**
	 * Filled from the default display in initializeContentView; width and height are refreshed in
	 * onConfigurationChanged, but the max and min dimensions are only computed once.
	 */
	protected int _displayWidth = 1;
	protected int _displayHeight = 1;
	protected int _maxDisplayDimension = 1;
	protected int _minDisplayDimension = 1;
	protected int _configurationOrientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Always 0, 90, 180 or 270, and written only by setRotation so it matches _orientation.
	 */
	private int _rotationAngleDegrees = 0;

	/**
	 * Root holds the app layout followed by the button layout, and the app layout holds the
	 * content layout.
	 */
	protected LinearLayout _linearLayoutRoot = null;
	protected LinearLayout _linearLayoutApp = null;
	protected LinearLayout _linearLayoutContent = null;
	protected LinearLayout _linearLayoutButtons = null;

	protected WindowManager _windowManager = null;
	protected Display _display = null;

	/**
	 * Kept so the initialization hooks that run after onCreate can read the saved state.
	 */
	protected Bundle _savedInstanceState = null;

	/**
	 * Stays null unless _useSensors was true when initializeSensors ran.
	 */
	protected SensorManager _sensorManager = null;
	protected float _pitchAngleDegrees = 0.0f;
	protected float _rollAngleDegrees = 0.0f;

	protected Orientation _orientation = Orientation.NORMAL;

	protected AssetManager _assetManager = null;


// PROTECTED MEMBER ENUMERATIONS

	protected enum Orientation {NORMAL, TO_90, TO_180, TO_270};


// PUBLIC METHODS

/*	Activity.onCreate(). */
	@Override public final void	onCreate(Bundle savedInstanceState)
	{
		// The saved state and asset manager are stored before initialize so that every hook it
		// calls can use them; onCreate is final, so subclasses customize through the hooks
		// instead.
		super.onCreate(savedInstanceState);
		_savedInstanceState = savedInstanceState;
		_assetManager = getAssets();

		initialize();
	}


/*	Activity.onConfigurationChanged().	*/
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		_configurationOrientation = newConfig.orientation;
		// Assumes initializeContentView has already set _display.
		_displayWidth = _display.getWidth();
		_displayHeight = _display.getHeight();

		setOrientation(newConfig);
	}


/*	Resume. */
	@Override protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so preference changes made while paused take effect; on first
		// launch settings are applied twice, once in initialize and once here.
		applySavedSettings();

		if (_useSensors)
		{
			// Registration here is paired with unregistration in onPause, so orientation events
			// only arrive while the activity is in the foreground.
			_sensorManager.registerListener
			(
				this,
				_sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL	// alternatives: SENSOR_DELAY_FASTEST, SENSOR_DELAY_GAME, SENSOR_DELAY_UI.
			);
		}
	}


/*	Pause. */
	@Override protected void onPause()
	{
		super.onPause();
		if (_useSensors)
		{
			_sensorManager.unregisterListener
			(
				this,
				_sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
			);
		}
	}


/*	Stop. */
	@Override protected void onStop()
	{
		super.onStop();
	}


/*	Respond to sensor state changes. */
	@Override public void onSensorChanged(SensorEvent event)
	{
		if (_useSensors)
		{
			// The mutex is static, so sensor handling is serialized across all instances of every
			// subclass.
			synchronized (s_sensorMutex)
			{
				switch (event.sensor.getType())
				{
					case Sensor.TYPE_ORIENTATION:
							// The Y value is pitch and the Z value is roll, both in degrees.
							float pitch = event.values[SensorManager.DATA_Y];
							float roll = event.values[SensorManager.DATA_Z];

							// Folds pitch beyond ±90 back into range; for example, 120 becomes -60
							// and then 60, and -150 becomes 30 and then -30.
							if (Math.abs(pitch) > 90.0)
							{
								// fix this so there's no discontinuity
								if (pitch > 90.0) pitch -= 180.0f;
								else if (pitch < -90.0) pitch += 180.0f;
								pitch *= -1.0f;
							}

							// The branches are tested in order and only the first match applies.
							// Each requires its axis to pass the threshold and to outweigh the
							// other axis, and each skips an orientation that is already current;
							// for example, pitch -30 with roll 10 selects NORMAL.
							if (_orientation != Orientation.NORMAL && pitch < -BIAS_THRESHOLD && pitch < -Math.abs(roll))
							{
								setRotation(Orientation.NORMAL);
							}
							else if (_orientation != Orientation.TO_90 && roll > BIAS_THRESHOLD && roll > Math.abs(pitch))
							{
								setRotation(Orientation.TO_90);
							}
							else if (_orientation != Orientation.TO_270 && roll < -BIAS_THRESHOLD && roll < -Math.abs(pitch))
							{
								setRotation(Orientation.TO_270);
							}
							else if (_orientation != Orientation.TO_180 && pitch > BIAS_THRESHOLD && pitch > Math.abs(roll))
							{
								setRotation(Orientation.TO_180);
							}
						break;
				}
			} // end synchronized
		}
	}


/*	Accuracy has changed. */
	@Override public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// Accuracy changes are ignored.
		;
	}


// PROTECTED METHODS

/*	Set up sensors. */
	protected void initializeSensors()
	{
		if (_useSensors)
		{
			_sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		}
	}


/*	Set rotation angle. */
	public void setRotation(Orientation orientation)
	{
		// Does nothing without sensors or when the orientation is unchanged, so the angle stays 0
		// when sensors are off.
		if (_useSensors && orientation != _orientation)
		{
			_orientation = orientation;

			switch (_orientation)
			{
				case TO_90: _rotationAngleDegrees = 90; break;
				case TO_180: _rotationAngleDegrees = 180; break;
				case TO_270: _rotationAngleDegrees = 270; break;
				// NORMAL falls through to the default branch and gives 0.
				default: _rotationAngleDegrees = 0; break;
			}
		}
	}


/*	Get the rotation angle. */
	public int getRotationAngle()
	{
		return _rotationAngleDegrees;
	}


/*	Set orientation. */
	protected void setOrientation(Configuration configuration)
	{
		// Portrait is the fallback; an orientation that is neither portrait nor landscape counts
		// as landscape only when the display is wider than it is tall.
		boolean isPortrait = true;
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) isPortrait = true;
		else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) isPortrait = false;
		else if (_display != null &&(_display.getWidth() > _display.getHeight())) isPortrait = false;

		setPortraitOrLandscape(isPortrait);
	}


/*	Orientation has changed. */
	protected void setPortraitOrLandscape(boolean isPortrait)
	{
		// Portrait puts the button row along the bottom under the app area, while landscape puts a
		// centered button column to the right of it.
		if (isPortrait)
		{
			_linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
			_linearLayoutApp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			_linearLayoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

			_linearLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
			_linearLayoutButtons.setGravity(Gravity.BOTTOM);
			_linearLayoutButtons.setPadding(0, 4, 0, 0);
			_linearLayoutButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			_linearLayoutRoot.setOrientation(LinearLayout.HORIZONTAL);
			_linearLayoutApp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
			_linearLayoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

			_linearLayoutButtons.setOrientation(LinearLayout.VERTICAL);
			_linearLayoutButtons.setGravity(Gravity.CENTER);
			_linearLayoutButtons.setPadding(2, 0, 0, 0);
			_linearLayoutButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		}

		// Buttons are rebuilt for the new arrangement after the containers have their new
		// parameters.
		addButtons(isPortrait);

		// Forces the changed layout parameters to be measured and drawn again.
		_linearLayoutApp.forceLayout();
		_linearLayoutApp.requestLayout();
		_linearLayoutApp.invalidate();
	}


/*	Application Initialization. */
	private final void initialize()
	{
// things common to all applications
		Program.initialize(this);
		// Full-screen setup must come before initializeContentView, because requestWindowFeature
		// only works before the content view is set.
		fullscreen();
		initializeClasses();

		// Sensors are set up after initializeClasses, so a subclass can turn on _useSensors there.
		initializeSensors();

// general things that customize the program
		initializeContentView();		
		// The layouts must exist before the background, buttons and content hooks run, and before
		// applySavedSettings, which colors them.
		initializeBackground();
		initializeButtons();
		initializeContent();

		initializeAds();
		applySavedSettings();

		setTitle(Program.getAppName());
	}


/*	Apply saved program settings. */
	public void applySavedSettings()
	{
		// Each setting falls back to its default when no preference is stored.
		setBackgroundColor(Program.getIntPreference(KEY_BACKGROUND_COLOR, Colors.BACKGROUND_DEFAULT));
		setTextColor(Program.getIntPreference(KEY_TEXT_COLOR, Colors.TEXT_DEFAULT));
		setTextPadding(Program.getIntPreference(KEY_TEXT_PADDING, DEFAULT_TEXT_PADDING));
		setTextSizeFactor(Program.getFloatPreference(ScalableTextView.KEY_TEXT_SIZE_FACTOR, ScalableTextView.DEFAULT_TEXT_SIZE_FACTOR));
	}


/*	Initialize full-screen mode. */
	protected void fullscreen()
	{
		try
		{
			// Failures are logged rather than thrown, so the activity still starts without full
			// screen.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			_window = getWindow();
			if (_window != null)
			{
				_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		catch (Throwable error)
		{
			Log.e("BasicActivity.fullscreen", error.getMessage(), error);
		}
	}


/*	Initialize classes for the application. */
	protected void initializeClasses()
	{
	}


/*	Initialize the content view.  The root, app, content and button layouts are created and the root layout is set as the content view. */
	protected void initializeContentView()
	{
// determine the size of the window
			_windowManager = getWindowManager();

		// The display size is captured here before the layouts are built and sized.
		_display = _windowManager.getDefaultDisplay();
		_displayWidth = _display.getWidth();
		_displayHeight = _display.getHeight();
		_maxDisplayDimension = Math.max(_displayWidth, _displayHeight);
		_minDisplayDimension = Math.min(_displayWidth, _displayHeight);

		_linearLayoutRoot = new LinearLayout(this);
		_linearLayoutRoot.setBackgroundColor(Color.TRANSPARENT);
		_linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		_linearLayoutRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

		_linearLayoutApp = new LinearLayout(this);
		_linearLayoutApp.setBackgroundColor(Color.TRANSPARENT);
		_linearLayoutApp.setOrientation(LinearLayout.VERTICAL);

		_linearLayoutContent = new LinearLayout(this);
		_linearLayoutContent.setBackgroundColor(Color.TRANSPARENT);
		_linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
		_linearLayoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

		// The button layout receives its orientation and parameters later, in
		// setPortraitOrLandscape.
		_linearLayoutButtons = new LinearLayout(this);

		// Adding the app layout first places the buttons below it in portrait and to its right in
		// landscape.
		_linearLayoutRoot.addView(_linearLayoutApp);
		_linearLayoutRoot.addView(_linearLayoutButtons);

		_linearLayoutApp.addView(_linearLayoutContent);

		setContentView(_linearLayoutRoot);
	}


/*	Initialize the program background. */
	protected void initializeBackground() {}


/*	Initialize the content. */
	protected void initializeContent()
	{
		// Picks the first arrangement from the cached size; a square display counts as portrait.
		setPortraitOrLandscape(_displayHeight >= _displayWidth);
	}


/*	Initialize ads; nothing by default. */
	protected void initializeAds()
	{
		;
	}


/*	Initialize the buttons. */
	protected void initializeButtons() {}


/*	Add the buttons.  The existing buttons are removed first. */
	protected void addButtons(boolean isPortrait)
	{
		// Overrides should call this or clear the strip themselves, since setPortraitOrLandscape
		// calls addButtons on every orientation change.
		_linearLayoutButtons.removeAllViews();
	}


/*	Set the background color. */
	public void setBackgroundColor(int backgroundColor)
	{
		_linearLayoutRoot.setBackgroundColor(backgroundColor);
		// The button strip is always black, whatever background color is passed in.
		_linearLayoutButtons.setBackgroundColor(Color.BLACK);
	}


/*	Set the text color. */
	public void setTextColor(int textColor)
	{
		// Empty hook for subclasses; applySavedSettings passes the saved text color here.
		;
	}

	/**
	 * Empty hook that receives the saved text size factor from applySavedSettings.
	 */
	public void setTextSizeFactor(float textSizeFactor)
	{
		;
	}


/*	Set the text padding. */

	public void setTextPadding(int textPadding)
	{
		;
	}
}
