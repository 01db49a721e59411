package com.dradetor.mobileim.util;

import android.os.Bundle;
import android.view.Window;

/**
 * Base of the secondary screens (menus, details, dialogs-as-screens): like AliActivity, and the
 * window's own title is dropped before the subclass sets its content, since the screen's layout
 * carries the title bar.
 */
public class AliActivityEx extends AliActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
