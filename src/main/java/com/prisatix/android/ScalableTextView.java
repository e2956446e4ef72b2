/*
 * A TextView whose shown pixel size is a base size times a user factor, with the factor read from
 * a stored preference (default 1.25) when the view is built. Every size setter feeds the same
 * product, so the factor is kept when the base size changes later.
 */
package com.prisatix.android;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

public class ScalableTextView extends TextView {

	public static final String KEY_TEXT_SIZE_FACTOR = "TextSizeFactor";
	public static final float DEFAULT_TEXT_SIZE_FACTOR = 1.25f;
	public static final float MIN_TEXT_SIZE_FACTOR = 0.5f;
	public static final float MAX_TEXT_SIZE_FACTOR = 2.0f;
	public static final float TEXT_SIZE_FACTOR_STEP_WIDTH = 0.001f;

	protected float _textSizeFactor = 1;

	/**
	 * Base size in pixels, before the factor. Field initializers run after the TextView
	 * constructor, so this captures the default size.
	 */
	protected float _textSize = getTextSize();

	public ScalableTextView(Context context) {
		super(context);
		setTextSizeFactor(Program.getFloatPreference(KEY_TEXT_SIZE_FACTOR, DEFAULT_TEXT_SIZE_FACTOR));
	}

	public void setHtmlText(String text, Html.ImageGetter imageGetter, boolean interpretNewlines) {
		if (interpretNewlines)
			text = Tools.replaceNewlinesWithBrTags(text);
		text = text.replace("  ", "&nbsp;&nbsp;"); // support for ASCII-art: nonbreakingly multiple spaces
		super.setText(Html.fromHtml(text, imageGetter, null));
	}

	public float getTextSizeFactor() {
		return _textSizeFactor;
	}

	public void setTextSizeFactor(float textSizeFactor) {
		// The factor is passed to Tools.clamp with the 0.5 and 2.0 limits and stored; for example,
		// a base of 20 px with factor 1.25 is set as 25 px.
		_textSizeFactor = Tools.clamp(textSizeFactor, MIN_TEXT_SIZE_FACTOR, MAX_TEXT_SIZE_FACTOR);
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize * _textSizeFactor);
	}

	@Override
	public void setTextSize(float textSize) {
		// Negative sizes become 0, and the value is taken as pixels, unlike TextView's default
		// unit for this form.
		_textSize = Math.max(0, textSize);
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize * _textSizeFactor);
	}

	@Override
	public void setTextSize(int unit, float textSize){
		// The size is turned into pixels in the given unit and then set like the one-argument form.
		setTextSize(TypedValue.applyDimension(unit, textSize, getResources().getDisplayMetrics()));
	}

	
}
