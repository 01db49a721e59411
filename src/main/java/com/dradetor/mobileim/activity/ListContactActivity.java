/*
 * Shows the contact groups in an expandable list inside the ListTab tab host and keeps the tab
 * badges for unread talks and leave words current. onCreate binds the search views and registers
 * this activity as data-refresh listener in slot 0. It then posts two messages to its own Handler,
 * so the contact adapter and the title bar are built on a later pass of the main looper.
 * onDataRefreshed redraws the adapter and recomputes the badges, while handleBack closes search
 * results before deferring to the tab host. onDestroy releases slot 0.
 */
package com.dradetor.mobileim.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.listener.DataRefreshListener;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.util.AliActivity;
import com.dradetor.mobileim.util.ContactExpandableListAdapter;
import com.dradetor.mobileim.util.UIHelper;

/**
 * 联系人列表
 */
public class ListContactActivity extends AliActivity implements Handler.Callback,
		DataRefreshListener {

	/**
	 * Values placed in Message.arg1 to choose which deferred setup step handleMessage runs.
	 */
	private static final int TYPE_CONTACTS = 1;
	private static final int TYPE_TITLE = 2;

	private ContactExpandableListAdapter contactAdapter = null;
	public ExpandableListView contactList = null;

	public String selectedUser = null;// 保存选中的user
	public EditText searchInput;
	public LinearLayout headerLayout;
	public ListView searchResultList;
	Handler messageHandler = null;

	/**
	 * Queues msgType in arg1 instead of running the step now; does nothing if the handler was
	 * never created, which happens when onCreate restarted the app.
	 */
	private void postMessage(int msgType) {
		if (this.messageHandler != null) {
			Message msg = this.messageHandler.obtainMessage();
			msg.arg1 = msgType;
			this.messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Group indices run from 0 to getGroupCount()-1; with zero groups this passes -1.
	 */
	private void selectLastGroup() {
		if (contactList != null) {
			contactList.setSelectedGroup(contactAdapter.getGroupCount() - 1);
		}
	}

	private void selectFirstGroup() {
		if (contactList != null) {
			contactList.setSelectedGroup(0);
		}
	}

	private void collapseGroups() {
		if (contactAdapter != null && contactList != null) {
			// The loop starts at index 2, so groups 0 and 1 named in the comment below keep their
			// state; with fewer than three groups nothing changes.
			int count = contactAdapter.getGroupCount();
			// 0:我的设备，1:在线联系人
			for (int i = 2; i < count; i++) {
				contactList.collapseGroup(i);
			}
		}
	}

	private void expandGroups() {
		if (contactAdapter != null && contactList != null) {
			int count = contactAdapter.getGroupCount();
			// 0:我的设备，1:在线联系人
			for (int i = 2; i < count; i++) {
				contactList.expandGroup(i);
			}
		}
	}

	/**
	 * Builds the title bar; handleMessage calls this for TYPE_TITLE after the contact list step.
	 */
	private void setupTitleBar() {
		initTitleBar();
		titleBarLayout
				.setBackgroundResource(R.drawable.list_contact_title_back);
		titleTextView.setText(R.string.List_Contact_Title_Text);

		// 设置左侧按钮
		this.titleBackButton.setVisibility(View.GONE);

		// 设置右侧按钮
		Account currentAccount = null;

		if (AppManager.aliwwInstance != null) {
			currentAccount = AppManager.aliwwInstance.getmCurrentAccount();
		}

		// The shop button appears only for an account whose contact type prefix is "cntaobao" and
		// that is either not an E-account or an E-account whose contact has no colon; for example,
		// an E-account "shop:worker" hides it.
		if (currentAccount != null
				&& ((!currentAccount.isEAccount) || (currentAccount.isEAccount && !currentAccount.contact
						.contains(":")))
				&& (currentAccount.getContactType().sitePrefix
						.equals("cntaobao"))) {
			this.titleRightButton.setVisibility(View.VISIBLE);
			this.titleRightButton.setBackgroundResource(R.drawable.btn_taobao);
			this.titleRightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The URL is built at click time from the current account's contact and
					// webmd5, so it reflects the account current when the button is pressed.
					String url = UIHelper.buildUrl(getString(R.string.TalkingAboveUrl0),
							AppManager.aliwwInstance.getmCurrentAccount().contact,
							AppManager.aliwwInstance.getmCurrentAccount().webmd5);

					UIHelper.openUrl(url, ListContactActivity.this);
				}
			});
			// Pointing focus-up at itself keeps D-pad navigation from moving upward off the
			// button.
			this.titleRightButton.setNextFocusUpId(this.titleRightButton.getId());
		} else {
			this.titleRightButton.setVisibility(View.GONE);
		}

		this.titleExtraView.setVisibility(View.GONE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradetor.mobileim.util.AliActivity#handleBack()
	 */
	@Override
	public boolean handleBack() {
		// Returns true when the back press was consumed: an open search result list is hidden with
		// its header and its adapter detached. Otherwise the ListTab parent decides, and any other
		// parent leaves the result false.
		boolean handled = false;

		if (this.searchResultList != null
				&& this.searchResultList.getVisibility() == View.VISIBLE) {
			this.searchResultList.setAdapter(null);
			this.searchResultList.setVisibility(View.GONE);
			this.headerLayout.setVisibility(View.GONE);

			handled = true;
		} else {
			Activity group = getParent();
			if (group instanceof ListTab) {
				handled = ((ListTab) group).handleTabBack();
			}
		}

		return handled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradetor.mobileim.listener.DataRefreshListener#onDataRefreshed()
	 */
	@Override
	public void onDataRefreshed() {
		// Skipped until handleMessage has created the adapter, so refreshes that arrive earlier
		// change nothing.
		if (this.contactAdapter != null) {
			contactAdapter.notifyDataSetChanged();

			if (AppManager.aliwwInstance != null && AppManager.aliwwInstance.mAliwwServiceUtil != null) {
				// The cast requires this activity to be hosted by a ListTab; a zero count passes
				// null as the badge instead of a count string.
				ListTab tabGroup = (ListTab) this.getParent();
				/* 显示联系人消息数量 */
				int count = AppManager.aliwwInstance.getUnreadContactMessageCount();
				tabGroup.setTabBadge(ListTab.TAB_TALKING, count > 0 ? ContactModel
						.getUnreadMsgCountStr(count) : null);

				/* 显示留言消息数量 */
				count = AppManager.aliwwInstance.mAliwwServiceUtil.getLeaveWordCount();
				tabGroup.setTabBadge(ListTab.TAB_SYSTEM_MESSAGE, count > 0 ? ContactModel
						.getUnreadMsgCountStr(count) : null);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Always returns true so the Handler treats the message as handled; unknown arg1 values do
		// nothing.
		switch (msg.arg1) {
		case TYPE_CONTACTS: {
			// Builds the adapter over the show-group and show-child data held by the app instance,
			// then gives the list focus.
			contactList = (ExpandableListView) findViewById(R.id.list_talkingrecent_list);

			contactAdapter = new ContactExpandableListAdapter(this,
					AppManager.aliwwInstance.mContactList.getShowGroupData(),
					AppManager.aliwwInstance.mContactList.getShowChildData(), this);

			contactList.setAdapter(contactAdapter);
			contactList.requestFocus();
			break;
		}
		case TYPE_TITLE:
			setupTitleBar();
			break;
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_contacts);
		searchInput = (EditText) findViewById(R.id.AutoCompleteTextView01);
		headerLayout = (LinearLayout) findViewById(R.id.list_group_item_ex_item1);
		headerLayout.setVisibility(View.GONE);

		searchResultList = (ListView) findViewById(R.id.search_back_helper);

		// The views are looked up before this check, but the handler and listener are not set up
		// without the app instance, so postMessage becomes a no-op.
		if (AppManager.aliwwInstance == null) {
			UIHelper.restartApp(this, true);
			return;
		}

		// Slot 0 is this screen's listener slot; onDestroy clears the same slot.
		AppManager.aliwwInstance.setDataRefreshListener(this, 0);
		this.messageHandler = new Handler(this);

		// Both steps run after onCreate returns, contacts first and title second.
		postMessage(TYPE_CONTACTS);
		postMessage(TYPE_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (AppManager.aliwwInstance != null) {
			AppManager.aliwwInstance.setDataRefreshListener(null, 0);
		}

		this.selectedUser = null;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Redraws data that may have changed while the screen was stopped and gives focus back to
		// the list; both steps are skipped before handleMessage has run.
		if (this.contactAdapter != null) {
			contactAdapter.notifyDataSetChanged();
		}

		if (this.contactList != null) {
			contactList.requestFocus();
		}
	}
	
	@Override
	protected void onStop() {
		// Clears focus from the adapter's focusedView before the activity stops.
		if(this.contactAdapter != null && this.contactAdapter.focusedView != null){
			this.contactAdapter.focusedView.clearFocus();
		}
		
		super.onStop();
	}
}
