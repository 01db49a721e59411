/*
 * Handles notification taps by reading notify_type and routing to the login, main or chat screen.
 * Without a logged-in session every type goes to login. Types 3 and 4 pass their payload to the
 * live ListTab instance, or store it in ListTab's static pending fields when there is none.
 */
package com.dradetor.mobileim.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.AliLog;
import com.dradetor.mobileim.util.AliwwLoginUtil;
import com.dradetor.mobileim.util.UIHelper;

public class NotifyHelp extends AliActivityEx {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra yields 0, which falls to the default branch and finishes.
		int notifyType = intent.getIntExtra("notify_type", 0);
		// Any mLoginStatus other than LOGIN_OK goes to the login screen.
		if(AppManager.aliwwInstance == null || AppManager.aliwwInstance.mLoginStatus != AccountManager.LOGIN_OK){
			// 未登录时，类型 1 的通知带上发送方联系人再打开
			if(notifyType == 1){
				String contact = intent.getStringExtra("contactId");
				if (contact != null) {
					Intent extrasIntent = new Intent();
					extrasIntent.putExtra("point_send_from", contact);
					UIHelper.openLoginActivityWithIntent(NotifyHelp.this, true, extrasIntent);
					return;
				}
			}
			UIHelper.openLoginActivity(NotifyHelp.this, true);
			return;
		}

		switch (notifyType) {
			case 1:
				// This second check uses AliwwLoginUtil's login state, which is separate from the
				// mLoginStatus tested above.
				if (AliwwLoginUtil.getLoginState() == AccountManager.LOGIN_OK) {
					UIHelper.openMainActivity(this, true);
					return;
				}
				UIHelper.openLoginActivity(this, true);
				return;
			case 2: {
					String contact = intent.getStringExtra("strarg1");
					if (contact == null) {
						finish();
						return;
					}
					// Branches that open another screen return without calling finish here.
					UIHelper.openTalkActivity(this, true, 2, AppManager.aliwwInstance.getmCurrentAccount().contact, contact);
					return;
				}
			case 3: {
					long msgid = intent.getLongExtra("longarg", 0);
					AliLog.log("SysemMessage", "" + msgid);
					// An absent longarg reads as 0 and is treated as no message.
					if (msgid == 0) {
						finish();
						return;
					}
					if (ListTab.instance != null) {
						ListTab.instance.showSystemMessage(msgid);
					} else {
						ListTab.pendingSystemMessageId = msgid;
					}
					UIHelper.openMainActivity(this, true);
					return;
				}
			case 4: {
					if (ListTab.instance != null) {
						ListTab.instance.handleNotifyData(intent.getDataString());
					} else {
						ListTab.pendingNotifyData = intent.getDataString();
					}
					UIHelper.openMainActivity(this, true);
				}
				// Unlike cases 2 and 3, case 4 breaks and so reaches the finish call below.
				break;
			case 5:
				finish();
				return;
			default:
				break;
		}
		finish();
	}

}
