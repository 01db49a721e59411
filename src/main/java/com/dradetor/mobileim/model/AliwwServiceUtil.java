package com.dradetor.mobileim.model;

import android.os.RemoteException;

import com.aliyun.mobile.imservice.IConnection;
import com.aliyun.mobile.imservice.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's side of the bound IConnection for the contact actions, and the keeper of the system
 * messages the engine delivered in this login (oldest first). The engine answers the actions with
 * contact list events, which AccountManager turns into the contacts' state.
 */
public class AliwwServiceUtil {
	private IConnection connection;
	private AccountManager accountManager;
	private List systemMessages = new ArrayList();

	public AliwwServiceUtil(IConnection connection, AccountManager accountManager) {
		this.connection = connection;
		this.accountManager = accountManager;
	}

	/**
	 * The unread chat and system messages together.
	 */
	public int getUnreadMessageCount() {
		return this.accountManager.getUnreadContactMessageCount() + getUnreadSystemMessageCount();
	}

	public void addFriend(String contactId) {
		try {
			this.connection.addContact(contactId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void addToBlack(String contactId) {
		try {
			this.connection.addBlack(contactId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void removeFromBlack(String contactId) {
		try {
			this.connection.removeBlack(contactId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void deleteContact(String contactId) {
		try {
			this.connection.removeContact(contactId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void removeStranger(String contactId) {
		try {
			this.connection.removeStranger(contactId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hang up puts an E account's connection in server mode; cancelling takes it out.
	 */
	public void setHangup(boolean hangup) {
		try {
			this.connection.chgServerMode(hangup);
			this.accountManager.getmCurrentAccount().isHangup = hangup;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The answer comes as the contact info listener's onContactInfoChanged, with ContactDetailInfo
	 * filled.
	 */
	public void requestContactDetail(String contactId) {
		try {
			this.connection.getContactUDBProfile(contactId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The own account's details, answered as requestContactDetail is.
	 */
	public void requestContactInfo(String contactId) {
		requestContactDetail(contactId);
	}

	void addSystemMessage(Message message) {
		synchronized (this.systemMessages) {
			this.systemMessages.add(message);
		}
	}

	List getSystemMessages() {
		synchronized (this.systemMessages) {
			return new ArrayList(this.systemMessages);
		}
	}

	public Message getSystemMessage(long msgId) {
		Iterator iterator = getSystemMessages().iterator();
		while (iterator.hasNext()) {
			Message message = (Message) iterator.next();
			if (message.getId() == msgId)
				return message;
		}
		return null;
	}

	public int getUnreadSystemMessageCount() {
		int count = 0;
		Iterator iterator = getSystemMessages().iterator();
		while (iterator.hasNext()) {
			if (!((Message) iterator.next()).isRead())
				count++;
		}
		return count;
	}

	public void markSystemMessageRead(long msgId) {
		Message message = getSystemMessage(msgId);
		if (message != null)
			message.setRead(true);
	}

	public void clearSystemMessages() {
		synchronized (this.systemMessages) {
			this.systemMessages.clear();
		}
	}

	/**
	 * The system messages tab's badge: the unread system messages, which include the requests
	 * and notes left for the account.
	 */
	public int getLeaveWordCount() {
		return getUnreadSystemMessageCount();
	}
}
