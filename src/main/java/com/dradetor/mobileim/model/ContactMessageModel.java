package com.dradetor.mobileim.model;

/**
 * One chat message. type is the engine's Message type (0 chat, 2 offline) or -2 for a status line
 * the chat screen adds; ts is in the time base elapsedRealtime + AppManager.dxServerTime.
 */
public class ContactMessageModel {
	/**
	 * The sender's id.
	 */
	public String contactId;
	public long msgId;
	public String body;
	public long ts;
	public int type;
	/**
	 * Text waiting to be sent by AccountManager.AddMessage.
	 */
	public String unsendedMessage;

	public ContactMessageModel() {
	}

	public ContactMessageModel(String contactId, long msgId, String body, long ts, int type) {
		this.contactId = contactId;
		this.msgId = msgId;
		this.body = body;
		this.ts = ts;
		this.type = type;
	}
}
