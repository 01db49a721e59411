package com.dradetor.mobileim.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.dradetor.mobileim.R;

/**
 * A choice setting drawn with the app's row (layout a_preference); its entries are set by the
 * settings screen.
 */
public class AListPreference extends ListPreference {

	public AListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.a_preference);
	}
}
