/*
 * Displays the static help layout under a title bar whose back button closes the screen and whose
 * right button is hidden.
 */
package com.dradetor.mobileim.activity;

import android.os.Bundle;
import android.view.View;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.util.AliActivity;

/**
 * 帮助
 */
public class HelpActivity extends AliActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		initTitleBar();
		titleTextView.setText(this.getText(R.string.LMHelp));
		titleBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
		
		titleRightButton.setVisibility(View.GONE);
	}
}
