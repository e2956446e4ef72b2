package com.prisatix.android;

import android.graphics.Color;

public class Colors
{
	public static final int TEXT_DEFAULT = Color.WHITE;		//White
	public static final int BACKGROUND_DEFAULT = Color.BLACK;		//Black
	/**
	 * High byte 0x88 is the alpha, so black is drawn partly see-through over what lies behind.
	 */
	public static final int BACKGROUND_DARKENING = 0x88000000;		//Translucent
	
	//Divider line color across app
	public static final int SEPARATOR = 0xBBFFFFFF;
	
	/**
	 * Disabled buttons use the lower alpha 0x66, making them fainter.
	 */
	public static final int BUTTON_ENABLED = 0xBBFFFFFF;		//Translucent white
	public static final int BUTTON_DISABLED = 0x66FFFFFF;		//Translucent white
}
