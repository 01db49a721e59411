package com.dradetor.mobileim.activity;

import android.os.SystemClock;

import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactMessageModel;
import com.dradetor.mobileim.model.ContactModel;

/**
 * The fast replies, opened by a fling past the first conversation: a tap sends the reply to the
 * contact of the open chat and answers RESULT_OK, on which the chat closes that conversation.
 * Managing the replies works as in UserDefinedMsgActivity.
 */
public class FastReplyActivity extends UserDefinedMsgActivity {

	@Override
	protected void onReplyChosen(String text) {
		TalkingActivity talking = TalkingActivity.instance;
		// Sent as the chat sends typed text; without a chat or a login nothing goes out.
		if (talking != null && AppManager.aliwwInstance != null && AppManager.aliwwInstance.mLoginStatus == AccountManager.LOGIN_OK) {
			ContactModel contact = AppManager.aliwwInstance.ParseContactModel(talking.contactId);
			if (contact.lastInfo == null) contact.lastInfo = new ContactMessageModel();
			contact.lastInfo.unsendedMessage = text;
			contact.lastInfo.ts = SystemClock.elapsedRealtime() + AppManager.dxServerTime;
			AppManager.aliwwInstance.AddMessage(contact, talking, true);
			setResult(RESULT_OK);
		}
		finish();
	}
}
