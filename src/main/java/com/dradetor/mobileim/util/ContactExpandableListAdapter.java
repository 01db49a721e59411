/*
 * Backs the contact screen's expandable list. Group rows come from groups; child rows come from
 * children, where children.get(i) holds the ContactMap rows of groups.get(i), so both lists must
 * keep the same length and order. Each row reuses convertView when given and otherwise inflates
 * its layout. Contact rows are filled by ContactListItemAdapter.bindContactView, so they look and
 * act like the other contact lists. The constructor makes this adapter the child-click listener of
 * activity.contactList, so that list must exist before the adapter is built.
 */
package com.dradetor.mobileim.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.ContactInfoActivity;
import com.dradetor.mobileim.activity.ListContactActivity;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.model.GroupModel;

import java.util.List;

/**
 * The contact list's groups (GroupModel: name, online/total, unread) and their contacts
 * (ContactMap rows, "USER" -> ContactModel). A tap on a contact opens the chat with it and marks it
 * as the screen's selectedUser; its arrow opens its actions (ContactInfoActivity.TYPE_GROUP).
 */
public class ContactExpandableListAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnChildClickListener {
	private Context context;
	private List groups;
	private List children;
	private ListContactActivity activity;
	/**
	 * The contact row last tapped; the screen clears its focus when it stops.
	 */
	public View focusedView;

	public ContactExpandableListAdapter(Context context, List groups, List children, ListContactActivity activity) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.activity = activity;
		// the screen's list, which this adapter is made for, takes its contact taps here
		activity.contactList.setOnChildClickListener(this);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are bare positions, and a child's id ignores its group, so they are declared unstable.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.contact_group_item, parent, false);
		}
		GroupModel group = (GroupModel) groups.get(groupPosition);
		((TextView) row.findViewById(R.id.contact_group_item_name)).setText(group.mGroupName);
		((TextView) row.findViewById(R.id.contact_group_item_info)).setText(group.getGroupInfo());
		TextView unread = (TextView) row.findViewById(R.id.contact_group_item_unread);
		// Recycled rows may still show another group's badge, so a zero or negative count must
		// hide it explicitly.
		if (group.mUnreadMsgCnt > 0) {
			unread.setText(group.getUnreadMsgCountStr());
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.GONE);
		}
		return row;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
		}
		// Every child must be a ContactMap; its "USER" entry is the ContactModel.
		ContactModel contact = (ContactModel) ((ContactMap) getChild(groupPosition, childPosition)).get("USER");
		// TYPE_GROUP makes the row's arrow open ContactInfoActivity with the group list's actions.
		ContactListItemAdapter.bindContactView(row, contact, ContactInfoActivity.TYPE_GROUP);
		return row;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ContactModel contact = (ContactModel) ((ContactMap) getChild(groupPosition, childPosition)).get("USER");
		focusedView = v;
		// The contact is selected before the blacklist check, so a blocked contact still becomes
		// selectedUser.
		activity.selectedUser = contact.contact;
		if (contact.isBlack) {
			NotifyManager.showMessage(context.getString(R.string.TErrorForTalkWithBlack));
		} else if (AppManager.aliwwInstance != null) {
			UIHelper.openTalkActivity(context, false, 0,
					AppManager.aliwwInstance.getmCurrentAccount().contact, contact.contact);
		}
		// Returning true marks the click as consumed.
		return true;
	}
}
