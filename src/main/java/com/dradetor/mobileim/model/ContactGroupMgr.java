/*
 * Builds the contact list's display data as two parallel lists: showGroups holds the GroupModels
 * and showChildren holds, at the same index, that group's rows of ContactMap. addGroup only
 * records groups and their order, and rebuild must run before the show lists reflect them or any
 * change in the users. The show lists are the same objects throughout; rebuild and clear empty and
 * refill them.
 */
package com.dradetor.mobileim.model;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.util.ContactMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The contact list's groups: the account's groups in the engine's order, then the strangers and the
 * black list while they have members. Each group's contacts are sorted online first, then by the
 * nick's pinyin; rebuild recounts every group from the users' state.
 */
public class ContactGroupMgr {
	private UserMgr users;
	private GroupEnginer groups = new GroupEnginer();
	/**
	 * Fixes the display order: an id is appended only when addGroup adds a new group, so a rename
	 * keeps the group's place.
	 */
	private List groupIds = new ArrayList();
	private List showGroups = new ArrayList();
	private List showChildren = new ArrayList();

	public ContactGroupMgr(UserMgr users) {
		this.users = users;
	}

	/**
	 * Adds an engine group, or renames one already there.
	 */
	public void addGroup(long groupId, String name) {
		if (this.groups.addGroup(new GroupModel(groupId, name)) == null)
			this.groupIds.add(Long.valueOf(groupId));
	}

	public List getShowGroupData() {
		return this.showGroups;
	}

	public List getShowChildData() {
		return this.showChildren;
	}

	public void clear() {
		this.groups.clear();
		this.groupIds.clear();
		this.showGroups.clear();
		this.showChildren.clear();
	}

	public void rebuild() {
		// Works on a copy so the two special ids are not stored in groupIds.
		List order = new ArrayList(this.groupIds);
		order.add(Long.valueOf(GroupModel.STRANGER_GROUP_ID));
		order.add(Long.valueOf(GroupModel.BLACK_GROUP_ID));
		// Both special groups are created together, so checking the stranger group alone is
		// enough; after clear they are created again on the next rebuild.
		if (this.groups.getGroup(GroupModel.STRANGER_GROUP_ID) == null) {
			this.groups.addGroup(new GroupModel(GroupModel.STRANGER_GROUP_ID, AppManager.appContext.getString(R.string.model_group_stranger)));
			this.groups.addGroup(new GroupModel(GroupModel.BLACK_GROUP_ID, AppManager.appContext.getString(R.string.model_group_black)));
		}
		this.showGroups.clear();
		this.showChildren.clear();
		List all = this.users.getUsers();
		Iterator ids = order.iterator();
		while (ids.hasNext()) {
			GroupModel group = this.groups.getGroup(((Long) ids.next()).longValue());
			List members = new ArrayList();
			Iterator iterator = all.iterator();
			while (iterator.hasNext()) {
				ContactModel contact = (ContactModel) iterator.next();
				if (contact.groupId == group.mGroupId)
					members.add(contact);
			}
			// A group with a negative id and no members is left out of both lists; a group with a
			// non-negative id shows even when empty.
			if (members.isEmpty() && group.mGroupId < 0)
				continue;
			// Online first, then by pinyin: an online "zhang" sorts before an offline "an".
			Collections.sort(members, new Comparator() {
				public int compare(Object o1, Object o2) {
					ContactModel c1 = (ContactModel) o1;
					ContactModel c2 = (ContactModel) o2;
					boolean on1 = c1.statusType.statusCode != 0;
					boolean on2 = c2.statusType.statusCode != 0;
					if (on1 != on2)
						return on1 ? -1 : 1;
					return c1.getNickNamePinyin().compareTo(c2.getNickNamePinyin());
				}
			});
			// The counts are reset here, so they reflect only this rebuild's members.
			group.mContactCount = members.size();
			group.mOnlineCount = 0;
			group.mUnreadMsgCnt = 0;
			List rows = new ArrayList();
			iterator = members.iterator();
			while (iterator.hasNext()) {
				ContactModel contact = (ContactModel) iterator.next();
				if (contact.statusType.statusCode != 0)
					group.mOnlineCount++;
				group.mUnreadMsgCnt += contact.unreadMsgCount;
				rows.add(new ContactMap(contact));
			}
			// Both adds happen together, so index i of showGroups always matches index i of
			// showChildren.
			this.showGroups.add(group);
			this.showChildren.add(rows);
		}
	}
}
