/*
 * Shows the recent-conversation contact list and lets the user open a chat or clear the whole
 * list. The list is backed directly by the talking-contact manager's data list. onCreate builds
 * the views only when a session instance exists; otherwise it sends the user to login. With a
 * session, it registers the activity as data-refresh listener 1, and onDestroy releases that
 * registration. onDataRefreshed runs when data changes and on every resume; it redraws the adapter
 * and switches between the list with a Clear button and the empty-state text.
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

public class ListTalkingActivity extends AliActivity implements
		AdapterView.OnItemClickListener, DataRefreshListener {
	ListView listView;
	TextView emptyText;
	ContactListItemAdapter adapter;
	/**
	 * Same list object as the manager's mDatas, not a copy, so the adapter reads the manager's
	 * current contents after each notify.
	 */
	List contacts;

	private void setupViews() {
		if (AppManager.aliwwInstance != null) {
			titleBarLayout.setBackgroundResource(R.drawable.list_contact_title_back);
			titleIcon.setVisibility(View.GONE);
			titleTextView.setText(R.string.Talking_Contact_Title_Text);
			titleRightButton.setBackgroundResource(R.drawable.btn_clear);
			titleRightButton.setText(R.string.CClear);
			titleBackButton.setVisibility(View.GONE);
			// Starts hidden; updateEmptyState at the end of setup decides whether it shows.
			titleRightButton.setVisibility(View.INVISIBLE);

			titleRightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ListTalkingActivity.this);
					builder.setMessage(R.string.Clear_All_Talking_Verify_Text).setCancelable(true)
							.setPositiveButton(R.string.CYes, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The session is checked again at click time, and the
											// refresh runs after clear so the list and button
											// reflect the cleared state.
											if (AppManager.aliwwInstance != null) {
												AppManager.aliwwInstance.mTalkingContactMgr.clear();
												onDataRefreshed();
											}
										}
									});
					builder.setNegativeButton(R.string.CCancle, null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			});

			listView = (ListView) findViewById(R.id.list_talkingrecent_list);
			emptyText = (TextView) findViewById(R.id.list_talkingrecent_default_text);
			emptyText.setText(R.string.Recent_Talk_List_Info_Text);
			contacts = AppManager.aliwwInstance.mTalkingContactMgr.mContactListSimpleDataModel.mDatas;

			adapter = new ContactListItemAdapter(this, contacts, ContactInfoActivity.TYPE_CLOSE_TALKING);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			updateEmptyState();
		}
	}

	private void updateEmptyState() {
		// A null list (no session) is treated like an empty one: no Clear button, empty text
		// shown.
		if (contacts == null || contacts.size() <= 0) {
			titleRightButton.setVisibility(View.INVISIBLE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			titleRightButton.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isInListTab() {
		Activity parent = this.getParent();
		// True only when hosted inside a ListTab whose current tab is active; run on its own it
		// returns false.
		if (parent instanceof ListTab) {
			return ((ListTab) parent).isCurrentTabActive();
		}
		return false;
	}

	@Override
	public void onDataRefreshed() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		updateEmptyState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_talking_and_recent);
		initTitleBar();
		// setupViews does nothing without a session, so in the null case below the activity only
		// redirects to login.
		setupViews();
		if (AppManager.aliwwInstance == null) {
			UIHelper.openLoginActivity(this, true);
		} else {
			AppManager.aliwwInstance.setDataRefreshListener(this, 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AppManager.aliwwInstance != null)
			AppManager.aliwwInstance.setDataRefreshListener(null, 1);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position >= 0 && position < contacts.size()) {
			// Each row is a ContactMap whose "USER" entry holds the ContactModel; blacklisted
			// contacts get an error message instead of a chat.
			ContactModel contact = (ContactModel) ((ContactMap) contacts.get(position)).get("USER");
			if (contact.isBlack) {
				NotifyManager.showMessage(getString(R.string.TErrorForTalkWithBlack));
			} else {
				if (AppManager.aliwwInstance != null) {
					UIHelper.openTalkActivity(this, false, 0,
									AppManager.aliwwInstance.getmCurrentAccount().contact,
									contact.contact);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Refreshes before super.onResume so changes made while another screen was in front are
		// shown.
		onDataRefreshed();
		super.onResume();
	}
}
