/*
 * Shows the about screen as a layout with no window title, using a custom title bar whose back
 * button closes the screen and whose right button is hidden.
 */
package com.dradetor.mobileim.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.util.AliActivity;

public class AboutActivity extends AliActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android requires window features to be requested before content is set, so this call
		// comes after the title-bar removal.
		setContentView(R.layout.about);

		this.initTitleBar();
		titleTextView.setText(getText(R.string.LMAbout));
		titleBackButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AboutActivity.this.finish();
			}

		});

		// hide the right title button
		titleRightButton.setVisibility(View.GONE);
	}

}
