package com.dradetor.mobileim.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every ContactModel of the logged-in account, by contact id: friends, black list, strangers and
 * anyone met in a chat.
 */
public class UserMgr {
	private HashMap users = new HashMap();

	public ContactModel getUser(String contactId) {
		synchronized (this.users) {
			return (ContactModel) this.users.get(contactId);
		}
	}

	public void addUser(ContactModel contact) {
		synchronized (this.users) {
			this.users.put(contact.contact, contact);
		}
	}

	public List getUsers() {
		synchronized (this.users) {
			return new ArrayList(this.users.values());
		}
	}

	public void clear() {
		synchronized (this.users) {
			this.users.clear();
		}
	}
}
