/*
 * Shows a three-item menu and reports the chosen action back to its caller. onCreate fills
 * menuItems through addMenuItem, which turns each action constant into a row map with text, arrow
 * flag and action code. onItemClick reads the action back: system settings opens directly, while
 * change account and exit become the activity's result code before it finishes.
 */
package com.dradetor.mobileim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.ContactInfoListItemAdapter;
import com.dradetor.mobileim.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 右键菜单
 */
public class ListRightMenuActivity extends AliActivityEx implements
		AdapterView.OnItemClickListener {

	/**
	 * Action codes stored in each row; change account and exit are also returned as the result
	 * code.
	 */
	public static final int MENU_SYSTEM_SETTING = 1;
	public static final int MENU_CHANGE_ACCOUNT = 2;
	public static final int MENU_EXIT = 3;
	private ListView menuListView;
	private ContactInfoListItemAdapter menuAdapter;
	private List menuItems;

	/**
	 * 增加一个菜单项
	 * 
	 * @param action
	 */
	private void addMenuItem(int action) {
		// Unknown actions return before a row is added, so only the three constants produce rows;
		// exit is the only item without an arrow.
		int textResId;
		boolean showArrow = true;
		switch (action) {
		case MENU_SYSTEM_SETTING:
			textResId = R.string.List_Right_Menu_System_Setting;
			break;
		case MENU_CHANGE_ACCOUNT:
			textResId = R.string.List_Right_Menu_Change_Account;
			break;
		case MENU_EXIT:
			textResId = R.string.List_Right_Menu_Exit;
			showArrow = false;
			break;
		default:
			return;
		}

		HashMap map = new HashMap();
		// Keys match what onItemClick reads: "action" holds the code as an Integer that is later
		// unboxed to an int.
		map.put("text", AppManager.appContext.getString(textResId));
		map.put("flag", showArrow);
		map.put("action", action);
		this.menuItems.add(map);
	}

	/**
	 * 增加菜单项
	 */
	private void addMenuItems() {
		this.addMenuItem(MENU_SYSTEM_SETTING);
		this.addMenuItem(MENU_CHANGE_ACCOUNT);
		this.addMenuItem(MENU_EXIT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_sub_menu);

		// 标题栏
		initTitleBar();
		titleTextView.setText(this.getText(R.string.List_Right_Menu_Title_Text));
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleRightButton.setVisibility(View.GONE);

		menuListView = (ListView) findViewById(R.id.list_sub_menu_listview);
		// Rows are added after the adapter is built on the same list but before it is attached to
		// the view.
		this.menuItems = new ArrayList();
		menuAdapter = new ContactInfoListItemAdapter(this, this.menuItems);
		this.addMenuItems();
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Out-of-range indexes are ignored and the menu stays open.
		if (index < 0 || index >= this.menuItems.size()) {
			return;
		}

		HashMap map = (HashMap) this.menuItems.get(index);
		int action = (Integer) map.get("action");

		// Every accepted click finishes the menu; the settings choice sets no result code, so the
		// caller receives the default result.
		if (action == MENU_SYSTEM_SETTING) {
			UIHelper.openSystemSetting(this, false);
		} else {
			this.setResult(action);
		}
		
		this.finish();
	}
}
