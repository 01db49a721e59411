/*
 * Tests IMService through its binder interface under Robolectric. Each test binds the service for
 * one or more accounts, logs them in, and checks the callbacks it records and the values it reads
 * back from each IConnection. bind adds a connection listener that writes "<name> status <what>
 * <code>" into the shared events list, which some tests also feed from other listeners, so every
 * assertion reads that list by index. Callbacks posted to the main looper run only when idle()
 * drains it, so each step that triggers them is followed by idle() before the next assertion.
 */
package com.aliyun.mobile.imservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.dradetor.mobileim.model.FastReplyMgr;
import com.dradetor.mobileim.model.FastReplyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty in every test.
	 */
	final List<String> events = new ArrayList<String>();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** binds IMService for an account as the app does, and records its connection events */
	IConnection bind(String accountId) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous connection store the binder; it stays null until
		// idle() delivers onServiceConnected.
		final IConnection[] bound = new IConnection[1];
		context.bindService(new Intent(context, IMService.class).putExtra(IMService.EXTRA_ACCOUNT_ID, accountId), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				bound[0] = IConnection.Stub.asInterface(service);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		idle();
		// The name after the 8-character prefix, e.g. "cntaobaoalice" gives "alice", tags each
		// event line.
		final String who = accountId.substring(8);
		bound[0].registerConnectionListener(new IConnectionListener.Stub() {
			public void onListener(int what, int code) {
				events.add(who + " status " + what + " " + code);
			}
		});
		return bound[0];
	}

	IConnection login(String accountId, String password) throws Exception {
		IConnection connection = bind(accountId);
		connection.login(accountId, password, false, 0, false, false, false, false);
		idle();
		return connection;
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		IConnection alice = login("cntaobaoalice", "wrong");
		assertEquals("alice status " + ConnectionAdapter.STATUS_IDEL + " " + IConnectionListener.CODE_BAD_PASSWORD, events.get(0));
		// A wrong password leaves the connection idle, so the same binding can log in again.
		assertEquals(ConnectionAdapter.STATUS_IDEL, alice.getStatus());

		alice.login("cntaobaoalice", "alice123", false, 0, false, false, false, false);
		idle();
		assertEquals("alice status " + ConnectionAdapter.STATUS_LOGINOK + " " + IConnectionListener.CODE_OK, events.get(1));
		// The event reports LOGINOK, while the status has already moved on to DATAREADY by the
		// time idle() returns.
		assertEquals(ConnectionAdapter.STATUS_DATAREADY, alice.getStatus());
		assertEquals("爱丽丝", alice.getCurrentAccount().getName());

		// A second binding appends to the same events list, so its event is at index 2.
		login("cntaobaonobody", "x");
		assertEquals("nobody status " + ConnectionAdapter.STATUS_IDEL + " " + IConnectionListener.CODE_NO_ACCOUNT, events.get(2));
	}

	@Test
	public void groupsListTheirContactsWithTheirStatus() throws Exception {
		login("cntaobaobob", "bob123");
		IConnection alice = bind("cntaobaoalice");
		alice.registerContactListListener(new IContactListListener.Stub() {
			public void onListener(long groupId, String contactIds, int what) {
				events.add(groupId + " " + contactIds + " " + what);
			}
		});
		alice.login("cntaobaoalice", "alice123", false, 0, false, false, false, false);
		idle();
		// Each group's contact ids come as one string joined by \001, followed by a closing event
		// with group 0, null ids and what 100; the first two entries are left out.
		assertEquals(List.of("1 cntaobaobob\001cntaobaocarol 1", "2 cntaobaodave 1", "0 null 100"), events.subList(2, 5));

		List<Group> groups = alice.getAllGroupList();
		assertEquals(2, groups.size());
		Group friends = groups.get(0);
		assertEquals("我的好友", friends.getName());
		assertEquals(2, alice.getGroupCnt(1));
		// getContactList gives a group's contacts last first
		Contact bob = (Contact) alice.getContactList(1).get(1);
		assertEquals("cntaobaobob", bob.contactId);
		assertEquals("王小波", bob.getNick());
		// Bob logged in at the start of this test, so his status reads 1, while carol, never
		// logged in here, reads 0.
		assertEquals(1, bob.getStatus());
		assertEquals(0, ((Contact) alice.getContactList(1).get(0)).getStatus());
		assertEquals("同事", groups.get(1).getName());
		assertEquals(1, alice.getGroupCnt(2));
		assertEquals("cntaobaoerin", ((Contact) alice.getBlackList().get(0)).contactId);
	}

	@Test
	public void aMessageReachesTheOtherAccountsSession() throws Exception {
		IConnection alice = login("cntaobaoalice", "alice123");
		IConnection bob = bind("cntaobaobob");
		final List<Message> received = new ArrayList<Message>();
		final List<String> from = new ArrayList<String>();
		bob.registerChatSessionListener(new IChatSessionListener.Stub() {
			public void onListener(ChatSession session, Message msg) throws android.os.RemoteException {
				from.add(session.getContactId());
				received.add(msg);
			}
		});
		bob.login("cntaobaobob", "bob123", false, 0, false, false, false, false);
		idle();
		// what waited for bob: one offline message and two system messages
		assertEquals(3, received.size());
		assertEquals(Message.TYPE_OFFLINE, received.get(0).getType());
		assertEquals("cntaobaodave", from.get(0));
		assertEquals(Message.TYPE_SYSTEM, received.get(1).getType());
		// A system message's body joins its fields with "||".
		assertEquals("20261130080000||系统通知||服务器将于今晚零点维护一小时", received.get(1).getBody());

		alice.sendMessage("cntaobaobob", "你好, 在吗?");
		idle();
		// Index 3, because the three messages that waited for bob were recorded first.
		Message msg = received.get(3);
		assertEquals("cntaobaoalice", from.get(3));
		assertEquals("cntaobaoalice", msg.getFrom());
		assertEquals("你好, 在吗?", msg.getBody());
		assertEquals(Message.TYPE_CHAT, msg.getType());
		assertEquals("cntaobaoalice", ((Contact) bob.getRecentContactList().get(0)).contactId);
	}

	@Test
	public void statusAndSignatureChangesReachContacts() throws Exception {
		IConnection alice = login("cntaobaoalice", "alice123");
		final List<Presence> seen = new ArrayList<Presence>();
		alice.registerPresenceListener(new IPresenceListener.Stub() {
			public void onListener(Presence[] presences) {
				seen.addAll(List.of(presences));
			}
		});
		IConnection bob = login("cntaobaobob", "bob123");
		bob.changeStatus(3);
		bob.changeSignature("开会中");
		idle();
		// Bob's login, his status change and his signature change each reach alice as one
		// presence, in that order.
		assertEquals(3, seen.size());
		assertEquals("cntaobaobob", seen.get(1).contactId);
		assertEquals(3, seen.get(1).status);
		assertEquals("开会中", seen.get(2).signature);

		bob.logout("cntaobaobob");
		// logout runs on a thread of its own
		for (int i = 0; i < 200 && seen.size() < 4; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(0, seen.get(3).status);
	}

	@Test
	public void presenceReachesTheBlackListAndStrangers() throws Exception {
		IConnection erin = login("cntaobaoerin", "erin123");
		IConnection alice = login("cntaobaoalice", "alice123");
		IConnection frank = login("cntaobaofrank", "frank123");
		frank.sendMessage("cntaobaoalice", "您好");
		idle();
		final List<String> seen = new ArrayList<String>();
		// The listener is added after the three logins, so only the two status changes below are
		// recorded.
		alice.registerPresenceListener(new IPresenceListener.Stub() {
			public void onListener(Presence[] presences) {
				for (Presence p : presences)
					seen.add(p.contactId + " " + p.status);
			}
		});
		erin.changeStatus(0);
		frank.changeStatus(2);
		idle();
		// Erin is on alice's black list and frank is a stranger known only from his message, yet
		// both changes still reach alice.
		assertEquals(List.of("cntaobaoerin 0", "cntaobaofrank 2"), seen);
	}

	@Test
	public void fastRepliesAreAddedEditedListedAndRemoved() throws Exception {
		FastReplyMgr replies = new FastReplyMgr(login("cntaobaoalice", "alice123"));
		long first = replies.AddFastReply("好的");
		long second = replies.AddFastReply("稍等");
		// 0 here marks a successful edit.
		assertEquals(0, replies.EditFastReply(first, "好的, 马上处理"));
		// The edit keeps the reply's place, so the list stays in the order the replies were added.
		assertEquals("[好的, 马上处理, 稍等]", bodies(replies));

		replies.RemoveFastReply(second);
		assertEquals("[好的, 马上处理]", bodies(replies));
		// Each list item is a HashMap holding a FastReplyModel under FAST_REPLY_MSG; the remaining
		// reply keeps the id that AddFastReply returned.
		assertEquals(first, ((FastReplyModel) ((HashMap) replies.GetFastReplyList().get(0)).get(FastReplyMgr.FAST_REPLY_MSG)).mId);
		replies.RemoveAllFastReplyMsg();
		assertEquals("[]", bodies(replies));
	}

	/**
	 * Each item's text comes from the toString of the model stored under FAST_REPLY_MSG, and the
	 * list prints as "[a, b]".
	 */
	static String bodies(FastReplyMgr replies) {
		List<String> list = new ArrayList<String>();
		for (Object item : replies.GetFastReplyList())
			list.add(((HashMap) item).get(FastReplyMgr.FAST_REPLY_MSG).toString());
		return list.toString();
	}
}
