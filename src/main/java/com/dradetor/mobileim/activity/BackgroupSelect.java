/*
 * Opens the camera or the picture picker for choosing a background, based on the action string of
 * the starting intent. Any other action, or a failed start, closes the screen at once. Results are
 * passed to BackgroundMgr before this screen decides whether to close.
 */
package com.dradetor.mobileim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.BackgroundMgr;

/**
 * 用于通过拍照或相册选择背景的Activity
 */
public class BackgroupSelect extends AliActivityEx {
	/**
	 * Intent actions callers set to choose the source; onCreate compares against these exact
	 * strings.
	 */
	public static final String CAMERA_ACTION = "com.dradetor.mobileim.BackgroupSelect.CAMERA";
	public static final String PICTURE_ACTION = "com.dradetor.mobileim.BackgroupSelect.PICTURE";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BackgroundMgr handles the result first, so the image is processed before finish can end
		// the screen.
		BackgroundMgr.handleActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result always closes the screen. A successful one closes it only for request
		// code PHOTO_PICKED_WITH_DATA; other codes leave it open.
		if (resultCode == Activity.RESULT_CANCELED) {
			finish();
		} else {
			if (requestCode == BackgroundMgr.PHOTO_PICKED_WITH_DATA) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = getIntent().getAction();
		if (CAMERA_ACTION.equals(action)) {
			// A false return means the selection could not be started, so the empty screen is
			// closed.
			if (!BackgroundMgr.startSelect(this, BackgroundMgr.SELECT_CAMERA)) {
				finish();
			}
		} else if (PICTURE_ACTION.equals(action)) {
			if (!BackgroundMgr.startSelect(this, BackgroundMgr.SELECT_PICTURE)) {
				finish();
			}
		} else {
			finish();
		}
	}

}
