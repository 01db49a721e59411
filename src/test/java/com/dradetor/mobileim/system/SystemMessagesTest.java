/*
 * Checks the system-message tab, tab 3 of ListTab, starting from the login screen: its count
 * badge, the read dialog and the detail screen, paging, HTML content, and the notification that
 * opens a message. It also holds helpers that MenuAndSettingsTest borrows. login builds the steps
 * that fill the login fields and tap the button, and reset clears the statics that survive between
 * tests. badge, text and unread read state back from the current screen and AppManager's instance.
 */
package com.dradetor.mobileim.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobileim.Launcher;
import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.ListTab;
import com.dradetor.mobileim.activity.SystemMessageDetail;
import com.dradetor.mobileim.activity.SystemMessageHistory;
import com.dradetor.mobileim.activity.TalkingActivity;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The system messages tab from the app's start, its dialogs and its notification. On the engine
 * stand-in bob has two system messages waiting, carol one HTML page.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {
	static String login(String name) {
		// For "bob" this types bob as the user name and bob123 as the password, then taps
		// login_button.
		return "type login_user_name_edittext " + name + "; type login_password_edittext " + name + "123; click login_button";
	}

	@Before
	public void setUp() {
		reset();
	}

	/** Robolectric keeps static fields from test to test. */
	static void reset() {
		// Drops the logged-in app instance, ends the app, and clears both screen singletons so
		// that open starts fresh.
		AppManager.aliwwInstance = null;
		AppManager.Exit();
		ListTab.instance = null;
		TalkingActivity.instance = null;
	}

	static String badge(Launcher app) {
		// Reads the badge of tab 3. It returns null while the badge is hidden, so a tab with
		// nothing unread gives null rather than "0".
		TextView badge = (TextView) ((ListTab) app.current).getTabWidget().getChildTabViewAt(3).findViewById(R.id.list_tab_badge);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
	}

	static String text(Launcher app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	static int unread() {
		return AppManager.aliwwInstance.mAliwwServiceUtil.getUnreadSystemMessageCount();
	}

	@Test
	public void openMarkReadShowDetailAndClear() throws Exception {
		Launcher app = new Launcher().open().play(login("bob"));
		assertEquals("2", badge(app));
		app.play("tab 3");
		assertEquals(2, ((ListView) app.view("list_sub_menu_listview")).getCount());

		// Tapping an unread row shows its text in a dialog and marks it read, which lowers unread
		// and the badge from 2 to 1.
		app.play("item list_sub_menu_listview 0");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(text(app, "ali_info_dialog_context_text").contains("服务器将于今晚零点维护一小时"));
		assertEquals(1, unread());
		assertEquals("1", badge(app));

		// After the dialog is closed with button -1, a second tap on the same row opens
		// SystemMessageDetail instead of a dialog.
		app.play("dialog -1; item list_sub_menu_listview 0");
		assertTrue(app.current instanceof SystemMessageDetail);
		assertEquals("系统通知", text(app, "system_message_title"));
		assertEquals("服务器将于今晚零点维护一小时", text(app, "system_message_context"));

		// The title's right button, confirmed with -1, clears everything: the list is empty, the
		// title reads 0/0 and the badge is hidden.
		app.play("back; click list_title_right_button; dialog -1");
		assertEquals(0, ((ListView) app.view("list_sub_menu_listview")).getCount());
		assertEquals("暂无系统消息", text(app, "list_info_text"));
		assertEquals("系统消息(0/0)", text(app, "list_title_text"));
		assertEquals(null, badge(app));
	}

	@Test
	public void pagesWrapAround() throws Exception {
		Launcher app = new Launcher().open();
		// erin logs in through her own AccountManager and sends nine friend requests to bob before
		// he logs in, so he has 2 + 9 = 11 system messages.
		AccountManager erin = new AccountManager(RuntimeEnvironment.getApplication());
		Account account = new Account("cntaobaoerin");
		account.password = "erin123";
		erin.login(account);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 9; i++)
			erin.mAliwwServiceUtil.addFriend("cntaobaobob");
		shadowOf(Looper.getMainLooper()).idle();

		app.play(login("bob") + "; tab 3");
		// 11 messages at 10 rows per page make two pages, and the tab opens on page 2 with 1 row.
		// The unread badge caps at 9+.
		assertEquals("系统消息(2/2)", text(app, "list_title_text"));
		assertEquals(1, ((ListView) app.view("list_sub_menu_listview")).getCount());
		assertEquals("上一页", text(app, "button_first"));
		assertEquals("首页", text(app, "button_second"));
		assertEquals("9+", badge(app));

		// button_second on the last page goes to page 1 with 10 rows, and button_first then jumps
		// to the last page, wrapping back to 2/2.
		app.play("click button_second");
		assertEquals("系统消息(1/2)", text(app, "list_title_text"));
		assertEquals(10, ((ListView) app.view("list_sub_menu_listview")).getCount());
		assertEquals("末页", text(app, "button_first"));

		app.play("click button_first");
		assertEquals("系统消息(2/2)", text(app, "list_title_text"));
	}

	@Test
	public void anHtmlPageOpensInAWebView() throws Exception {
		// carol's login posts a notification whose text is the title, a blank line, then the body.
		Launcher app = new Launcher().open().play(login("carol"));
		assertEquals("新品推荐\n\n本周新品已上架", MenuAndSettingsTest.notificationText(AppManager.sysMessageNotifyId));
		app.play("tab 3; item list_sub_menu_listview 0");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// For an HTML message the dialog holds a WebView under the id a plain message uses for its
		// text. The page arrives through loadDataWithBaseURL.
		WebView page = (WebView) dialog.findViewById(R.id.ali_info_dialog_context_text);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("本周新品已上架"));

		// In the detail screen the web view is shown and the plain text view is gone.
		app.play("dialog -1; item list_sub_menu_listview 0");
		assertEquals(View.VISIBLE, app.view("system_message_web_context").getVisibility());
		assertEquals(View.GONE, app.view("system_message_context").getVisibility());
	}

	@Test
	public void theNotificationOpensItsMessage() throws Exception {
		// The notification step sends the content intent of the shown notification whose title
		// holds the text. This puts SystemMessageHistory in front with that message's dialog open.
		Launcher app = new Launcher().open().play(login("bob") + "; notification 活动通知");
		assertTrue(app.top() instanceof SystemMessageHistory);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(text(app, "ali_info_dialog_context_text").contains("本周末有新品上架"));
	}
}
