/*
 * Drives the contact list, recent chats, contact actions, add-contact and my-info screens through
 * the Launcher's scripted commands after a real login, then checks both the views and the model
 * objects under AppManager.aliwwInstance. A typical test logs in with login, has a second account
 * send a message through other and send so unread counts and chat lists exist, and opens a
 * contact's action menu with openActions. It then reads that menu with rows and picks an entry
 * with action. Views are found by id name through app.view, and rows are located through their
 * adapters rather than their on-screen positions.
 */
package com.dradetor.mobileim.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobileim.Launcher;
import com.dradetor.mobileim.Peer;
import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.AddContactActivity;
import com.dradetor.mobileim.activity.ContactInfoActivity;
import com.dradetor.mobileim.activity.ContactMoreInfoActivity;
import com.dradetor.mobileim.activity.ListTab;
import com.dradetor.mobileim.activity.MyMoreInfoActivity;
import com.dradetor.mobileim.activity.TalkMessageHistoryActivity;
import com.dradetor.mobileim.activity.TalkingActivity;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactDetailInfo;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.model.GroupModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The contact screens run from the app's start on the engine stand-in (stubs/.../imserver.txt): alice's
 * friends are bob, carol (我的好友) and dave (同事), erin is on her black list; bob needs verifying,
 * carol lets nobody add her; frank is an E account.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	/**
	 * Set by login; every helper that reads views or the top activity goes through it, so login
	 * must run first in each test.
	 */
	Launcher app;

	@Before
	public void setUp() {
		// aliwwInstance is static and outlives a test, so it is cleared here along with
		// AppManager.Exit to keep one test's login, contacts and messages out of the next.
		AppManager.aliwwInstance = null;
		AppManager.Exit();
	}

	void login(String name) throws Exception {
		// The password is the name with 123 appended, e.g. login("alice") types alice and
		// alice123; the script's commands, split by semicolons, run in order.
		app = new Launcher().open().play("type login_user_name_edittext " + name + "; type login_password_edittext " + name
				+ "123; click login_button");
	}

	/** another account logged in elsewhere */
	static AccountManager other(String name) {
		// Peer.login takes a full id, so the prefix is added here: other("bob") logs in
		// cntaobaobob with bob123 and returns that second session's manager.
		return Peer.login("cntaobao" + name, name + "123");
	}

	void send(AccountManager from, String to, String text) throws Exception {
		Peer.send(from, to, text);
		// Settling lets the app's side process the incoming message before the caller asserts on
		// badges, unread counts or lists.
		app.settle();
	}

	static ContactModel user(String id) {
		// Reads the contact from the logged-in account's user store, so it only works after login.
		return AppManager.aliwwInstance.mUsers.getUser(id);
	}

	static String text(View parent, int id) {
		// Casts without checking, so the id must name a TextView inside parent.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** the arrow of a contact's row in the contact list */
	void openActions(String id) throws Exception {
		// Walks every group and child of the adapter and matches the ContactModel stored under
		// "USER" in each child map; the first match wins if a contact appears twice.
		ExpandableListView list = (ExpandableListView) app.view("list_talkingrecent_list");
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (((ContactModel) ((Map) a.getChild(g, c)).get("USER")).contact.equals(id)) {
					// The row is built with getChildView instead of taken from the screen, so the
					// arrow can be clicked whether or not its group is expanded.
					a.getChildView(g, c, false, null, list).findViewById(R.id.contact_list_item_more).performClick();
					app.settle();
					return;
				}
		// Reached only when no child carries the id, failing with that id as the message.
		fail(id);
	}

	List<String> rows() {
		// Only Map items count as menu rows; other adapter items are skipped, so an index in the
		// returned list can differ from the adapter position.
		ListAdapter a = ((ListView) app.view("list_sub_menu_listview")).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Map)
				rows.add(String.valueOf(((Map) a.getItem(i)).get("text")));
		return rows;
	}

	/**
	 * Looks up the adapter position itself rather than using rows().indexOf, because positions
	 * also count the skipped non-Map items; on no match it fails and lists the rows that were
	 * shown.
	 */
	void action(String text) throws Exception {
		ListAdapter a = ((ListView) app.view("list_sub_menu_listview")).getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Map && text.equals(((Map) a.getItem(i)).get("text"))) {
				app.play("item list_sub_menu_listview " + i);
				return;
			}
		fail(text + " not in " + rows());
	}

	String string(int id) {
		// Resolves through the running application so expected text matches the resources the
		// screens use.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void contactListTab() throws Exception {
		login("alice");
		// With bob online and carol not, group 0 shows one of its two friends online, giving the
		// header text 我的好友(1/2).
		send(other("bob"), "cntaobaoalice", "你好");

		ExpandableListView list = (ExpandableListView) app.view("list_talkingrecent_list");
		View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("我的好友(1/2)", text(group, R.id.contact_group_item_name) + text(group, R.id.contact_group_item_info));
		assertEquals("1", text(group, R.id.contact_group_item_unread));
		View bob = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertEquals("王小波(个人站)", text(bob, R.id.contact_list_item_name));
		assertEquals("1", text(bob, R.id.contact_list_item_unread));
		// The single message from bob also raises the badge on the second tab.
		View talkingTab = ((ListTab) app.current).getTabHost().getTabWidget().getChildTabViewAt(1);
		assertEquals("1", text(talkingTab, R.id.list_tab_badge));

		// Flat position 0 is group 0's header: the first click expands it, the second collapses
		// it.
		list.performItemClick(null, 0, 0);
		assertTrue(list.isGroupExpanded(0));
		list.performItemClick(null, 0, 0);
		assertFalse(list.isGroupExpanded(0));

		app.play("click list_title_right_button");
		// The title's right button opens a web address that carries the account id and its webmd5
		// sign; Launcher records it in deviceIntent instead of leaving the app.
		assertEquals("http://www.example.com/im/home?uid=cntaobaoalice&sign=" + AppManager.aliwwInstance.getmCurrentAccount().webmd5,
				app.deviceIntent.getDataString());

		// Group 2 holds erin from the black list, and opening a chat with her is refused with a
		// toast instead of a chat screen.
		app.play("child list_talkingrecent_list 2 0");
		assertEquals(string(R.string.TErrorForTalkWithBlack), ShadowToast.getTextOfLatestToast());
		app.play("child list_talkingrecent_list 0 0");
		assertEquals("cntaobaobob", ((TalkingActivity) app.top()).contactId);
		app.play("back");
		openActions("cntaobaobob");
		// The arrow opens the contact's info screen, whose title shows the same display name as
		// the list row.
		assertEquals("王小波(个人站)", text(app.top().getWindow().getDecorView(), R.id.contact_info_title_main_text));
	}

	@Test
	public void recentTabRemovesOneClearsAllAndOpensAChat() throws Exception {
		login("alice");
		send(other("bob"), "cntaobaoalice", "你好");
		send(other("dave"), "cntaobaoalice", "在吗");
		app.play("tab 2");
		// Keeps the live data list, so later size checks see each change without fetching it
		// again.
		List recent = AppManager.aliwwInstance.mRecentContactMgr.mContactListSimpleDataModel.mDatas;
		assertEquals(2, recent.size());

		// Row 0 is removed, and bob is what remains after the refresh, so row 0 held dave, the
		// later sender; the refresh also does not bring the removed entry back.
		app.play("rowclick list_talkingrecent_list 0 contact_list_item_more");
		action(string(R.string.LDeleteRecentUser));
		assertEquals(1, recent.size());
		AppManager.aliwwInstance.mRecentContactMgr.Refersh(false);
		assertEquals("cntaobaobob", ((ContactModel) ((Map) recent.get(0)).get("USER")).contact);

		app.play("item list_talkingrecent_list 0");
		assertEquals("cntaobaobob", ((TalkingActivity) app.top()).contactId);
		// Dialog button -1 is Android's positive button, confirming the clear-all started from the
		// title; the list stays empty after another refresh and the empty-list text shows.
		app.play("back; click list_title_right_button; dialog -1");
		assertEquals(0, recent.size());
		AppManager.aliwwInstance.mRecentContactMgr.Refersh(false);
		assertEquals(0, recent.size());
		assertEquals(View.VISIBLE, app.view("list_talkingrecent_default_text").getVisibility());
	}

	@Test
	public void contactActionsOnFriends() throws Exception {
		login("alice");
		send(other("bob"), "cntaobaoalice", "你好");
		openActions("cntaobaocarol");
		// carol is a friend with no open chat, so her menu has these five entries.
		assertEquals(List.of("查看资料", "聊天记录", "删除好友", "删除并加入黑名单", "加入黑名单"), rows());

		action("查看资料");
		assertTrue(app.top() instanceof ContactMoreInfoActivity);
		assertEquals(List.of("帐号：carol(个人站)", "昵称：陈卡罗", "性别：女", "年龄：28", "地区：上海", "个性签名：出差中"), rows());
		app.play("back");
		action("聊天记录");
		assertTrue(app.top() instanceof TalkMessageHistoryActivity);
		app.play("back");

		action("删除好友");
		// -2 is the negative button: the deletion is cancelled, the info screen stays on top and
		// carol stays in group 1.
		app.play("dialog -2");
		assertTrue(app.top() instanceof ContactInfoActivity);
		assertEquals(1L, user("cntaobaocarol").groupId);
		action("删除好友");
		// Confirming with -1 moves carol out of every friend group.
		app.play("dialog -1");
		assertFalse(GroupModel.isFriendGroup(user("cntaobaocarol").groupId));

		openActions("cntaobaodave");
		action("删除并加入黑名单");
		app.play("dialog -1");
		assertTrue(user("cntaobaodave").isBlack);
		openActions("cntaobaoerin");
		// A black-listed contact gets three entries, one of which takes her off the list.
		assertEquals(List.of("查看资料", "删除好友", "移出黑名单"), rows());
		action("移出黑名单");
		assertFalse(user("cntaobaoerin").isBlack);

		app.play("tab 1");
		app.play("rowclick list_talkingrecent_list 0 contact_list_item_more");
		// Closing the session from the chats tab takes bob out of the talking list before his
		// contact menu is used.
		action("关闭会话");
		assertEquals(-1, AppManager.aliwwInstance.mTalkingContactMgr.getTalkingIndex("cntaobaobob"));
		app.play("tab 0");
		openActions("cntaobaobob");
		// Unlike the deletions, adding to the black list is checked at once with no dialog step.
		action("加入黑名单");
		assertTrue(user("cntaobaobob").isBlack);
	}

	@Test
	public void contactActionsOnStrangers() throws Exception {
		login("erin");
		AccountManager bob = other("bob");
		send(bob, "cntaobaoerin", "你好");
		send(other("carol"), "cntaobaoerin", "你好");
		// Read before the request so the check below is relative to bob's existing system
		// messages.
		int bobsSystemMessages = bob.mAliwwServiceUtil.getUnreadSystemMessageCount();

		openActions("cntaobaobob");
		// bob and carol messaged erin without being her friends, so they show as strangers with a
		// delete-stranger entry and an add-friend entry.
		assertEquals(List.of("查看资料", "删除陌生人", "聊天记录", "加为好友", "加入黑名单"), rows());
		action("加为好友");
		assertEquals("bob(个人站) 需要身份验证，已发送验证请求", ShadowToast.getTextOfLatestToast());
		// bob requires verification, so the add sends him a request, seen as one more unread
		// system message on his side.
		assertEquals(bobsSystemMessages + 1, bob.mAliwwServiceUtil.getUnreadSystemMessageCount());

		openActions("cntaobaocarol");
		action("删除陌生人");
		// Deleting a stranger leaves her with no group at all.
		assertEquals(GroupModel.INVALID_GROUP_ID, user("cntaobaocarol").groupId);
	}

	@Test
	public void addContactRefusesSelfFriendsAndBlacklistedAndAddsOthers() throws Exception {
		login("alice");
		app.play("menu menu_add_contact");
		// Each name is paired with its refusal: the account itself, an existing friend, and a
		// black-listed contact. " Bob " is refused as a friend, so the input is matched after
		// surrounding spaces and letter case are dropped.
		String[] names = { "alice", " Bob ", "erin" };
		int[] refusals = { R.string.DACannotAddSelf, R.string.DAConnotAddInfo, R.string.LCannotAddBlack };
		for (int i = 0; i < names.length; i++) {
			app.play("type login_user_name_edittext " + names[i] + "; click add_contact_button");
			assertEquals(string(refusals[i]), ShadowToast.getTextOfLatestToast());
			assertTrue(app.top() instanceof AddContactActivity);
		}
		app.play("type login_user_name_edittext Frank; click add_contact_button");
		// frank passes all three checks: the add screen closes and he lands in group 1, the same
		// group as carol.
		assertFalse(app.top() instanceof AddContactActivity);
		assertEquals(1L, user("cntaobaofrank").groupId);
	}

	@Test
	public void myInfoChangesStatusAndSignatureAndShowsDetails() throws Exception {
		login("alice");
		AccountManager bob = other("bob");
		app.play("menu menu_my_info");
		// item 1 opens the status choice and choose 1 picks the second option; the change is
		// checked from bob's session, so it reaches other accounts.
		assertEquals(List.of("更改状态", "查看资料"), rows());
		app.play("item list_sub_menu_listview 1; choose 1");
		assertEquals("忙碌", bob.mUsers.getUser("cntaobaoalice").statusType.displayName);

		// item 0 edits the signature; bob sees it as alice's remark, and her own info title shows
		// it at once.
		app.play("menu menu_my_info; item list_sub_menu_listview 0; type edit_sign_edittext 新签名; click list_title_right_button");
		assertEquals("新签名", bob.mUsers.getUser("cntaobaoalice").accountRemark);
		assertEquals("新签名", text(app.top().getWindow().getDecorView(), R.id.contact_info_title_sub_text));

		action("查看资料");
		assertTrue(app.top() instanceof MyMoreInfoActivity);
		assertTrue(rows().contains("地区：浙江 杭州"));
		// Clearing the cached details and then sending a change notification checks that the
		// screen still lists the region afterwards.
		ContactDetailInfo.clear();
		((MyMoreInfoActivity) app.top()).onContactInfoChangedWithStatus("cntaobaoalice", 1);
		assertTrue(rows().contains("地区：浙江 杭州"));
	}

	@Test
	public void anEAccountHangsUpAndCancels() throws Exception {
		login("frank");
		Account frank = AppManager.aliwwInstance.getmCurrentAccount();
		// frank's E account gets hang-up entries in his my-info menu that other accounts' menus,
		// as checked above, lack.
		assertTrue(frank.isEAccount);
		app.play("menu menu_my_info");
		action("挂起");
		// Each entry flips isHangup on the current Account object, which stays the same object
		// across both steps.
		assertTrue(frank.isHangup);
		app.play("menu menu_my_info");
		action("取消挂起");
		assertFalse(frank.isHangup);
	}
}
