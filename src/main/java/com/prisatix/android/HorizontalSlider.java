/*
 * SeekBar that maps a float range onto pixel-sized progress steps and handles touches itself.
 * Progress runs from 0 to _sliderStroke, the view width minus both paddings, and each pixel is
 * worth _sliderValueChangePerPixel of value. The width starts as a guess of 1000. It is replaced
 * by the real width on the first touch through initializeWidth, which reapplies the stored values.
 * Only touch changes notify the listener.
 */
package com.prisatix.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class HorizontalSlider extends SeekBar
{
	private boolean _isWidthInitialized = false;	//To respond to user presses.
	private boolean _isEnabled = true;
	private int _paddingHorz = 10;

	//Properties of value of slider.
	private float _value = 1.0f;
	private float _minValue = 0.0f;
	private float _maxValue = 1.0f;
	private float _deltaValue = _maxValue - _minValue;	
	private float _increment = _deltaValue * 0.005f;
	
	private ViewGroup.LayoutParams _layoutParams = null;
	private int _width = 1000;		//Width of view
	private int _sliderStroke = _width - _paddingHorz * 2;		//Width of slider in progress bar.
	private int _sliderPosition = _sliderStroke;
	/**
	 * With the defaults this is 1.0 / 980 per pixel.
	 */
	private float _sliderValueChangePerPixel = _deltaValue / _sliderStroke;
	
	private OnPositionListener _onPositionListener = null;

	public HorizontalSlider(Context context)
	{
		super(context);
		
		_layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(_layoutParams);
		
		setMax(_sliderStroke);
		setVisibility(VISIBLE);
		setPadding(_paddingHorz, 0, _paddingHorz, 0);
		
		setHapticFeedbackEnabled(true);
		
		setEnabled(true);
	}

	//Takes the actual width of the view once it is known.
	public void initializeWidth()
	{
		if (!_isWidthInitialized)
		{
			_width = getWidth();
			if (_width <= 0)
				_width = getMeasuredWidth();
			if (_width > 0)
			{
				_sliderStroke = _width - _paddingHorz * 2;
				setMax(_sliderStroke);
				// Reapplying the stored values recomputes the per-pixel step for the new stroke
				// and moves the thumb to match.
				setValues(_value, _minValue, _maxValue, _increment);
				_isWidthInitialized = true;
			}
		}
	}
	
	public void setValues(float value, float minValue, float maxValue, float increment)
	{
		_minValue = Math.min(minValue, maxValue);
		_maxValue = Math.max(minValue, maxValue);
		_deltaValue = _maxValue - _minValue;
		_increment = increment;
		
		//Avoid dividing by zero.
		if (_sliderStroke > 1e-15f)
			_sliderValueChangePerPixel = _deltaValue / _sliderStroke;
		else
			_sliderValueChangePerPixel = 0.0f;

		setValue(value);
	}
	
	public float getValue()
	{
		return _value;
	}
	
	public void setValue(float value)
	{
		_value = Tools.clamp(value, _minValue, _maxValue);
		// Rounding to the increment is skipped at the ends, so min and max stay exact even when
		// they are not multiples of the step.
		if (_increment > 1e-15f && _value > _minValue && _value < _maxValue)
			_value = Math.round(_value / _increment) * _increment;
	
		// Example: a range of 0–255 on a stroke of 980 gives about 0.2602 per pixel, so value 128
		// lands at position 492. A zero range puts the thumb at the end.
		if (_sliderValueChangePerPixel > 1e-15f)
			_sliderPosition = Math.round( (_value - _minValue) / _sliderValueChangePerPixel);
		else
			_sliderPosition = _sliderStroke;
		
		_sliderPosition = Tools.clamp(_sliderPosition, 0, _sliderStroke);
		
		setProgress(_sliderPosition);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!_isEnabled)
			return false;
		
		if (!_isWidthInitialized)
			initializeWidth();
		// Until a positive width is known, touches are refused, so no value comes from the guessed
		// width.
		if (!_isWidthInitialized)
			return false;

		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
		{
			int eventX = Math.round(event.getX());

			// Example: a touch at x 500 with padding 10 gives position 490 and a value of about
			// 127.5, which step 1 rounds to 128. setValue then recomputes the position as 492.
			_sliderPosition = Tools.clamp(eventX - _paddingHorz, 0, _sliderStroke);
			
			float value = _minValue + _sliderPosition * _sliderValueChangePerPixel;
			setValue(value);

			//Notify listener.
			if (_onPositionListener != null)
				_onPositionListener.onPositionChanged(this);
		}
		
		// Other actions, such as lifting the finger, are consumed without changing the value.
		return true;	//We handled the event.
	}
	
	public interface OnPositionListener
	{
		public void onPositionChanged(View view);
	}
	
	public void setOnPositionListener(OnPositionListener onPositionListener)
	{
		_onPositionListener = onPositionListener;
	}
	
}
