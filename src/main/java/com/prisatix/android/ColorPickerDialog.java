/*
 * Modal dialog for picking an RGB color. It has a button filled with the current color, red, green
 * and blue sliders (0–255), a brightness slider holding their sum (0–765), and OK and Cancel
 * buttons. The fields _color, _r, _g, _b and _v form one shared state: a touched slider writes its
 * field, and an update method recomputes the rest and pushes it to the other views. Slider
 * setValue calls do not fire position listeners, so these pushes cause no loops. OK hands _color
 * to the constructor's listener and then dismisses.
 */
package com.prisatix.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ColorPickerDialog extends Dialog
{
	private int _color = 0;
	private int _r = 0;		//Red
	private int _g = 0;		//Green
	private int _b = 0;		//Blue
	/**
	 * After each update method returns, this equals _r+_g+_b.
	 */
	private int _v = 0;		//Brightness (sum of red, green and blue)
	
	private ScrollView _scrollViewRoot = null;
	private LinearLayout _linearLayoutContent = null;
	
	//Buttons
	private Button _buttonOk = null;
	private Button _buttonCancel = null;
	private Button _buttonColor = null;
	
	//Sliders
	private HorizontalLabeledSlider _sliderR = null;		//Red
	private HorizontalLabeledSlider _sliderG = null;		//Green
	private HorizontalLabeledSlider _sliderB = null;		//Blue
	private HorizontalLabeledSlider _sliderV = null;		//Brightness

	private OnColorApprovedListener _onColorApprovedListener = null;
	
	public interface OnColorApprovedListener
	{
		void colorApproved(int color);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_scrollViewRoot = new ScrollView(getContext());
		_scrollViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		_linearLayoutContent = new LinearLayout(getContext());
		_linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
		_linearLayoutContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		_scrollViewRoot.addView(_linearLayoutContent);
		
		//Buttons and sliders
		initializeButtons();
		initializeSliders();
		
		//Add buttons and sliders to layout.
		//Add space between color button and sliders
		AndroidTools.addSpacer(getContext(), _linearLayoutContent, 5);
		_linearLayoutContent.addView(_sliderR);
		_linearLayoutContent.addView(_sliderG);
		_linearLayoutContent.addView(_sliderB);
		AndroidTools.addSpacer(getContext(), _linearLayoutContent, 5);
		_linearLayoutContent.addView(_sliderV);
		
		AndroidTools.addSpacer(getContext(), _linearLayoutContent, 25);
		_linearLayoutContent.addView(_buttonOk);
		_linearLayoutContent.addView(_buttonCancel);

		setContentView(_scrollViewRoot);
		
		// The sliders were built from the channel fields, which stay zero unless show(int) already
		// derived them, so the starting color's channels are pushed to the sliders here.
		updateChannelsUsingColor();
	}
	
	protected void initializeButtons()
	{
		_buttonColor = new Button(getContext());
		_buttonColor.setBackgroundColor(_color);
		_buttonColor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Needs _linearLayoutContent from onCreate. Added here, the color button becomes the first
		// child, above the spacers and sliders that onCreate adds afterwards.
		_linearLayoutContent.addView(_buttonColor);
		
		_buttonOk = new Button(getContext());
		_buttonOk.setText(Text.get("OK"));
		_buttonOk.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		_buttonOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (_onColorApprovedListener != null)
					_onColorApprovedListener.colorApproved(_color);
				
				// Using dismiss rather than cancel means a Dialog cancel listener does not fire on
				// OK.
				dismiss();		//Dismiss Dialog box.
			}
		});
		
		_buttonCancel = new Button(getContext());
		_buttonCancel.setText(Text.get("Cancel"));
		_buttonCancel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		_buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				cancel();		//Cancel Dialog box.
			}
		});
	}
	
	protected void initializeSliders()
	{
		_sliderR = new HorizontalLabeledSlider(getContext(), Text.get("Red") + ": ", "%1.0f", true);
		_sliderR.setSliderBackgroundColor(Color.RED);
		// A range of 0 to 255 with step 1 keeps each value whole, which the int cast in the
		// listener relies on.
		_sliderR.setValues(_r, 0.0f, 255.0f, 1.0f);
		_sliderR.setOnPositionListener(new HorizontalSlider.OnPositionListener(){
			public void onPositionChanged(View view) {
				_r = (int)_sliderR.getValue();
				updateColorUsingRgb();
			}
		});

		_sliderG = new HorizontalLabeledSlider(getContext(), Text.get("Green") + ": ", "%1.0f", true);
		_sliderG.setSliderBackgroundColor(Color.GREEN);
		_sliderG.setValues(_g, 0.0f, 255.0f, 1.0f);
		_sliderG.setOnPositionListener(new HorizontalSlider.OnPositionListener(){
			public void onPositionChanged(View view) {
				_g = (int)_sliderG.getValue();
				updateColorUsingRgb();
			}
		});

		_sliderB = new HorizontalLabeledSlider(getContext(), Text.get("Blue") + ": ", "%1.0f", true);
		_sliderB.setSliderBackgroundColor(Color.BLUE);
		_sliderB.setValues(_g, 0.0f, 255.0f, 1.0f);
		_sliderB.setOnPositionListener(new HorizontalSlider.OnPositionListener(){
			public void onPositionChanged(View view) {
				_b = (int)_sliderB.getValue();
				updateColorUsingRgb();
			}
		});
		
		_sliderV = new HorizontalLabeledSlider(getContext(), Text.get("Brightness"), "%1.0f", false);
		// 765 is 3 × 255, the largest sum of three channels.
		_sliderV.setValues(_v, 0.0f, 765.0f, 1.0f);
		_sliderV.setOnPositionListener(new HorizontalSlider.OnPositionListener(){
			public void onPositionChanged(View view) {
				_v = (int)_sliderV.getValue();
				updateColorUsingV();
			}
		});
	}
	
	public void updateColorButton()
	{
		// The null check lets show(int) and the update methods run before onCreate has built the
		// views.
		if (_buttonColor != null)
			_buttonColor.setBackgroundColor(_color);
	}
	
	//Calculate _color and _v using _r, _g and _b.
	public void updateColorUsingRgb()
	{
		// Color.rgb yields an opaque color, so any alpha in the starting color is lost once a
		// slider moves.
		_color = Color.rgb(_r, _g, _b);
		_v = _r+_g+_b;
		updateColorButton();
		// Only brightness is refreshed, because the moved slider already shows its own value.
		if (_sliderV != null)
			_sliderV.setValue(_v);
	}
	
	//Shift _r, _g and _b evenly towards _v, then recalculate _color and _v.
	public void updateColorUsingV()
	{
		// Example: r=100, g=50, b=0 (sum 150) with brightness moved to 300 gives deltaV 150 and
		// delta 50, so r=150, g=100, b=50. Each channel goes through Tools.clamp with bounds 0 and
		// 255. _v is then recomputed from the results, so it stays their sum even when a bound
		// held a channel back.
		int deltaV = _v - _r - _g - _b;
		int delta = Math.round(deltaV / 3.0f);
		_r = Tools.clamp(_r + delta, 0, 255);
		_g = Tools.clamp(_g + delta, 0, 255);
		_b = Tools.clamp(_b + delta, 0, 255);
		
		_color = Color.rgb(_r, _g, _b);
		_v = _r+_g+_b;
		updateColorButton();
		updateSliders();
	}
	
	//Calculate and set _r, _g, _b and _v using _color.
	public void updateChannelsUsingColor()
	{
		// _color is left unchanged, so its alpha survives here.
		_r = Color.red(_color);
		_g = Color.green(_color);
		_b = Color.blue(_color);
		_v = _r+_g+_b;
		updateSliders();
	}
	
	public void updateSliders()
	{
		if (_sliderR != null)
			_sliderR.setValue(_r);
		if (_sliderG != null)
			_sliderG.setValue(_g);
		if (_sliderB != null)
			_sliderB.setValue(_b);
		if (_sliderV != null)
			_sliderV.setValue(_v);
	}
	
	/**
	 * If onCreate has not run yet, only the fields change here, and onCreate pushes them to the
	 * views.
	 */
	public void show(int color)
	{
		_color = color;
		updateColorButton();
		updateChannelsUsingColor();
		super.show();
	}
	
	/**
	 * Channels are derived later, by onCreate or show(int). A null title becomes an empty one.
	 */
	public ColorPickerDialog(Context context, String title, int initialColor, OnColorApprovedListener onColorApprovedListener)
	{
		super(context);
		_onColorApprovedListener = onColorApprovedListener;
		_color = initialColor;
		setTitle(title != null ? title : "");
	}
}
