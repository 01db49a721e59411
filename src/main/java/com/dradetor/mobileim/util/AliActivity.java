package com.dradetor.mobileim.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.ListTab;

/**
 * Base of the app's screens. It keeps the screen in WindowManager's list from onCreate to
 * onDestroy, holds the title bar (layout list_title, included by the screen's layout) once
 * initTitleBar has run, and sends the back key through onBackKey and handleBack.
 */
public class AliActivity extends Activity {
	protected View titleBarLayout;
	protected Button titleBackButton;
	protected ImageView titleIcon;
	protected TextView titleTextView;
	protected View titleExtraView;
	protected Button titleRightButton;

	/**
	 * Looks the title bar's views up; the content view must be set first.
	 */
	protected void initTitleBar() {
		titleBarLayout = findViewById(R.id.list_title_layout);
		titleBackButton = (Button) findViewById(R.id.list_title_left_button);
		titleIcon = (ImageView) findViewById(R.id.list_title_image);
		titleTextView = (TextView) findViewById(R.id.list_title_text);
		titleExtraView = findViewById(R.id.list_title_extra_button);
		titleRightButton = (Button) findViewById(R.id.list_title_right_button);
	}

	/**
	 * Back closes the screen unless handleBack has dealt with it. Returns true: the key is used.
	 */
	public boolean onBackKey() {
		if (!handleBack()) {
			finish();
		}
		return true;
	}

	/**
	 * A tab's screen lets its ListTab decide (the back operation setting); true means handled.
	 */
	public boolean handleBack() {
		return getParent() instanceof ListTab && ((ListTab) getParent()).handleTabBack();
	}

	/**
	 * True when the screen shows as the current tab of ListTab; tab screens override it.
	 */
	public boolean isInListTab() {
		return false;
	}

	/**
	 * True when the screen's tab host is active; tab screens override it.
	 */
	public boolean isTabActive() {
		return false;
	}

	@Override
	public void onBackPressed() {
		onBackKey();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		WindowManager.removeActivity(this);
		super.onDestroy();
	}
}
