package com.dradetor.mobileim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.util.AliActivityEx;

/**
 * The signature editor (UIHelper.openEditSign): shows the account's signature, and the title's
 * right button sends the edited one and closes.
 */
public class EditSignActivity extends AliActivityEx {
	EditText signEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppManager.aliwwInstance == null) {
			finish();
			return;
		}
		setContentView(R.layout.edit_sign);
		initTitleBar();
		titleTextView.setText(R.string.Edit_Sign_Title);
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		signEdit = (EditText) findViewById(R.id.edit_sign_edittext);
		signEdit.setText(AppManager.aliwwInstance.getmCurrentAccount().accountRemark);

		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setText(R.string.Edit_Sign_Save);
		titleRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unchanged text sends nothing.
				String sign = signEdit.getText().toString().trim();
				if (AppManager.aliwwInstance != null
						&& !sign.equals(AppManager.aliwwInstance.getmCurrentAccount().accountRemark)) {
					AppManager.aliwwInstance.ChangeSignature(sign);
				}
				finish();
			}
		});
	}
}
