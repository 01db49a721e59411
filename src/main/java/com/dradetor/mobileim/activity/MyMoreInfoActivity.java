/*
 * Lists the signed-in account's detail fields as read-only rows. loadContactInfo shows any cached
 * detail info at once, or a progress dialog when nothing is cached. It then registers this
 * activity as the contact-info listener and asks the service for fresh data. The two listener
 * callbacks re-read the cache and rebuild the rows. onDestroy unregisters the activity and
 * dismisses any dialog still open.
 */
package com.dradetor.mobileim.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.listener.ContactInfoListener;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactDetailInfo;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.ContactInfoListItemAdapter;
import com.dradetor.mobileim.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMoreInfoActivity extends AliActivityEx implements ContactInfoListener {

	private ListView listView;
	private ContactInfoListItemAdapter adapter;
	private List infoItems;
	private Account account;
	ProgressDialog loadingDialog = null;

	/**
	 * A null info leaves the current rows untouched. Otherwise the rows are rebuilt from
	 * getShowInfos, with each element cast to CharSequence.
	 */
	private void showContactInfo(ContactDetailInfo info) {
		if (info != null) {
			infoItems.clear();
			List showInfos = info.getShowInfos();
			for (Object showInfo : showInfos) {
				addInfoItem((CharSequence) showInfo);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void loadContactInfo() {
		// Only when nothing is cached does a progress dialog appear; the fresh request below is
		// sent in both cases.
		ContactDetailInfo info = ContactDetailInfo.getContactDetailInfo(account.contact);
		if (info == null) {
			// Dismisses any earlier dialog so loadingDialog holds at most one.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			loadingDialog = new ProgressDialog(MyMoreInfoActivity.this);
			loadingDialog.setMessage(getString(R.string.Get_Self_Info_Progress));
			loadingDialog.setButton(getString(R.string.CCancle), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			loadingDialog.show();
		} else {
			showContactInfo(info);
		}
		if (AppManager.aliwwInstance != null) {
			AppManager.aliwwInstance.setmContactInfoListener(this);
			AppManager.aliwwInstance.mAliwwServiceUtil.requestContactInfo(account.contact);
		}
	}

	void addInfoItem(CharSequence text) {
		HashMap content = new HashMap();
		content.put("text", text);
		// Flag is false here, unlike the menu rows in MyInfoActivity, which use true.
		content.put("flag", false);
		infoItems.add(content);
	}

	@Override
	public void onContactInfoChanged(String contact) {
		// Re-reads the current account's cached info rather than looking up the contact argument.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		showContactInfo(ContactDetailInfo.getContactDetailInfo(account.contact));
	}

	@Override
	public void onContactInfoChangedWithStatus(String contact, int liveness) {
		ContactDetailInfo info = ContactDetailInfo.getContactDetailInfo(account.contact);
		// The liveness value is written into the cached info object before the rows are rebuilt.
		if (info != null)
			info.ContactInfo_Liveness = liveness;
		showContactInfo(info);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppManager.aliwwInstance == null) {
			finish();
			return;
		}
		setContentView(R.layout.list_sub_menu);
		initTitleBar();

		account = AppManager.aliwwInstance.getmCurrentAccount();
		titleTextView.setText(getText(R.string.MyMoreInfoActivityTitle));
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyMoreInfoActivity.this.finish();
			}
		});

		titleRightButton.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.list_sub_menu_listview);
		infoItems = new ArrayList();
		adapter = new ContactInfoListItemAdapter(this, infoItems);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(this.getResources().getDrawable(R.drawable.singleline));
		listView.setSelector(R.drawable.list_selector_background);

		loadContactInfo();
	}

	@Override
	protected void onDestroy() {
		// Clears the listener only if it is still this activity, so a listener registered later by
		// another screen is kept.
		if (AppManager.aliwwInstance != null
							&& this == AppManager.aliwwInstance.getmContactInfoListener())
		{
			AppManager.aliwwInstance.setmContactInfoListener(null);
		}
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}

}
