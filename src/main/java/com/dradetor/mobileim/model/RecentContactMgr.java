/*
 * Keeps the recent-contact list shown by a ContactListSimpleDataModel in step with the remote
 * service, calling accountManager.refreshRecentList after each change. The mShouldRefreshData flag
 * decides whether RefershData reloads from the service. Adding or removing a contact sets the
 * flag, while ClearAll and RefershData clear it. A separate map, locked on itself, records for
 * each contact id whether messages may be sent.
 */
package com.dradetor.mobileim.model;

import android.os.RemoteException;

import com.aliyun.mobile.imservice.Contact;
import com.aliyun.mobile.imservice.IConnection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecentContactMgr {
	private Map canSendMessageContacts = new HashMap();
	private AccountManager accountManager;
	private IConnection connection;
	public ContactListSimpleDataModel mContactListSimpleDataModel;
	private boolean mShouldRefreshData = true;

	public RecentContactMgr(IConnection connection, AccountManager accountManager) {
		this.mContactListSimpleDataModel = new ContactListSimpleDataModel(ContactListSimpleDataModel.CLSDModelType.Front);
		this.connection = connection;
		this.accountManager = accountManager;
	}

	public void ClearAll() {
		if (this.connection != null)
			try {
				// The flag is cleared before the remote call, so even if removal fails the next
				// RefershData does not reload.
				this.mShouldRefreshData = false;
				this.connection.removeRecent("");
				this.mContactListSimpleDataModel.getDatas().clear();
				this.accountManager.refreshRecentList();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}

	public void Refersh(boolean keepData) {
		if (this.connection != null) {
			// With keepData true, the existing rows are not cleared before loading.
			if (!keepData) {
				this.mContactListSimpleDataModel.getDatas().clear();
			}
			try {
				List recentContacts = this.connection.getRecentContactList();
				if (recentContacts != null) {
					int count = 0;
					LinkedList contacts = new LinkedList();
					Iterator iterator = recentContacts.iterator();
					while (iterator.hasNext()) {
						Contact contact = (Contact) iterator.next();
						// The counter keeps rising past 50, so the whole service list is still
						// iterated.
						// only the first 50 recent contacts are loaded
						if (count < 50)
							contacts.add(this.accountManager.ParseContactModel(contact.contactId));
						count++;
					}
					this.mContactListSimpleDataModel.loadDataToListView(contacts);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads the list from the service after a local change marked it stale; a ClearAll leaves
	 * it as cleared.
	 */
	public void RefershData() {
		if (this.mShouldRefreshData) {
			this.mShouldRefreshData = false;
			Refersh(false);
		}
	}

	public void addCanSendContact(String contactId, Boolean canSend) {
		synchronized (this.canSendMessageContacts) {
			this.canSendMessageContacts.put(contactId, canSend);
		}
	}

	public boolean addRecentContact(ContactModel contact) {
		if ((contact == null) || (this.connection == null))
			return false;
		boolean added = this.mContactListSimpleDataModel.addContact(contact);
		// Caps the list at 50 by dropping the final entry, e.g. a 51st row removes the one at
		// index 50.
		if (this.mContactListSimpleDataModel.mDatas.size() > 50)
			this.mContactListSimpleDataModel.mDatas.remove(this.mContactListSimpleDataModel.mDatas.size() - 1);
		this.mShouldRefreshData = true;
		this.accountManager.refreshRecentList();
		return added;
	}

	public boolean isContactCanSentMsg(String contactId) {
		synchronized (this.canSendMessageContacts) {
			Boolean canSend = (Boolean) this.canSendMessageContacts.get(contactId);
			// An id never recorded counts as unable to send.
			return canSend != null ? canSend.booleanValue() : false;
		}
	}

	public void removeRecentContact(String contactId) {
		if ((contactId == null) || (this.connection == null))
			return;
		try {
			// The flag is set before the remote call, so it stays set even when removeRecent
			// throws and the local row is kept.
			this.mShouldRefreshData = true;
			this.connection.removeRecent(contactId);
			this.mContactListSimpleDataModel.removeContact(contactId);
			this.accountManager.refreshRecentList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
