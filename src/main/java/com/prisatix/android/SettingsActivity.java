/*
 * Builds the settings screen: two color buttons that open picker dialogs, a description text,
 * sliders for text size factor and padding, and a reset button. Each change is previewed at once
 * through the overridden setters, which call the superclass and mirror the value in a field. The
 * fields are written to preferences only when OK is pressed. initializeButtons must run before
 * initializeContent, which adds the buttons it creates, and initializeContentView creates the
 * dialogs that the show methods need.
 */
package com.prisatix.android;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class SettingsActivity extends OkCancelActivity {
	
	static protected final int SPACER_HEIGHT = 10;
	static protected final int BIG_SPACER_HEIGHT = 30;

	/**
	 * These pending values start at the defaults until a setter runs, and they are persisted only
	 * through saveSettings.
	 */
	protected int _backgroundColor = Color.BLACK;
	protected int _textColor = Color.WHITE;
	protected int _textPadding = DEFAULT_TEXT_PADDING;
	protected float _textSizeFactor = ScalableTextView.DEFAULT_TEXT_SIZE_FACTOR;

	protected ScalableTextView _textViewSlidersDescription = null;
	protected HorizontalLabeledSlider _sliderTextSizeFactor = null;
	protected HorizontalLabeledSlider _sliderTextPadding = null;

	protected ColorPickerDialog _colorPickerDialogText = null;
	protected ColorPickerDialog _colorPickerDialogBackground = null;

	protected Button _buttonTextColor = null;
	protected Button _buttonBackgroundColor = null;
	protected Button _buttonReset = null;

	@Override
	protected void initializeContentView() {
		super.initializeContentView();

		// The color given here is the field value at creation time; showTextColorDialog passes the
		// current value again on each show.
		_colorPickerDialogText = new ColorPickerDialog(this, Text.get("Text Color"), _textColor, new ColorPickerDialog.OnColorApprovedListener() {

			@Override
			public void colorApproved(int color) {
				setTextColor(color);
			}
		});
		_colorPickerDialogBackground = new ColorPickerDialog(this, Text.get("Background Color"), _backgroundColor, new ColorPickerDialog.OnColorApprovedListener() {

			@Override
			public void colorApproved(int color) {
				setBackgroundColor(color);
			}
		});
	}

	@Override
	protected void initializeButtons() {
		super.initializeButtons();

		_buttonTextColor = new Button(this);
		_buttonTextColor.setText(Text.get("Text Color"));
		_buttonTextColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTextColorDialog();
			}
		});

		_buttonBackgroundColor = new Button(this);
		_buttonBackgroundColor.setText(Text.get("Background Color"));
		_buttonBackgroundColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBackgroundColorDialog();
			}
		});

		_buttonReset = new Button(this);
		_buttonReset.setText(Text.get("Reset All Settings"));
		_buttonReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
			}
		});
	}

	@Override
	protected void initializeContent() {
		super.initializeContent();

		_textViewCaption.setText(Text.get("Settings"));

		AndroidTools.addSpacer(this, _linearLayoutScrollView, SPACER_HEIGHT);

		_linearLayoutScrollView.addView(_buttonTextColor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		_linearLayoutScrollView.addView(_buttonBackgroundColor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		AndroidTools.addSpacer(this, _linearLayoutScrollView, SPACER_HEIGHT);

		_textViewSlidersDescription = new ScalableTextView(this);
		_textViewSlidersDescription.setText(Text.get("SettingsSlidersDescriptionText"));
		_linearLayoutScrollView.addView(_textViewSlidersDescription, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		AndroidTools.addSpacer(this, _linearLayoutScrollView, SPACER_HEIGHT);

		// The slider starts from the stored preference, not from _textSizeFactor. Its "%1.3f"
		// label matches the 0.001 step.
		float textSizeFactor = Program.getFloatPreference(ScalableTextView.KEY_TEXT_SIZE_FACTOR, ScalableTextView.DEFAULT_TEXT_SIZE_FACTOR);
		_sliderTextSizeFactor = new HorizontalLabeledSlider(this, Text.get("Text Size Factor") + ": ", "%1.3f", true);
		_sliderTextSizeFactor.setValues(textSizeFactor, ScalableTextView.MIN_TEXT_SIZE_FACTOR, ScalableTextView.MAX_TEXT_SIZE_FACTOR, ScalableTextView.TEXT_SIZE_FACTOR_STEP_WIDTH);
		_sliderTextSizeFactor.setOnPositionListener(new HorizontalSlider.OnPositionListener() {

			@Override
			public void onPositionChanged(View view) {
				// Moving the slider previews the factor on this screen at once; it is saved only
				// on OK.
				setTextSizeFactor(_sliderTextSizeFactor.getValue());
			}
		});
		_linearLayoutScrollView.addView(_sliderTextSizeFactor);

		AndroidTools.addSpacer(this, _linearLayoutScrollView, SPACER_HEIGHT);

		// The padding range is 0 to 20 in whole steps.
		int textPadding = Program.getIntPreference(KEY_TEXT_PADDING, DEFAULT_TEXT_PADDING);
		_sliderTextPadding = new HorizontalLabeledSlider(this, Text.get("Text Padding") + ": ", "%1.0f", true);
		_sliderTextPadding.setValues(textPadding, MIN_TEXT_PADDING, MAX_TEXT_PADDING, TEXT_PADDING_STEP_WIDTH);
		_sliderTextPadding.setOnPositionListener(new HorizontalSlider.OnPositionListener() {

			@Override
			public void onPositionChanged(View view) {
				// The slider returns a float, which is truncated to a whole pixel count.
				setTextPadding((int) _sliderTextPadding.getValue());
			}
		});
		_linearLayoutScrollView.addView(_sliderTextPadding);

		// reset

		AndroidTools.addSpacer(this, _linearLayoutScrollView, BIG_SPACER_HEIGHT);

		_linearLayoutScrollView.addView(_buttonReset, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);

		_backgroundColor = color;
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);

		_textColor = color;

		// Each widget is null-checked because this can run before initializeContent has created
		// it.
		if (_textViewCaption != null) {
			_textViewCaption.setTextColor(color);
		}

		if (_sliderTextSizeFactor != null) {
			_sliderTextSizeFactor.setTextColor(color);
		}
		if (_sliderTextPadding != null) {
			_sliderTextPadding.setTextColor(color);
		}

		if (_textViewSlidersDescription != null) {
			_textViewSlidersDescription.setTextColor(color);
		}
	}

	@Override
	public void setTextSizeFactor(float textSizeFactor) {
		super.setTextSizeFactor(textSizeFactor);

		// The value is stored as given, while ScalableTextView applies it clamped to 0.5 to 2.0.
		// The slider is also updated, so programmatic changes such as reset move it too.
		_textSizeFactor = textSizeFactor;

		if (_sliderTextSizeFactor != null) {
			_sliderTextSizeFactor.setValue(textSizeFactor);
			_sliderTextSizeFactor.setTextSizeFactor(textSizeFactor);
		}
		if (_textViewSlidersDescription != null) {
			_textViewSlidersDescription.setTextSizeFactor(textSizeFactor);
		}
		if (_sliderTextPadding != null) {
			_sliderTextPadding.setTextSizeFactor(textSizeFactor);
		}
	}

	@Override
	public void setTextPadding(int padding) {
		// The superclass receives 0 here. The chosen padding is kept in _textPadding and previewed
		// only as left and right padding on the description text.
		super.setTextPadding(0);

		_textPadding = padding;

		if (_sliderTextPadding != null) {
			_sliderTextPadding.setValue(padding);
		}
		if (_textViewSlidersDescription != null) {
			_textViewSlidersDescription.setPadding(padding, 0, padding, 0);
		}
	}

	/**
	 * Restores the four defaults on screen only; nothing is stored until OK runs saveSettings.
	 */
	public void reset() {
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.BLACK);
		setTextPadding(DEFAULT_TEXT_PADDING);
		setTextSizeFactor(ScalableTextView.DEFAULT_TEXT_SIZE_FACTOR);
	}

	@Override
	public void buttonOk(View v) {
		// Preferences are written first, then the inherited OK handling runs.
		saveSettings();
		super.buttonOk(v);
	}

	/**
	 * Writes the four pending fields under their keys. The size factor goes under the key that
	 * ScalableTextView reads in its constructor, so text views created afterwards pick it up.
	 */
	public void saveSettings() {
		Program.saveIntPreference(KEY_TEXT_COLOR, _textColor);
		Program.saveIntPreference(KEY_BACKGROUND_COLOR, _backgroundColor);
		Program.saveIntPreference(KEY_TEXT_PADDING, _textPadding);
		Program.saveFloatPreference(ScalableTextView.KEY_TEXT_SIZE_FACTOR, _textSizeFactor);
	}

	/**
	 * Opens the picker preset to the current pending color, and does nothing if
	 * initializeContentView has not created the dialog.
	 */
	public void showTextColorDialog() {
		if (_colorPickerDialogText != null) {
			_colorPickerDialogText.show(_textColor);
		}
	}

	public void showBackgroundColorDialog() {
		if (_colorPickerDialogBackground != null) {
			_colorPickerDialogBackground.show(_backgroundColor);
		}
	}
}
