package com.dradetor.mobileim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobileim.Launcher;
import com.dradetor.mobileim.Peer;
import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.FastReplyActivity;
import com.dradetor.mobileim.activity.TalkMessageHistoryActivity;
import com.dradetor.mobileim.activity.TalkingActivity;
import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactMessageModel;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.model.GroupModel;
import com.dradetor.mobileim.stubs.ImEngine;
import com.dradetor.mobileim.util.VolumeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The chat from the app's start on the engine stand-in (stubs/.../imserver.txt): the user logs
 * in on the login screen; the other accounts are logged in on connections of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	Launcher app;

	@Before
	public void setUp() throws Exception {
		AppManager.aliwwInstance = null;
		AppManager.Exit();
		TalkingActivity.instance = null;
		app = new Launcher().open();
	}

	/** from sends text to the account to, as a chat does */
	void say(AccountManager from, String to, String text) throws Exception {
		Peer.send(from, to, text);
		app.settle();
	}

	static String last(AccountManager manager, String contactId) {
		List rows = manager.mContactMessageMgr.getRecentMessage(contactId, 0, 1);
		return ((ContactMessageModel) ((Map) rows.get(0)).get("Msg")).body;
	}

	void loginAs(String name) throws Exception {
		app.play("type login_user_name_edittext " + name + "; type login_password_edittext " + name + "123; click login_button");
	}

	/** taps the contact in the contact list */
	void open(String id) throws Exception {
		List groups = AppManager.aliwwInstance.mContactList.getShowChildData();
		for (int g = 0; g < groups.size(); g++)
			for (int c = 0; c < ((List) groups.get(g)).size(); c++)
				if (((ContactModel) ((Map) ((List) groups.get(g)).get(c)).get("USER")).contact.equals(id))
					app.play("child list_talkingrecent_list " + g + " " + c);
	}

	ContactModel contact(String id) {
		return AppManager.aliwwInstance.ParseContactModel(id);
	}

	String text(String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	int rows() {
		return ((ListView) app.view("Talk_History_ListView")).getAdapter().getCount();
	}

	/** an item of the options menu of the screen in front */
	void menu(int id) throws Exception {
		shadowOf(app.top()).clickMenuItem(id);
		app.settle();
	}

	TextView badge(int tab) {
		return (TextView) ((TabActivity) app.current).getTabWidget().getChildTabViewAt(tab).findViewById(R.id.list_tab_badge);
	}

	/** types into the edit box of the dialog in front, then confirms */
	void typeInDialog(String text) throws Exception {
		edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
		app.play("dialog -1");
	}

	static EditText edit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (edit(((ViewGroup) v).getChildAt(i)) != null)
				return edit(((ViewGroup) v).getChildAt(i));
		return null;
	}

	@Test
	public void chatSendsReceivesAndNotifies() throws Exception {
		AccountManager bob = Peer.login("cntaobaobob", "bob123");
		loginAs("alice");
		open("cntaobaobob");
		assertEquals("cntaobaobob", ((TalkingActivity) app.current).contactId);
		app.play("type EditText_talk 你好; click Button_Smile; wait 200");
		assertEquals(View.VISIBLE, app.view("RelativeLayout_talk_smile").getVisibility());
		app.play("item smile_grid 0; click Button_talk");
		assertEquals("你好/:)", last(bob, "cntaobaoalice"));
		say(bob, "cntaobaoalice", "在吗");
		assertEquals(2, rows());
		assertEquals(0, contact("cntaobaobob").unreadMsgCount);

		// back closes the smiley panel, then the chat; a message now comes as a notification, with
		// the receive sound (VolumeHelper plays one at most every 2 s: the last one is forgotten)
		app.play("click list_title_left_button; click list_title_left_button");
		Field player = VolumeHelper.class.getDeclaredField("mediaPlayer"), played = VolumeHelper.class.getDeclaredField("lastPlayTime");
		player.setAccessible(true);
		played.setAccessible(true);
		player.set(null, null);
		played.setLong(null, -2000L);
		say(bob, "cntaobaoalice", "还在吗");
		assertEquals(1, contact("cntaobaobob").unreadMsgCount);
		app.play("tab 1");
		assertEquals("1", badge(1).getText().toString());
		MediaPlayer sound = null;
		for (int i = 0; i < 50 && (sound == null || !sound.isPlaying()); i++) {
			Thread.sleep(100);
			sound = (MediaPlayer) player.get(null);
		}
		assertTrue(sound.isPlaying());
		app.play("notification 王小波");
		assertEquals("cntaobaobob", ((TalkingActivity) app.current).contactId);
		assertEquals(3, rows());
		assertEquals(0, contact("cntaobaobob").unreadMsgCount);
		app.play("back");
		assertEquals(View.GONE, badge(1).getVisibility());
	}

	@Test
	public void switchingClosingAndMessageActions() throws Exception {
		AccountManager bob = Peer.login("cntaobaobob", "bob123");
		AccountManager carol = Peer.login("cntaobaocarol", "carol123");
		AccountManager dave = Peer.login("cntaobaodave", "dave123");
		loginAs("alice");
		open("cntaobaobob");
		TalkingActivity chat = (TalkingActivity) app.current;
		say(bob, "cntaobaoalice", "看 www.example.com/x");
		say(carol, "cntaobaoalice", "我是卡罗");
		say(dave, "cntaobaoalice", "我是大卫");
		assertEquals("# * *", text("TextView_talk_page"));
		assertEquals(View.VISIBLE, app.view("list_title_right_button").getVisibility());

		// a long press on a message offers copy, and one item for each link in it
		app.play("longitem Talk_History_ListView 0; choose 0");
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("看 www.example.com/x", clip.getPrimaryClip().getItemAt(0).getText().toString());
		app.play("longitem Talk_History_ListView 0; choose 1");
		assertEquals("http://www.example.com/x", app.deviceIntent.getDataString());

		// the talking mode is kept in the account's settings
		menu(5);
		assertEquals(1, AppManager.aliwwInstance.mSettingMgr.getTalkingMode());

		// the right button closes this conversation and shows the next
		app.play("click list_title_right_button");
		assertEquals("cntaobaocarol", chat.contactId);
		assertEquals("# *", text("TextView_talk_page"));
		// the conversation now shown is read
		assertEquals(0, AppManager.aliwwInstance.mUsers.getUser("cntaobaocarol").unreadMsgCount);
		assertEquals(1, AppManager.aliwwInstance.getUnreadContactMessageCount());
		// a fling to the right from the first opens the fast replies, to the left closes it
		app.play("fling Talk_History_ListView 300");
		assertTrue(app.current instanceof FastReplyActivity);
		app.play("back; fling Talk_History_ListView -300");
		assertEquals("cntaobaodave", chat.contactId);
		assertEquals(View.GONE, app.view("TextView_talk_page").getVisibility());
		menu(7);
		assertTrue(chat.isFinishing());
		assertEquals(0, AppManager.aliwwInstance.mTalkingContactMgr.getTalkingCount());
	}

	@Test
	public void historyOfflineLineAndFastReplies() throws Exception {
		AccountManager carol = Peer.login("cntaobaocarol", "carol123");
		loginAs("alice");
		open("cntaobaocarol");
		TalkingActivity chat = (TalkingActivity) app.current;
		// past the chat's own reload 500 ms after it opens
		app.play("type EditText_talk 第一; click Button_talk; type EditText_talk 第二; click Button_talk; wait 600");
		// carol goes offline (the service logs out on a thread of its own)
		carol.CleanUp();
		app.play("wait 300");
		assertEquals(3, rows());
		Map line = (Map) ((ListView) app.view("Talk_History_ListView")).getAdapter().getItem(2);
		assertTrue(((ContactMessageModel) line.get("Msg")).body.endsWith("陈卡罗已离线，发送的消息将在对方上线后收到"));
		menu(4);
		assertTrue(app.current instanceof TalkMessageHistoryActivity);
		assertEquals("陈卡罗 消息记录(1/1)", text("list_title_text"));
		assertEquals(2, ((ListView) app.view("list_sub_menu_listview")).getAdapter().getCount());

		// fast replies: add two, edit one, remove the other, choose one
		app.play("back");
		menu(3);
		app.play("click list_title_right_button");
		typeInDialog("好的");
		app.play("click list_title_right_button");
		typeInDialog("稍等");
		app.play("longitem list_talkingrecent_list 0; choose 0");
		typeInDialog("好的好的");
		app.play("longitem list_talkingrecent_list 1; choose 1");
		assertEquals(1, AppManager.aliwwInstance.getFastReplyMgr().GetFastReplyList().size());
		app.play("item list_talkingrecent_list 0");
		assertEquals("好的好的", text("EditText_talk"));
		menu(3);
		app.play("longitem list_talkingrecent_list 0; choose 2; dialog -1");
		assertEquals(View.VISIBLE, app.view("list_talkingrecent_default_text").getVisibility());
		assertEquals(0, AppManager.aliwwInstance.getFastReplyMgr().GetFastReplyList().size());
	}

	@Test
	public void addFriendFromChat() throws Exception {
		AccountManager erin = Peer.login("cntaobaoerin", "erin123");
		loginAs("bob");
		say(erin, "cntaobaobob", "你好, 我是艾琳");
		app.play("notification 艾琳");
		assertEquals(GroupModel.STRANGER_GROUP_ID, contact("cntaobaoerin").groupId);
		menu(1);
		assertTrue(GroupModel.isFriendGroup(contact("cntaobaoerin").groupId));
	}

	@Test
	public void talkingTabClearsAll() throws Exception {
		AccountManager bob = Peer.login("cntaobaobob", "bob123");
		loginAs("alice");
		say(bob, "cntaobaoalice", "在吗");
		app.play("tab 1; item list_talkingrecent_list 0");
		assertEquals("cntaobaobob", ((TalkingActivity) app.current).contactId);
		app.play("back; click list_title_right_button; dialog -1");
		assertEquals(View.VISIBLE, app.view("list_talkingrecent_default_text").getVisibility());
		assertEquals(0, AppManager.aliwwInstance.mTalkingContactMgr.getTalkingCount());
	}

	/**
	 * A chat opened while logging in (launch mode 1): a message written meanwhile waits, unsent, and
	 * goes out when the login succeeds; a login elsewhere then shows the kicked-off dialog.
	 */
	@Test
	public void chatWhileLoggingIn() throws Exception {
		AccountManager bob = Peer.login("cntaobaobob", "bob123");
		app.play("type login_user_name_edittext alice; type login_password_edittext alice123");
		app.view("login_button").performClick();
		AccountManager alice = AppManager.aliwwInstance;
		ContactModel contact = alice.ParseContactModel("cntaobaobob");
		contact.lastInfo = new ContactMessageModel();
		contact.lastInfo.unsendedMessage = "登录前写的";
		alice.AddMessage(contact, null, false); // queued: not logged in yet
		Intent intent = new Intent(app.current, TalkingActivity.class).putExtra("contactId", "cntaobaobob").putExtra("launchMode", 1);
		ActivityController<TalkingActivity> controller = Robolectric.buildActivity(TalkingActivity.class, intent).create().start().resume();
		TalkingActivity chat = controller.get();
		View info = chat.findViewById(R.id.RelativeLayout_TalkInfo);
		ListView list = (ListView) chat.findViewById(R.id.Talk_History_ListView);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(1, ((Map) list.getAdapter().getItem(0)).get("flag"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录前写的", last(bob, "cntaobaoalice"));
		assertEquals(View.GONE, info.getVisibility());
		assertEquals(2, ((Map) list.getAdapter().getItem(0)).get("flag"));

		Peer.login("cntaobaoalice", "alice123");
		assertEquals(3, alice.mLoginStatus);
		assertEquals(chat.getString(R.string.SForceDisconnect), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// leaving the screen after that dialog logs out
		controller.pause().stop();
		assertEquals(0, alice.mLoginStatus);
	}

	/** Left and come back to before the login ends, a chat lists a message written before it once. */
	@Test
	public void aQueuedMessageIsListedOnceWhenTheChatComesBackWhileLoggingIn() throws Exception {
		app.play("type login_user_name_edittext alice; type login_password_edittext alice123");
		app.view("login_button").performClick();
		ContactModel bob = contact("cntaobaobob");
		bob.lastInfo = new ContactMessageModel();
		bob.lastInfo.unsendedMessage = "登录前写的";
		AppManager.aliwwInstance.AddMessage(bob, null, false);
		Intent intent = new Intent(app.current, TalkingActivity.class).putExtra("contactId", "cntaobaobob").putExtra("launchMode", 1);
		ActivityController<TalkingActivity> controller = Robolectric.buildActivity(TalkingActivity.class, intent).create().start().resume();
		controller.pause().stop().restart().start().resume();
		assertEquals(1, AppManager.aliwwInstance.mLoginStatus);
		assertEquals(1, ((ListView) controller.get().findViewById(R.id.Talk_History_ListView)).getAdapter().getCount());
	}

	/** A chat closed at once is not hooked up again by its delayed setup. */
	@Test
	public void aChatClosedAtOnceGetsNoMoreMessages() throws Exception {
		loginAs("alice");
		open("cntaobaobob");
		TalkingActivity chat = (TalkingActivity) app.top();
		app.play("back; wait 600");
		assertTrue(AppManager.aliwwInstance.getMessageListener() != chat);
	}

	@Test
	public void networkLostInChatWhileLoggingIn() throws Exception {
		app.play("type login_user_name_edittext alice; type login_password_edittext alice123");
		app.view("login_button").performClick();
		Intent intent = new Intent(app.current, TalkingActivity.class).putExtra("contactId", "cntaobaobob").putExtra("launchMode", 1);
		TalkingActivity chat = Robolectric.buildActivity(TalkingActivity.class, intent).create().start().resume().get();
		shadowOf(Looper.getMainLooper()).idle();
		ImEngine.loseNetwork("cntaobaoalice");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, AppManager.aliwwInstance.mLoginStatus);
		assertEquals(chat.getString(R.string.SNetworkError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
