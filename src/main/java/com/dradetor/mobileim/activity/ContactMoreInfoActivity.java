/*
 * Shows a contact's extra profile lines as a list for the user id passed in the EXTRA_USER intent
 * extra. onCreate checks that the app instance, the id and the contact model all exist, then
 * builds the list backed by infoItems. loadContactInfo then shows any cached ContactDetailInfo, or
 * a progress dialog if none is cached, registers this activity as the contact-info listener and
 * requests fresh details. The listener callbacks rebuild infoItems from the cache, and onDestroy
 * unregisters only if this activity is still the registered listener.
 */
package com.dradetor.mobileim.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.listener.ContactInfoListener;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactDetailInfo;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.ContactInfoListItemAdapter;
import com.dradetor.mobileim.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人更多资料信息
 */
public class ContactMoreInfoActivity extends AliActivityEx implements
		ContactInfoListener {

	/**
	 * Intent extra key carrying the contact's user id; onCreate finishes the activity when it is
	 * missing.
	 */
	public static final String EXTRA_USER = "user";
	String userId;
	ContactModel contactModel;

	/**
	 * Rebuilds the rows from scratch: each CharSequence from getShowInfos becomes one row map,
	 * then the adapter is told to redraw. A null info leaves the current rows untouched.
	 */
	private void refreshInfoList(ContactDetailInfo info) {
		if (info == null) {
			return;
		}

		infoItems.clear();
		for (CharSequence showInfo : info.getShowInfos()) {
			addInfoItem(showInfo);
		}

		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Set when loadContactInfo found no cached details; onContactInfoChanged refreshes the list
	 * only while this is non-null, and onDestroy dismisses it.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * With cached details the list is filled at once; otherwise a progress dialog is shown,
	 * replacing any earlier one. In both cases a fresh request is sent, so the listener callbacks
	 * refresh the list again when details arrive.
	 */
	private void loadContactInfo() {
		ContactDetailInfo info = ContactDetailInfo.getContactDetailInfo(userId);
		if (info == null) {// deatil info is not exist, start pop up progress
							// dialog
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			progressDialog = new ProgressDialog(this);
			progressDialog
					.setMessage(getString(R.string.Get_Contact_Info_Progress));
			progressDialog.setButton(getString(R.string.CCancle),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			progressDialog.show();
		} else {
			refreshInfoList(info);
		}

		// The listener is registered before the request is sent, so the reply reaches this
		// activity.
		if (AppManager.aliwwInstance != null) {
			AppManager.aliwwInstance.setmContactInfoListener(this);
			AppManager.aliwwInstance.mAliwwServiceUtil
					.requestContactDetail(userId);
		}
	}

	private ListView listView;
	private ContactInfoListItemAdapter adapter;
	private List infoItems;

	/**
	 * Each row is a HashMap holding the text under "text" and false under "flag", the same keys
	 * ListRightMenuActivity gives this adapter, where "flag" carries its arrow setting.
	 */
	void addInfoItem(CharSequence text) {
		HashMap map = new HashMap();
		map.put("text", text);
		map.put("flag", false);
		infoItems.add(map);
	}

	/**
	 * Reads the cache for this activity's own userId whatever contactId is, and refreshes only
	 * when a progress dialog was created; the dialog is dismissed but the field keeps its
	 * reference.
	 */
	@Override
	public void onContactInfoChanged(String contactId) {
		ContactDetailInfo info = ContactDetailInfo.getContactDetailInfo(userId);
		if (progressDialog != null) {
			progressDialog.dismiss();
			refreshInfoList(info);
		}
	}

	/**
	 * Unlike onContactInfoChanged, this callback filters on contactId and refreshes whether or not
	 * a dialog was shown.
	 */
	@Override
	public void onContactInfoChangedWithStatus(String contactId, int intimateStatus) {
		if (userId.equals(contactId)) {
			ContactDetailInfo info = ContactDetailInfo.getContactDetailInfo(userId);
			refreshInfoList(info);			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_sub_menu);

		// Each of the three checks finishes early, because the rest of onCreate and
		// loadContactInfo dereference the app instance, the id and the contact.
		if (AppManager.aliwwInstance == null) {
			finish();
			return;
		}

		userId = getIntent().getStringExtra(EXTRA_USER);
		if (userId == null) {
			finish();
			return;
		}

		this.contactModel = AppManager.aliwwInstance.mUsers.getUser(userId);

		if (contactModel == null) {
			finish();
			return;
		}

		// title bar
		initTitleBar();
		titleTextView.setText(this.getText(R.string.MyMoreInfoActivityTitle));
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleRightButton.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.list_sub_menu_listview);

		// The list must exist before the adapter is built on it, and both must exist before
		// loadContactInfo, because refreshInfoList changes infoItems and notifies the adapter.
		this.infoItems = new ArrayList();

		adapter = new ContactInfoListItemAdapter(this, infoItems);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(getResources().getDrawable(R.drawable.singleline));
		listView.setSelector(R.drawable.list_selector_background);

		loadContactInfo();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared listener only if it still points here, so a newer activity that
		// registered itself is not unhooked.
		if (AppManager.aliwwInstance != null
				&& this == AppManager.aliwwInstance.getmContactInfoListener()) {
			AppManager.aliwwInstance.setmContactInfoListener(null);
		}
		if (progressDialog != null)
			progressDialog.dismiss();

		super.onDestroy();
	}

}
