package com.dradetor.mobileim.model;

import java.util.List;

/**
 * The open conversations, in the order they were opened, and the one the chat screen shows.
 * Every change refreshes the talking tab (data refresh slot 1).
 */
public class TalkingContactMgr {
	public ContactListSimpleDataModel mContactListSimpleDataModel = new ContactListSimpleDataModel(ContactListSimpleDataModel.CLSDModelType.Back);
	private AccountManager accountManager;
	private String talkingContactId = null;

	public TalkingContactMgr(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	public void addTalkingContact(ContactModel contact) {
		if (this.mContactListSimpleDataModel.addContact(contact))
			this.accountManager.notifyDataRefresh(1);
	}

	/**
	 * Closing a conversation drops its unread messages.
	 */
	public void removeTalkingContact(String contactId) {
		this.mContactListSimpleDataModel.removeContact(contactId);
		this.accountManager.resetUnreadForContact(contactId);
		this.accountManager.notifyDataRefresh(1);
	}

	public void clear() {
		List datas = this.mContactListSimpleDataModel.getDatas();
		while (!datas.isEmpty())
			removeTalkingContact(this.mContactListSimpleDataModel.getContact(0).contact);
	}

	public int getTalkingCount() {
		return this.mContactListSimpleDataModel.getDatas().size();
	}

	public int getTalkingIndex(String contactId) {
		return this.mContactListSimpleDataModel.indexOf(contactId);
	}

	/**
	 * The conversation the chat screen now shows: its messages are read.
	 */
	public void setTalkingContactId(String contactId) {
		this.talkingContactId = contactId;
		this.accountManager.resetUnreadForContact(contactId);
	}

	/**
	 * Forgets the shown conversation only if it is still contactId.
	 */
	public void clearTalkingContactId(String contactId) {
		if (contactId != null && contactId.equals(this.talkingContactId))
			this.talkingContactId = null;
	}

	/**
	 * The conversation after the shown one, the first after the last.
	 */
	public ContactModel getNextTalkingContact() {
		int index = getTalkingIndex(this.talkingContactId) + 1;
		if (index >= getTalkingCount())
			index = 0;
		return this.mContactListSimpleDataModel.getContact(index);
	}

	/**
	 * The conversation before contactId, the last before the first.
	 */
	public ContactModel getPrevTalkingContact(String contactId) {
		int index = getTalkingIndex(contactId) - 1;
		if (index < 0)
			index = getTalkingCount() - 1;
		return this.mContactListSimpleDataModel.getContact(index);
	}

	/**
	 * How many open conversations have unread messages.
	 */
	public int getUnreadTalkingContacts() {
		int count = 0;
		for (int i = 0; i < getTalkingCount(); i++) {
			if (this.mContactListSimpleDataModel.getContact(i).unreadMsgCount > 0)
				count++;
		}
		return count;
	}
}
