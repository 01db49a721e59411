package com.dradetor.mobileim.contact;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dradetor.mobileim.Launcher;
import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactScratch {
	static String login(String u) { return "type login_user_name_edittext " + u + "; type login_password_edittext " + u + "123; click login_button"; }

	@Before
	public void setUp() {
		AppManager.aliwwInstance = null;
		AppManager.Exit();
	}

	Launcher app;
	void run(String steps) throws Exception {
		app = new Launcher().open();
		try {
			app.play(steps);
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		}
		System.out.println("#### current " + app.current + " top " + app.top() + " device " + app.deviceIntent);
	}

	void more(int g, int c) throws Exception {
		ExpandableListView list = (ExpandableListView) app.view("list_talkingrecent_list");
		View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
		row.findViewById(R.id.contact_list_item_more).performClick();
		app.settle();
	}

	@Test public void a_list() throws Exception {
		run(login("alice") + "; click list_title_right_button; print");
		ExpandableListView list = (ExpandableListView) app.view("list_talkingrecent_list");
		list.performItemClick(null, 0, 0);
		app.settle();
		System.out.println("#### expanded " + list.isGroupExpanded(0));
		list.performItemClick(null, 0, 0);
		System.out.println("#### expanded " + list.isGroupExpanded(0));
		more(0, 0);
		app.play("print; item list_sub_menu_listview 1; print; back; print");
	}

	@Test public void b_actions() throws Exception {
		run(login("alice"));
		more(0, 0);
		app.play("item list_sub_menu_listview 3; print; dialog -1; print");
		more(0, 0);
		app.play("print; item list_sub_menu_listview 4; print");
		more(1, 0);
		app.play("print; item list_sub_menu_listview 3; print");
		more(1, 0);
		app.play("print; item list_sub_menu_listview 2; print");
		more(0, 0);
		app.play("print; item list_sub_menu_listview 2; print");
	}

	static void send(com.dradetor.mobileim.model.AccountManager from, String to, String text) {
		com.dradetor.mobileim.model.ContactModel contact = from.ParseContactModel(to);
		contact.lastInfo = new com.dradetor.mobileim.model.ContactMessageModel();
		contact.lastInfo.unsendedMessage = text;
		from.AddMessage(contact, null, false);
	}
	static com.dradetor.mobileim.model.AccountManager other(String id) {
		com.dradetor.mobileim.model.AccountManager m = new com.dradetor.mobileim.model.AccountManager(org.robolectric.RuntimeEnvironment.getApplication());
		com.dradetor.mobileim.model.Account a = new com.dradetor.mobileim.model.Account("cntaobao" + id);
		a.password = id + "123";
		m.login(a);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return m;
	}
	void rowMore(int pos) throws Exception {
		ListView list = (ListView) app.view("list_talkingrecent_list");
		View row = list.getAdapter().getView(pos, null, list);
		row.findViewById(R.id.contact_list_item_more).performClick();
		app.settle();
	}

	@Test public void c_recent() throws Exception {
		run(login("alice"));
		com.dradetor.mobileim.model.AccountManager bob = other("bob");
		com.dradetor.mobileim.model.AccountManager dave = other("dave");
		send(bob, "cntaobaoalice", "你好");
		send(dave, "cntaobaoalice", "在吗");
		app.play("print; tab 2; print");
		rowMore(0);
		app.play("print; item list_sub_menu_listview 2; print; item list_talkingrecent_list 0; print; back; print; click list_title_right_button; print; dialog -1; print");
		app.play("tab 1; print");
		rowMore(0);
		app.play("print; item list_sub_menu_listview 2; print");
	}

	void toast() { System.out.println("#### toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); }
	@Test public void d_stranger() throws Exception {
		run(login("erin"));
		com.dradetor.mobileim.model.AccountManager bob = other("bob");
		com.dradetor.mobileim.model.AccountManager carol = other("carol");
		send(bob, "cntaobaoerin", "你好");
		send(carol, "cntaobaoerin", "你好");
		app.play("print");
		more(1, 0);
		app.play("print; item list_sub_menu_listview 4; print");
		toast();
		System.out.println("#### bob sys " + bob.mAliwwServiceUtil.getUnreadSystemMessageCount());
		more(1, 0);
		app.play("print; item list_sub_menu_listview 2; print");
		app.play("menu menu_add_contact; print; type login_user_name_edittext Alice; click add_contact_button; print");
		toast();
		app.play("menu menu_add_contact; type login_user_name_edittext erin; click add_contact_button; print");
		toast();
		app.play("back; menu menu_add_contact; type login_user_name_edittext dave; click add_contact_button");
		toast();
	}
}
