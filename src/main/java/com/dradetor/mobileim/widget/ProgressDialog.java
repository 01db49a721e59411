package com.dradetor.mobileim.widget;

import android.content.Context;

/**
 * The app's waiting dialog: a spinner with a message (setMessage) and a button (setButton) that
 * runs its listener and closes the dialog.
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
