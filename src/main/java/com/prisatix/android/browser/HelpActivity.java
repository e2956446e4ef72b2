/*
 * Fills the inherited caption and body views with the localized help title and text after the base
 * setup.
 */
package com.prisatix.android.browser;

import com.prisatix.android.BackButtonTextActivity;

public class HelpActivity extends BackButtonTextActivity
{
	protected void initializeContent()
	{
		super.initializeContent();
		
		_textViewCaption.setText(Text.get("Help"));
		_textViewContent.setText(Text.get("HelpText"));
	}
}
