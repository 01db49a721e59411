package com.dradetor.mobileim.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each contact's chat history of this login, oldest first. A row is a HashMap with the
 * ContactMessageModel under "Msg" and its "flag": 2 own, 3 received, 4 received while offline.
 */
public class ContactMessageMgr {
	private HashMap histories = new HashMap();

	public void addMessage(String contactId, ContactMessageModel message, int flag) {
		HashMap row = new HashMap();
		row.put("Msg", message);
		row.put("flag", Integer.valueOf(flag));
		synchronized (this.histories) {
			List history = (List) this.histories.get(contactId);
			if (history == null) {
				history = new ArrayList();
				this.histories.put(contactId, history);
			}
			history.add(row);
		}
	}

	/**
	 * Up to count rows, oldest first, ending start rows before the newest: (id, 0, 50) gives the
	 * latest 50.
	 */
	public List getRecentMessage(String contactId, int start, int count) {
		synchronized (this.histories) {
			List history = (List) this.histories.get(contactId);
			List result = new ArrayList();
			if (history == null)
				return result;
			int end = history.size() - start;
			for (int i = Math.max(0, end - count); i < end; i++)
				result.add(history.get(i));
			return result;
		}
	}

	public int getMessageCount(String contactId) {
		synchronized (this.histories) {
			List history = (List) this.histories.get(contactId);
			return history == null ? 0 : history.size();
		}
	}

	public void clear() {
		synchronized (this.histories) {
			this.histories.clear();
		}
	}
}
