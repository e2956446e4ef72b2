/*
 * Activity that adds a Cancel button, which closes it with finish(), next to the inherited OK
 * button, and lays both out by orientation. In portrait the captions read normally and the buttons
 * share the row with equal weight. In landscape the captions pass through Tools.verticalText with
 * newline separators, and Cancel comes before OK, which gets twice the weight.
 */
package com.prisatix.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

//Activity to accept or back off without saving any changes.
public class OkCancelActivity extends BackButtonActivity
{
	protected Button _buttonCancel = null;		//Cancel changes

	@Override
	protected void initializeButtons()
	{
		super.initializeButtons();
		
		_buttonCancel = new Button(this);
		_buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				buttonCancel(v);
			}
		});
	}
	
	@Override
	public void setPortraitOrLandscape(boolean isPortrait)
	{
		super.setPortraitOrLandscape(isPortrait);
		float factor = isPortrait ? MIN_RELATIVE_BUTTON_WIDTH_PORTRAIT : MIN_RELATIVE_BUTTON_WIDTH_LANDSCAPE;
		if (isPortrait)
		{
			_buttonOk.setText(Text.get("OK"));
			_buttonCancel.setText(Text.get("Cancel"));
	
			_buttonCancel.setMinWidth((int)(factor * _buttonOk.getTextSize()));
			// Resets spacing to no extra and a multiplier of 1, undoing the landscape spacing when
			// turning back to portrait.
			_buttonCancel.setLineSpacing(0.0f, 1.0f);
		}
		else
		{
			_buttonOk.setText(Tools.verticalText(Text.get("OK"), "\n"));
			_buttonCancel.setText(Tools.verticalText(Text.get("Cancel"), "\n"));

			_buttonCancel.setMinWidth((int)(factor * _buttonOk.getTextSize()));
			_buttonCancel.setLineSpacing(VERTICAL_TEXT_LINE_SPACING_EXTRA, VERTICAL_TEXT_LINE_SPACING_MULTIPLIER);
		}
		
		// Minimum width is the orientation factor times the text size; for example, a factor of 3
		// with 20 px text gives 60 px.
		_buttonOk.setMinWidth((int)(factor * _buttonOk.getTextSize()));
		_buttonCancel.setMinWidth((int)(factor * _buttonCancel.getTextSize()));
	}
	
	@Override
	protected void addButtons(boolean isPortrait)
	{
		super.addButtons(isPortrait);

		// Clears whatever the superclass added, so only these two buttons remain, in the order
		// chosen here.
		_linearLayoutButtons.removeAllViews();
		if (isPortrait)
		{
			_linearLayoutButtons.addView(_buttonOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			_linearLayoutButtons.addView(_buttonCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		}
		else
		{
			_linearLayoutButtons.addView(_buttonCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			_linearLayoutButtons.addView(_buttonOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
		}
	}

	public void buttonCancel(View v)
	{
		finish();
	}
}
