/*
 * Lists recent contacts from the app instance's recent-contact manager, with a clear-all button
 * and an empty-state text. setupView wires the title bar and binds the adapter to the manager's
 * mDatas list. Later refreshes call RefershData and then notify the adapter. Refreshes come from
 * onResume, from data-refresh listener slot 2 registered in onCreate, and after a confirmed clear;
 * updateEmptyView then toggles the clear button and the empty text.
 */
package com.dradetor.mobileim.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.listener.DataRefreshListener;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.util.AliActivity;
import com.dradetor.mobileim.util.ContactListItemAdapter;
import com.dradetor.mobileim.util.ContactMap;
import com.dradetor.mobileim.util.NotifyManager;
import com.dradetor.mobileim.util.UIHelper;
import com.dradetor.mobileim.widget.AlertDialog;

import java.util.List;

/**
 * 最近联系人
 */
public class ListRecentActivity extends AliActivity implements
		AdapterView.OnItemClickListener, DataRefreshListener {

	ListView recentListView;
	TextView emptyTextView;

	/**
	 * The same list object the adapter shows, taken from the manager; each element is a ContactMap
	 * whose "USER" entry is the ContactModel.
	 */
	List recentContacts;
	ContactListItemAdapter recentAdapter;

	/**
	 * 布局初始化
	 */
	private void setupView() {
		// Does nothing without the app instance, leaving recentContacts and the views null;
		// onCreate then restarts the app.
		if (AppManager.aliwwInstance != null) {
			// 设置标题栏
			titleBarLayout
					.setBackgroundResource(R.drawable.list_contact_title_back);
			this.titleExtraView.setVisibility(View.GONE);
			titleTextView.setText(R.string.Recent_Contact_Title_Text);
			this.titleRightButton.setBackgroundResource(R.drawable.btn_clear);
			this.titleRightButton.setText(R.string.CClear);
			this.titleBackButton.setVisibility(View.GONE);
			// Starts INVISIBLE rather than GONE, which keeps the button's space in the title bar;
			// updateEmptyView shows it once there are contacts.
			this.titleRightButton.setVisibility(View.INVISIBLE);
			this.titleRightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					confirmClearAll();
				}
			});

			this.recentListView = (ListView) findViewById(R.id.list_talkingrecent_list);
			this.emptyTextView = (TextView) findViewById(R.id.list_talkingrecent_default_text);
			this.emptyTextView.setText(R.string.Recent_List_Info_Text);

			// Refreshes the manager's data before the list is read and bound.
			AppManager.aliwwInstance.mRecentContactMgr
					.RefershData();

			recentContacts = AppManager.aliwwInstance.mRecentContactMgr.mContactListSimpleDataModel.mDatas;
			recentAdapter = new ContactListItemAdapter(this, recentContacts, ContactInfoActivity.TYPE_RECENT);
			recentListView.setAdapter(recentAdapter);
			recentListView.setOnItemClickListener(this);
			
			updateEmptyView();
		}
	}

	/**
	 * A null or empty list hides the clear button and shows the empty text; for example, after
	 * ClearAll the size is 0, so the text appears.
	 */
	private void updateEmptyView() {
		// 设置对应按钮、空视图的显示
		if (this.recentContacts != null && this.recentContacts.size() > 0) {
			this.titleRightButton.setVisibility(View.VISIBLE);
			this.emptyTextView.setVisibility(View.GONE);
		} else {
			this.titleRightButton.setVisibility(View.INVISIBLE);
			this.emptyTextView.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradetor.mobileim.util.AliActivity#handleBack()
	 */
	@Override
	public boolean handleBack() {
		// Back handling is left to the ListTab parent; with any other parent this returns false.
		boolean handled = false;

		Activity group = getParent();
		if (group instanceof ListTab) {
			handled = ((ListTab) group).handleTabBack();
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
		// Runs for listener slot 2, from onResume and after clearing; skipped without the app
		// instance.
		if (AppManager.aliwwInstance != null) {
			AppManager.aliwwInstance.mRecentContactMgr
					.RefershData();

			if (this.recentAdapter != null) {
				this.recentAdapter.notifyDataSetChanged();
			}

			this.updateEmptyView();
		}
	}

	/**
	 * 确认是否要清除所有最近联系人消息记录
	 */
	protected void confirmClearAll() {
		// Clearing runs only from the positive button; the negative button is given no listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setMessage(R.string.LClearAllRecents)
				.setCancelable(true)// 设置是否可取消
				.setPositiveButton(R.string.CYes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (AppManager.aliwwInstance != null) {
									AppManager.aliwwInstance.mRecentContactMgr
											.ClearAll();
									// Reloads the cleared data so the list empties and the empty
									// view appears.
									onDataRefreshed();
								}
							}
						});
		builder.setNegativeButton(R.string.CCancle,
						null/* 取消实现方法 */);
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_talking_and_recent);
		// initTitleBar must run before setupView, which uses the title views it prepares.
		initTitleBar();
		setupView();

		// setupView has already skipped its work in this case; here the app is restarted and no
		// listener is registered.
		if (AppManager.aliwwInstance == null) {
			UIHelper.restartApp(this, true);
			return;
		}

		AppManager.aliwwInstance.setDataRefreshListener(this, 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AppManager.aliwwInstance != null) {
			AppManager.aliwwInstance.setDataRefreshListener(null, 2);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Ignores positions outside the current list.
		if (position < 0 || position >= this.recentContacts.size()) {
			return;
		}

		ContactMap map = (ContactMap) this.recentContacts.get(position);
		ContactModel contact = (ContactModel) map.get("USER");
		// Blacklisted contacts get a toast instead of a chat window.
		if (contact.isBlack) {
			NotifyManager.showToast(getString(R.string.TErrorForTalkWithBlack));
			return;
		}

		if (AppManager.aliwwInstance != null) {
			// Opens the talk screen between the current account's contact and the clicked contact.
			UIHelper.openTalkActivity(this, false, 0, AppManager.aliwwInstance
							.getmCurrentAccount().contact, contact.contact);
		}
	}

	@Override
	protected void onResume() {
		// Refreshing before super.onResume makes the list current each time the screen comes back.
		this.onDataRefreshed();
		super.onResume();
	}
}
