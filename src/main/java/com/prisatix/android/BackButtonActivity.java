package com.prisatix.android;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Basic activity that adds a "Back" button for user interaction.
 * This class is useful to display programs messages such as help files.
 */
public class BackButtonActivity extends AdActivity {

	//
	// Static Variables
	//

	/**
	 * The mutex to lock the activity.
	 */
	protected static Object s_mutex = new Object();

	/**
	 * The caption of the dialog.
	 */
	protected static String s_caption = "";

	/**
	 * The text of the dialog.
	 */
	protected static String s_text = "";

	//
	// Dialog Controls
	//

	/**
	 * The button "Back".
	 */
	protected Button _buttonOk = null;
	
	/**
	 * The view which scrolls the content when it is higher than the screen.
	 */
	protected ScrollView _scrollViewContent = null;

	/**
	 * The layout of the scroll view.
	 */
	protected LinearLayout _linearLayoutScrollView = null;

	/**
	 * The text view which shows the caption to the user.
	 */
	protected TextView _textViewCaption = null;

	/**
	 * The view which shows the (user overloadable) text to the user.
	 */
	protected ScalableTextView _textViewContent = null;

	/**
	 * Sets the caption and the text shown by the activity.
	 * Null values leave the current values unchanged.
	 * @param caption Defines the caption of the message.
	 * @param text Defines the message.
	 */
	public static void setCaptionAndText(String caption, String text)
	{
		// Null arguments keep the previous values, which are static and shared between starts.
		if (caption != null) {
			s_caption = caption;
		}
		if (text != null) {
			s_text = text;
		}
	}

	//
	// Virtual Initialization Methods
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeContentView() {
		super.initializeContentView();

		// Create scroll view for the text view:
		_scrollViewContent = new ScrollView(this);
		_scrollViewContent.setBackgroundColor(Color.TRANSPARENT);
		_scrollViewContent.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		_linearLayoutContent.addView(_scrollViewContent);

		// Create layout for the text view:
		_linearLayoutScrollView = new LinearLayout(this);
		_linearLayoutScrollView.setBackgroundColor(Color.TRANSPARENT);
		_linearLayoutScrollView.setOrientation(LinearLayout.VERTICAL);
		_linearLayoutScrollView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		_scrollViewContent.addView(_linearLayoutScrollView);

		// Create text view for caption:
		_textViewCaption = new TextView(this);
		_textViewCaption.setBackgroundColor(Color.TRANSPARENT);
		_textViewCaption.setTextColor(Program.getIntPreference(KEY_TEXT_COLOR, Color.WHITE));
		// The caption is about 1.52 times (1.32 * 1.15) the default text size.
		_textViewCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				_textViewCaption.getTextSize() * Button.TEXT_SIZE_FACTOR * 1.15f);
		_textViewCaption.setGravity(Gravity.CENTER);
		_textViewCaption.setTypeface(_textViewCaption.getTypeface(), Typeface.BOLD);
		_textViewCaption.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		_linearLayoutScrollView.addView(_textViewCaption);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeContent() {
		super.initializeContent();

		// Set caption:
		_textViewCaption.setText(s_caption);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeButtons() {
		super.initializeButtons();

		_buttonOk = new Button(this);
		_buttonOk.setText(Text.get("Back"));
		_buttonOk.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		_buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonOk(view);
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPortraitOrLandscape(boolean isPortrait)
	{
		super.setPortraitOrLandscape(isPortrait);
		// In landscape the label is stacked vertically, one piece per line, with tighter line
		// spacing and a wider minimum width. Portrait restores the normal label.
		if (isPortrait) {
			_buttonOk.setText(Text.get("Back"));
			_buttonOk.setMinWidth((int)(MIN_RELATIVE_BUTTON_WIDTH_PORTRAIT * _buttonOk.getTextSize()));
			_buttonOk.setLineSpacing(0, 1);
		} else {
			_buttonOk.setText(Tools.verticalText(Text.get("Back"), "\n"));
			_buttonOk.setMinWidth((int)(MIN_RELATIVE_BUTTON_WIDTH_LANDSCAPE * _buttonOk.getTextSize()));
			_buttonOk.setLineSpacing(VERTICAL_TEXT_LINE_SPACING_EXTRA, VERTICAL_TEXT_LINE_SPACING_MULTIPLIER);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTextPadding(int textPadding)
	{
		super.setTextPadding(textPadding);
		if (_scrollViewContent != null) {
			_scrollViewContent.setPadding(textPadding, textPadding,
					textPadding, textPadding);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void addButtons(boolean isPortrait) {
		super.addButtons(isPortrait);
		// Both orientations add the button the same way.
		if (isPortrait) {
			_linearLayoutButtons.addView(_buttonOk);
		} else {
			_linearLayoutButtons.addView(_buttonOk);
		}
	}

	//
	// Event Listeners
	//

	/**
	 * Is called when the user presses the "Back" button.
	 * @param view The button view.
	 */
	public void buttonOk(View view) {
		// Closing the activity returns to the previous one.
		finish();
	}

}
