package com.dradetor.mobileim.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dradetor.mobileim.R;

/**
 * The settings screen's title bar as its first row (layout list_title): the preference's title in
 * the middle and a back button whose taps go to the listener set by setOnBackClickListener.
 */
public class ATitlePreference extends Preference {
	private View.OnClickListener backClickListener;

	public ATitlePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.list_title);
		setSelectable(false);
	}

	public void setOnBackClickListener(View.OnClickListener listener) {
		backClickListener = listener;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((TextView) view.findViewById(R.id.list_title_text)).setText(getTitle());
		view.findViewById(R.id.list_title_left_button).setOnClickListener(backClickListener);
	}
}
