package com.dradetor.mobileim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobileim.Launcher;
import com.dradetor.mobileim.activity.ListTab;
import com.dradetor.mobileim.activity.TalkingActivity;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactMessageModel;
import com.dradetor.mobileim.model.ContactModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The chat from the app's start on the engine stand-in (stubs/.../imserver.txt): alice logs in
 * through the login screen, bob is logged in on a connection of his own.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	Launcher app;
	AccountManager bob;

	@Before
	public void setUp() throws Exception {
		AppManager.aliwwInstance = null;
		AppManager.Exit();
		TalkingActivity.instance = null;
		app = new Launcher().open();
	}

	static AccountManager login(String id, String password) {
		AccountManager manager = new AccountManager(RuntimeEnvironment.getApplication());
		Account account = new Account(id);
		account.password = password;
		manager.login(account);
		shadowOf(Looper.getMainLooper()).idle();
		return manager;
	}

	/** from sends text to the account to, as the chat does */
	void say(AccountManager from, String to, String text) throws Exception {
		ContactModel contact = from.ParseContactModel(to);
		contact.lastInfo = new ContactMessageModel();
		contact.lastInfo.unsendedMessage = text;
		from.AddMessage(contact, null, false);
		app.settle();
	}

	static String last(AccountManager manager, String contactId) {
		List rows = manager.mContactMessageMgr.getRecentMessage(contactId, 0, 1);
		return rows.isEmpty() ? null : ((ContactMessageModel) ((Map) rows.get(0)).get("Msg")).body;
	}

	void loginAlice() throws Exception {
		app.play("type login_user_name_edittext alice; type login_password_edittext alice123; click login_button");
	}

	public void probeX() throws Exception {
		bob = login("cntaobaobob", "bob123");
		loginAlice();
		app.play("print; child list_talkingrecent_list 0 0; print");
		TalkingActivity chat = (TalkingActivity) app.current;
		System.out.println("contact " + chat.contactId);
		app.play("type EditText_talk 你好; click Button_Smile; wait 200; item smile_grid 0; click Button_talk; print");
		System.out.println("bob got " + last(bob, "cntaobaoalice"));
		say(bob, "cntaobaoalice", "在吗 http://www.example.com/a");
		app.play("print");
		System.out.println("unread " + AppManager.aliwwInstance.ParseContactModel("cntaobaobob").unreadMsgCount);
		app.play("click list_title_left_button; click list_title_left_button; print");
		say(bob, "cntaobaoalice", "还在吗");
		app.play("print; tab 1; print");
		System.out.println("badge " + ((TextView) app.view("list_tab_badge")).getText());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("notif " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		System.out.println("next " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		app.play("print");
		System.out.println("current " + app.current + " " + TalkingActivity.instance);
		System.out.println("unread " + AppManager.aliwwInstance.ParseContactModel("cntaobaobob").unreadMsgCount);
	}

	@Test
	public void probe2() throws Exception {
		bob = login("cntaobaobob", "bob123");
		AccountManager carol = login("cntaobaocarol", "carol123");
		AccountManager dave = login("cntaobaodave", "dave123");
		loginAlice();
		app.play("child list_talkingrecent_list 0 0");
		TalkingActivity chat = (TalkingActivity) app.current;
		say(bob, "cntaobaoalice", "看 www.example.com/x 和 http://a.example.com");
		say(carol, "cntaobaoalice", "我是卡罗");
		say(dave, "cntaobaoalice", "我是大卫");
		app.play("print");
		ListView list = (ListView) chat.findViewById(com.dradetor.mobileim.R.id.Talk_History_ListView);
		System.out.println("children " + list.getChildCount() + " right " + app.view("list_title_right_button").getVisibility() + " page " + app.view("TextView_talk_page").getVisibility());
		app.play("longitem Talk_History_ListView 0");
		View row = list.getChildAt(0);
		System.out.println("ctx " + list.showContextMenuForChild(row) + " " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
		app.play("print; choose 0");
		android.content.ClipboardManager clip = (android.content.ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		System.out.println("clip " + clip.getPrimaryClip());
		list.showContextMenuForChild(row);
		app.play("choose 1");
		System.out.println("device " + app.deviceIntent);
		shadowOf(chat).clickMenuItem(5);
		app.settle();
		System.out.println("mode " + AppManager.aliwwInstance.mSettingMgr.getTalkingMode() + " " + chat.talkingMode);
		shadowOf(chat).clickMenuItem(4);
		app.play("print; back");
		app.play("click list_title_right_button; print");
		System.out.println("talking " + chat.contactId + " " + AppManager.aliwwInstance.mTalkingContactMgr.getTalkingCount());
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 100, 300, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, 2, 250, 300, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, 1, 400, 300, 0));
		app.settle();
		app.play("print");
		carol.CleanUp();
		app.settle();
		app.play("back; print");
	}
}
