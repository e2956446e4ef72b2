/*
 * Button subclass whose constructors all pass through setButtonParameters, which centers the text,
 * ellipsizes it at the end and enlarges the current text size.
 */
package com.prisatix.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * A button with centered, ellipsized and enlarged text.
 */
public class Button extends android.widget.Button
{
	public static final float TEXT_SIZE_FACTOR = 1.32f;

	public Button(Context context)
	{
		super(context);
		setButtonParameters(this);
	}

	public Button(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		setButtonParameters(this);
	}

	public Button(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
		setButtonParameters(this);
	}

	public static void setButtonParameters(Button button)
	{
		button.setGravity(Gravity.CENTER);
		button.setEllipsize(TextUtils.TruncateAt.END);
		// Scales the size already in effect, in pixels, so 20 px becomes 26.4 px; calling this
		// again on the same button enlarges it again.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize() * TEXT_SIZE_FACTOR);
	}
}
