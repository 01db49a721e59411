package com.dradetor.mobileim.model;

import com.dradetor.mobileim.xml.StatusType;

/**
 * A contact as the lists and the chat see it: its state (status, signature in accountRemark,
 * group, black, unread) follows the engine's events through AccountManager.
 */
public class ContactModel extends ContactNode {
	public StatusType statusType = StatusType.OFFLINE;
	/**
	 * GroupModel ids: an engine group, BLACK_GROUP_ID, STRANGER_GROUP_ID, or INVALID_GROUP_ID for
	 * an account on no list.
	 */
	public long groupId = GroupModel.INVALID_GROUP_ID;
	public boolean isBlack = false;
	public int unreadMsgCount = 0;
	/**
	 * The last message to or from the contact; before a send it carries the text in unsendedMessage.
	 */
	public ContactMessageModel lastInfo = null;
	/**
	 * The chat screen's draft, null when empty.
	 */
	public String editBoxMessage = null;
	public long lastInputTime = 0;

	public ContactModel(String fullContact, String nick) {
		super(fullContact, nick);
	}

	/**
	 * The signature in grey, or empty when the contact has none.
	 */
	public ContactInfo getContactInfo() {
		return new ContactInfo(this.accountRemark == null ? "" : this.accountRemark, 0xFFBDBDBD);
	}

	public static class ContactInfo {
		public String info;
		public int color;

		public ContactInfo(String info, int color) {
			this.info = info;
			this.color = color;
		}
	}
}
