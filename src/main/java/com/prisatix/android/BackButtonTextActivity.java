package com.prisatix.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * Basic activity that adds a scalable text view between the caption and
 * the "Back" button.
 */
public class BackButtonTextActivity extends BackButtonActivity {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeContentView() {
		super.initializeContentView();

		// Create text view for text mode:
		_textViewContent = new ScalableTextView(this);
		_textViewContent.setBackgroundColor(Color.TRANSPARENT);
		_textViewContent.setTextColor(Program.getIntPreference(KEY_TEXT_COLOR, Color.WHITE));
		_textViewContent.setTypeface(_textViewContent.getTypeface(), Typeface.NORMAL);
		_textViewContent.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The caption was added by the superclass first, so the text appears below it inside the
		// scroll view.
		_linearLayoutScrollView.addView(_textViewContent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeContent() {
		// The superclass sets the caption first. The text is then read from the static field that
		// was set before the start.
		super.initializeContent();

		// Set text:
		_textViewContent.setText(s_text);
	}

	/**
	 * Starts the activity showing a caption and a text.
	 * @param context The context from which the activity is started.
	 * @param caption Defines the caption of the message.
	 * @param text Defines the message.
	 */
	public static void start(Context context, String caption, String text)
	{
		// The lock only orders setting the static texts with the start request. The new activity
		// reads the texts later, in initializeContent, outside the lock.
		synchronized (s_mutex)
		{
			// Start activity:
			setCaptionAndText(caption, text);
			AndroidTools.startActivity(context, BackButtonTextActivity.class);
		}
	}

}
