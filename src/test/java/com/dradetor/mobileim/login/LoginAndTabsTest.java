/*
 * Starts the app fresh for each test and checks what a login produces, reading outcomes from
 * mLoginStatus, the latest dialog's message and the current activity. Across these tests the
 * status is 0 after a refused login or a logout, 2 after a successful login and 3 once another
 * login of the same account kicks the session. Other tests cover changing account, the back key in
 * a tab, the chat title's menu, and screens rebuilt when no AppManager instance exists.
 */
package com.dradetor.mobileim.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradetor.mobileim.Launcher;
import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.ListContactActivity;
import com.dradetor.mobileim.activity.ListTab;
import com.dradetor.mobileim.activity.ListTalkingActivity;
import com.dradetor.mobileim.activity.LoginActivity;
import com.dradetor.mobileim.activity.MyMoreInfoActivity;
import com.dradetor.mobileim.activity.Setting;
import com.dradetor.mobileim.activity.TalkingActivity;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Login and the main screen from the app's start on the engine stand-in (stubs/.../imserver.txt). */
@RunWith(RobolectricTestRunner.class)
public class LoginAndTabsTest {
	/**
	 * Opened in setUp on the login screen, so each test starts by typing its credentials.
	 */
	Launcher app;

	@Before
	public void setUp() throws Exception {
		AppManager.aliwwInstance = null;
		AppManager.Exit();
		// ListTab keeps a static instance too; clearing it stops a tab host from an earlier test
		// from being reused.
		ListTab.instance = null;
		app = new Launcher().open();
	}

	void login(String name, String password) throws Exception {
		// Takes the password separately, unlike ContactTest's helper, so empty names and wrong
		// passwords can be tried.
		app.play("type login_user_name_edittext " + name + "; type login_password_edittext " + password + "; click login_button");
	}

	String dialogText() {
		// Reads android.R.id.message, the message view of the most recent dialog Robolectric
		// recorded.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void loginShowsTheFourTabsWithTheAccountsGroups() throws Exception {
		login("alice", "alice123");
		ListTab tab = (ListTab) app.current;
		// The main screen has four tabs, and the contacts tab's activity is the one on top after
		// login.
		assertEquals(4, tab.getTabHost().getTabWidget().getTabCount());
		assertTrue(app.top() instanceof ListContactActivity);
		ExpandableListView list = (ExpandableListView) app.view("list_talkingrecent_list");
		assertEquals("我的好友", ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.contact_group_item_name)).getText());
		assertEquals(2, AppManager.aliwwInstance.mLoginStatus);
	}

	@Test
	public void emptyUserNameAndWrongPasswordAreRefused() throws Exception {
		// An empty name is refused before any connection: a dialog appears and the status stays 0.
		login("", "x");
		assertEquals("请输入用户名", dialogText());
		assertEquals(0, AppManager.aliwwInstance.mLoginStatus);
		// The dialog is dismissed with the positive button before the second attempt.
		app.play("dialog -1");
		login("alice", "wrong");
		assertEquals("密码错误，请重新输入", dialogText());
		assertTrue(app.current instanceof LoginActivity);
	}

	@Test
	public void changeAccountLogsOutAndASecondLoginShowsTheOtherAccount() throws Exception {
		login("alice", "alice123");
		// Item 1 of the right menu changes account: it logs out to the login screen and keeps the
		// short name, without the cntaobao prefix, in the name field.
		app.play("menu menu_right_menu; item list_sub_menu_listview 1");
		assertTrue(app.current instanceof LoginActivity);
		assertEquals(0, AppManager.aliwwInstance.mLoginStatus);
		assertEquals("alice", ((TextView) app.view("login_user_name_edittext")).getText().toString());
		login("bob", "bob123");
		// The second login switches the shared manager to bob's full id.
		assertEquals("cntaobaobob", AppManager.aliwwInstance.getmCurrentAccount().contact);
		// dave's offline message, come in during the login, shows on the tab's badge at once
		TextView badge = (TextView) ((ListTab) app.current).getTabWidget().getChildTabViewAt(1).findViewById(R.id.list_tab_badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void aKickIsReportedAndItsNotificationLeadsBackToTheLogin() throws Exception {
		login("alice", "alice123");
		// A second manager logging into the same account kicks the app's session, giving status 3
		// once settled.
		AccountManager other = new AccountManager(RuntimeEnvironment.getApplication());
		Account account = new Account("cntaobaoalice");
		account.password = "alice123";
		other.login(account);
		app.settle();
		assertEquals(3, AppManager.aliwwInstance.mLoginStatus);
		// Tapping the kick notification returns to the login screen; only the password is typed,
		// so the name field still holds alice.
		app.play("notification 移动IM");
		assertTrue(app.current instanceof LoginActivity);
		app.play("type login_password_edittext alice123; click login_button");
		assertEquals(2, AppManager.aliwwInstance.mLoginStatus);
		// The app's new login kicks the other manager in turn.
		assertEquals(3, other.mLoginStatus);
	}

	@Test
	public void theContactsTabRecreatedAfterTheProcessDiedRestartsTheAppAndOtherScreensClose() throws Exception {
		AppManager.aliwwInstance = null;
		// With no AppManager instance, a rebuilt contacts screen finishes itself and starts the
		// login screen.
		ListContactActivity contacts = Robolectric.buildActivity(ListContactActivity.class).setup().get();
		assertTrue(contacts.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
		for (Class<? extends Activity> screen : List.of(MyMoreInfoActivity.class, Setting.class))
			assertTrue(Robolectric.buildActivity(screen).setup().get().isFinishing());
	}

	@Test
	public void backInAnyTabLeavesTheAppInTheBackgroundByDefault() throws Exception {
		login("alice", "alice123");
		// Back in a tab leaves the activity alive and keeps the account logged in.
		app.play("tab 1; back");
		assertFalse(app.current.isFinishing());
		assertEquals(2, AppManager.aliwwInstance.mLoginStatus);
	}

	@Test
	public void theChatsTitleOpensTheContactsActionsAndCloseTalkClosesIt() throws Exception {
		login("alice", "alice123");
		// back from the contact's actions: the chat comes back; close talk closes it
		app.play("child list_talkingrecent_list 0 0; click list_title_text; back");
		assertTrue(app.current instanceof TalkingActivity);
		// Item 2 of the title menu closes the talk, returning to the chats tab and dropping carol
		// from the talking list.
		app.play("click list_title_text; item list_sub_menu_listview 2");
		assertTrue(app.top() instanceof ListTalkingActivity);
		assertEquals(-1, AppManager.aliwwInstance.mTalkingContactMgr.getTalkingIndex("cntaobaocarol"));
	}
}
