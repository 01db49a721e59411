/*
 * Exercises AccountManager directly, with no screens: setUp creates the shared instance, names it
 * alice and attaches one Recorder as both login and status listener, so callbacks become strings
 * in events. Other accounts log in and send through Peer, and idle drains the main looper so
 * posted callbacks and deliveries have happened before the assertions. The tests cover login data
 * and failure, received and queued messages, paged system messages, contact presence, a kick
 * followed by another account's login, and settings kept per account.
 */
package com.dradetor.mobileim.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.mobile.imservice.IConnectionListener;
import com.dradetor.mobileim.Peer;
import com.dradetor.mobileim.listener.LoginStatusListener;
import com.dradetor.mobileim.listener.StatusNotifyListener;
import com.dradetor.mobileim.xml.StatusType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * AccountManager on the engine stand-in (stubs/.../imserver.txt): alice's friends are bob and carol
 * (我的好友) and dave (同事), erin is on her black list; bob has two system messages waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
	/**
	 * Filled by Recorder in callback order, so tests can check both first events and membership.
	 */
	final List<String> events = new ArrayList<String>();
	AccountManager alice;

	/**
	 * Only login success, login failure, contact status-type and signature callbacks record
	 * anything, as "ok id", "failed id code", "id old->new" or "id sign text".
	 */
	class Recorder implements LoginStatusListener, StatusNotifyListener {
		public void onLoginSucceeded(String nodeKey, int errCode) { events.add("ok " + nodeKey); }
		public void onLoginFailed(String nodeKey, int errCode) { events.add("failed " + nodeKey + " " + errCode); }
		public void onLoginStatusChanged(String nodeKey, int lastState) { }
		public void onStatusTypeChanged(StatusType oldType, StatusType newType) { }
		public void onContactStatusChanged(String contactId, int newState) { }
		public void onContactStatusTypeChanged(String contactId, StatusType oldType, StatusType newType) {
			events.add(contactId + " " + oldType.statusCode + "->" + newType.statusCode);
		}
		public void onContactStatusWithTextChanged(String contactId, String text, int status) { }
		public void onContactStatusTextChanged(String contactId, String oldText, String newText) {
			events.add(contactId + " sign " + newText);
		}
		public void onSubscribeMessage(SubscribeMsgModel subMsg) { }
		public void onStatusCountChanged(int count) { }
		public void onContactOnline(String contactId, int status) { }
		public void onContactOffline(String contactId, int status) { }
		public void onNotifyStateChanged(boolean isStop, int timerType) { }
	}

	static void idle() {
		// Runs every task queued on Robolectric's main looper, which is where the login and
		// message callbacks arrive.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		AppManager.aliwwInstance = null;
		AppManager.Exit();
		// Called for its effect of setting aliwwInstance, which the tests then use through alice.
		AppManager.getInstance(RuntimeEnvironment.getApplication());
		alice = AppManager.aliwwInstance;
		Recorder recorder = new Recorder();
		alice.setLoginStatusListener(recorder);
		alice.setStatusNotifyListener(recorder);
	}

	static void login(AccountManager manager, String id, String password) {
		Account account = new Account(id);
		account.password = password;
		manager.login(account);
		// Idles after login so the login callbacks have fired before the caller asserts.
		idle();
	}

	static GroupModel group(AccountManager manager, int index) {
		return (GroupModel) manager.mContactList.getShowGroupData().get(index);
	}

	@Test
	public void loginFillsTheAccountAndTheGroups() {
		// bob is online before alice logs in, so her first group counts one of two friends online.
		Peer.login("cntaobaobob", "bob123");
		login(alice, "cntaobaoalice", "alice123");

		assertEquals("ok cntaobaoalice", events.get(0));
		assertEquals(2, alice.mLoginStatus);
		Account account = alice.getmCurrentAccount();
		assertEquals("爱丽丝", account.getNickName());
		assertEquals("今天心情不错", account.accountRemark);
		assertEquals("13800000001", account.phoneNumer);
		assertEquals(3, alice.mContactList.getShowGroupData().size());
		// Group info reads online/total: dave is offline in 同事 and erin alone fills the black
		// list.
		assertEquals("我的好友(1/2)", group(alice, 0).mGroupName + group(alice, 0).getGroupInfo());
		assertEquals("同事(0/1)", group(alice, 1).mGroupName + group(alice, 1).getGroupInfo());
		assertEquals("黑名单(0/1)", group(alice, 2).mGroupName + group(alice, 2).getGroupInfo());
		assertTrue(alice.mUsers.getUser("cntaobaoerin").isBlack);
		// online contacts first
		List bobFirst = (List) alice.mContactList.getShowChildData().get(0);
		// The online contact bob sorts ahead of carol in group 0.
		assertEquals("cntaobaobob", ((ContactModel) ((HashMap) bobFirst.get(0)).get("USER")).contact);
	}

	@Test
	public void aWrongPasswordFailsTheLogin() {
		login(alice, "cntaobaoalice", "wrong");

		// A wrong password reports failure with CODE_BAD_PASSWORD and resets the status to 0.
		assertEquals("failed cntaobaoalice " + IConnectionListener.CODE_BAD_PASSWORD, events.get(0));
		assertEquals(0, alice.mLoginStatus);
	}

	@Test
	public void aReceivedMessageIsTalkingUnreadAndInTheHistory() {
		AccountManager bob = Peer.login("cntaobaobob", "bob123");
		login(alice, "cntaobaoalice", "alice123");

		Peer.send(bob, "cntaobaoalice", "你好");
		idle();

		ContactModel fromBob = alice.mUsers.getUser("cntaobaobob");
		// The first message puts bob at talking index 0 and counts one unread on both the contact
		// and his group.
		assertEquals(0, alice.mTalkingContactMgr.getTalkingIndex("cntaobaobob"));
		assertEquals(1, fromBob.unreadMsgCount);
		assertEquals(1, group(alice, 0).mUnreadMsgCnt);
		List history = alice.mContactMessageMgr.getRecentMessage("cntaobaobob", 0, 50);
		assertEquals("你好", ((ContactMessageModel) ((HashMap) history.get(0)).get("Msg")).body);
		// Received messages carry flag 3 in history, sent ones flag 2.
		assertEquals(3, ((HashMap) history.get(0)).get("flag"));
		// bob's own copy is in his history as his own
		assertEquals(2, ((HashMap) bob.mContactMessageMgr.getRecentMessage("cntaobaoalice", 0, 50).get(0)).get("flag"));

		alice.resetUnreadForContact("cntaobaobob");
		// bob's was the only unread message, so resetting it brings the total to 0.
		assertEquals(0, alice.getUnreadContactMessageCount());
	}

	@Test
	public void aSendWhileLoggedOutIsQueuedUntilLogin() {
		AccountManager bob = Peer.login("cntaobaobob", "bob123");
		Account account = new Account("cntaobaoalice");
		account.password = "alice123";
		// No idle follows this login, so it is still in progress when the send happens.
		alice.login(account);

		Peer.send(alice, "cntaobaobob", "稍后发出");
		// Status 1 marks the login in progress; the message waits in unSendStrangerMsgs under its
		// recipient, and bob has received nothing.
		assertEquals(1, alice.mLoginStatus);
		assertEquals(1, ((List) alice.unSendStrangerMsgs.get("cntaobaobob")).size());
		assertEquals(0, bob.mContactMessageMgr.getMessageCount("cntaobaoalice"));

		idle();
		// Once idled, the login completes, the queue empties, the message is in alice's history
		// and bob has received it.
		assertTrue(alice.unSendStrangerMsgs.isEmpty());
		assertEquals(1, alice.mContactMessageMgr.getMessageCount("cntaobaobob"));
		ContactMessageModel got = (ContactMessageModel) ((HashMap) bob.mContactMessageMgr.getRecentMessage("cntaobaoalice", 0, 1).get(0)).get("Msg");
		assertEquals("稍后发出", got.body);
	}

	@Test
	public void systemMessagesComeInPages() {
		AccountManager erin = Peer.login("cntaobaoerin", "erin123");
		for (int i = 0; i < 9; i++)
			erin.mAliwwServiceUtil.addFriend("cntaobaobob");
		idle();
		// The shared instance is reused for bob's session.
		AccountManager bob = alice;
		login(bob, "cntaobaobob", "bob123");

		// bob's two waiting messages plus erin's nine friend requests make 11 unread.
		assertEquals(11, bob.mAliwwServiceUtil.getUnreadSystemMessageCount());
		SystemMessageMgr.MarkFlag flag = new SystemMessageMgr.MarkFlag(false, false, false);
		List newest = bob.mSystemMessageMgr.getMessageByPageNumber(-1, flag);
		// Page -1 asks for the newest page; 11 messages give 2 pages, with the last page holding
		// 1, so the first holds 10.
		assertEquals(2, flag.pageCount);
		assertEquals(2, flag.currentPage);
		assertEquals(1, newest.size());
		SysHistoryMessageModel last = (SysHistoryMessageModel) ((HashMap) newest.get(0)).get("Msg");
		assertEquals("身份验证", last.title);

		// The flag is reset before reuse, because the first query filled in its page fields.
		flag.reset();
		List first = bob.mSystemMessageMgr.getMessageByPageNumber(1, flag);
		assertEquals(10, first.size());
		SysHistoryMessageModel oldest = (SysHistoryMessageModel) ((HashMap) first.get(0)).get("Msg");
		// Page 1 lists the oldest first, which is one of bob's two waiting messages.
		assertEquals("系统通知", oldest.title);
		assertEquals("服务器将于今晚零点维护一小时", oldest.body);
		assertEquals(new GregorianCalendar(2026, Calendar.NOVEMBER, 30, 8, 0, 0).getTimeInMillis(), oldest.date);

		bob.mAliwwServiceUtil.markSystemMessageRead(oldest.msgId);
		// Marking one of the 11 read leaves 10 unread.
		assertEquals(10, bob.mAliwwServiceUtil.getLeaveWordCount());
	}

	@Test
	public void aContactsStatusAndSignatureReachTheListener() {
		login(alice, "cntaobaoalice", "alice123");
		AccountManager bob = Peer.login("cntaobaobob", "bob123");

		// bob logging in after alice raises his status type from 0 to 1 and his group's online
		// count to one.
		assertTrue(events.contains("cntaobaobob 0->1"));
		assertEquals("我的好友(1/2)", group(alice, 0).mGroupName + group(alice, 0).getGroupInfo());

		bob.ChangeSignature("在开会");
		idle();
		assertTrue(events.contains("cntaobaobob sign 在开会"));
		// The signature reaches the listener and is stored as bob's remark in alice's contact
		// list.
		assertEquals("在开会", alice.mUsers.getUser("cntaobaobob").accountRemark);
	}

	@Test
	public void aLoginAfterAKickStartsFromTheNewAccountsData() {
		AccountManager carol = Peer.login("cntaobaocarol", "carol123");
		login(alice, "cntaobaoalice", "alice123");
		Peer.send(carol, "cntaobaoalice", "你好");
		idle();
		Peer.login("cntaobaoalice", "alice123");
		// Logging alice in again elsewhere kicks the shared manager, giving status 3.
		assertEquals(3, alice.mLoginStatus);

		login(alice, "cntaobaobob", "bob123");
		// Logging the kicked manager in as bob leaves only bob's single group, carol's chat and
		// carol's messages.
		assertEquals(1, alice.mContactList.getShowGroupData().size());
		assertEquals("我的好友(1/2)", group(alice, 0).mGroupName + group(alice, 0).getGroupInfo());
		assertEquals(-1, alice.mTalkingContactMgr.getTalkingIndex("cntaobaocarol"));
		assertEquals(0, alice.mContactMessageMgr.getMessageCount("cntaobaocarol"));
	}

	@Test
	public void aSettingIsKeptPerAccount() {
		login(alice, "cntaobaoalice", "alice123");
		alice.mSettingMgr.setTalkingMode(1);
		// CleanUp runs between logins so the next account's settings load on their own.
		alice.CleanUp();

		login(alice, "cntaobaobob", "bob123");
		// bob reads 2 rather than alice's 1, and alice gets 1 back after logging in again.
		assertEquals(2, alice.mSettingMgr.getTalkingMode());
		alice.CleanUp();

		login(alice, "cntaobaoalice", "alice123");
		assertEquals(1, alice.mSettingMgr.getTalkingMode());
	}
}
