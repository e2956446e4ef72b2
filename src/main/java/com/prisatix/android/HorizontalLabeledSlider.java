/*
 * Vertical pair of a text view above a HorizontalSlider. The text shows the label, followed, if
 * asked, by the slider value formatted with a printf pattern. Value calls go to the inner slider,
 * and the text is refreshed afterwards. A touch on the slider reaches the owner's
 * OnPositionListener through onSliderPositionChanged, but values set by code do not notify it.
 */
package com.prisatix.android;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

//A slider with a ScalableTextView above it that displays the label and, optionally, the current value.
public class HorizontalLabeledSlider extends LinearLayout
{
	protected boolean _showValue = true;
	protected String _label = null;
	protected String _valueFormat = "%f";
	
	protected ScalableTextView _scalableTextView = null;
	protected HorizontalSlider _horizontalSlider = null;
	/**
	 * Null means touches only refresh the label.
	 */
	protected HorizontalSlider.OnPositionListener _onPositionListener = null;
	
	public HorizontalLabeledSlider(Context context, String label, String valueFormat, boolean showValue)
	{
		super(context);
		
		// Label and format are stored before the child views exist. The updateLabel call at the
		// end of the constructor is what first shows them.
		setLabel(label);
		setValueFormat(valueFormat);
		_showValue = showValue;

		setOrientation(LinearLayout.VERTICAL);

		_scalableTextView = new ScalableTextView(getContext());
		_scalableTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		_scalableTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(_scalableTextView);

		_horizontalSlider = new HorizontalSlider(getContext());
		_horizontalSlider.setOnPositionListener(new HorizontalSlider.OnPositionListener(){
			public void onPositionChanged(View view) {
				onSliderPositionChanged(view);
			}
		});
		
		addView(_horizontalSlider);
		
		updateLabel();
	}
	
	protected void onSliderPositionChanged(View view)
	{
		// The owner's listener runs before the label refresh, so even if it calls setValue, the
		// label ends up showing the final value.
		if (_onPositionListener != null)
			_onPositionListener.onPositionChanged(view);
		
		updateLabel();
	}
	
	protected void updateLabel()
	{
		// Example: label "Red: ", format "%1.0f" and value 128 build the pattern "%s%1.0f" and the
		// text "Red: 128".
		if (_showValue && _scalableTextView != null && _horizontalSlider != null)
			_scalableTextView.setText(String.format("%s" + _valueFormat, _label, _horizontalSlider.getValue()));
		else
			_scalableTextView.setText(_label);
	}
	
	public void initializeWidth()
	{
		_horizontalSlider.initializeWidth();
	}
	
	public void setValues(float value, float minValue, float maxValue, float increment)
	{
		_horizontalSlider.setValues(value, minValue, maxValue, increment);
	
		updateLabel();
	}
	
	public float getValue()
	{
		return _horizontalSlider.getValue();
	}
	
	public void setValue(float value)
	{
		_horizontalSlider.setValue(value);
		updateLabel();
	}
	
	public void setOnPositionListener(HorizontalSlider.OnPositionListener onPositionListener)
	{
		_onPositionListener = onPositionListener;
	}
	
	public void setLabel(String label)
	{
		_label = label != null ? label : "";
	}
	
	public void setValueFormat(String valueFormat)
	{
		// A null or one-character pattern falls back to "%f", which prints six decimals, such as
		// 128.000000.
		_valueFormat = valueFormat == null || valueFormat.length() < 2 ? "%f" : valueFormat;
	}
	
	public void setSliderBackgroundColor(int color)
	{
		_horizontalSlider.setBackgroundColor(color);
	}
	
	public void setTextColor(int color)
	{
		_scalableTextView.setTextColor(color);
	}
	
	public float getTextSizeFactor()
	{
		return _scalableTextView.getTextSizeFactor();
	}
	
	public void setTextSizeFactor(float textSizeFactor)
	{
		_scalableTextView.setTextSizeFactor(textSizeFactor);
	}
	
	public void setTextSize(float size)
	{
		_scalableTextView.setTextSize(size);
	}
	
	public void setTextSize(int unit, float size)
	{
		_scalableTextView.setTextSize(unit, size);
	}
	
}
