package com.dradetor.mobileim.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.dradetor.mobileim.R;

/**
 * A check box setting drawn with the app's row (layout a_preference).
 */
public class ACheckBoxPreference extends CheckBoxPreference {

	public ACheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.a_preference);
	}
}
