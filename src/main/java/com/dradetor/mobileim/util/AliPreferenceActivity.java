package com.dradetor.mobileim.util;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

/**
 * Base of the settings screen: no window title (an ATitlePreference draws the title bar), and the
 * screen is kept in WindowManager's list from onCreate to onDestroy.
 */
public class AliPreferenceActivity extends PreferenceActivity {

	/**
	 * Puts the screen in WindowManager's list; calling it again keeps a single entry.
	 */
	protected void initActivity() {
		WindowManager.addActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initActivity();
	}

	@Override
	protected void onDestroy() {
		WindowManager.removeActivity(this);
		super.onDestroy();
	}
}
