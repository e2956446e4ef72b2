package com.prisatix.android;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;

//Activity to accept or back off without saving any changes.
//This version for OkCancelActivity with a text view as its content.
public class OkCancelTextActivity extends OkCancelActivity
{
	/**
	 * This field hides the inherited _buttonOk; code in this class sees this one, which is never
	 * assigned here.
	 */
	protected Button _buttonOk = null;
	
	@Override
	protected void initializeContentView()
	{
		super.initializeContentView();
		
		_textViewContent = new ScalableTextView(this);

		//Transparent background on main text view
		_textViewContent.setBackgroundColor(Color.TRANSPARENT);
		_textViewContent.setTextColor(Program.getIntPreference(KEY_TEXT_COLOR, Colors.TEXT_DEFAULT));
		_textViewContent.setTypeface(_textViewContent.getTypeface(), Typeface.NORMAL);
		
		_textViewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		_linearLayoutScrollView.addView(_textViewContent);
	}
	
	@Override
	public void setTextPadding(int padding)
	{
		super.setTextPadding(padding);
		// Pads the scroll view as well as the text, so the padding applies even when the content
		// scrolls.
		if (_scrollViewContent != null)
			_scrollViewContent.setPadding(padding, padding, padding, padding);
	}

}
