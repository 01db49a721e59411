package com.dradetor.mobileim.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.ContactInfoActivity;
import com.dradetor.mobileim.model.ContactModel;

import java.util.List;

/**
 * Rows of the talking and recent lists: each item is a ContactMap holding its ContactModel under
 * "USER". A row's arrow opens the contact's actions for the list's type
 * (ContactInfoActivity.TYPE_CLOSE_TALKING or TYPE_RECENT); a tap elsewhere is the list's.
 */
public class ContactListItemAdapter extends BaseAdapter {
	private Context context;
	private List contacts;
	private int type;

	public ContactListItemAdapter(Context context, List contacts, int type) {
		this.context = context;
		this.contacts = contacts;
		this.type = type;
	}

	/**
	 * Fills a contact_list_item row: status icon, name, signature in its colour, unread count
	 * (hidden at 0), and the arrow to ContactInfoActivity with the given type.
	 */
	static void bindContactView(final View row, final ContactModel contact, final int type) {
		((ImageView) row.findViewById(R.id.contact_list_item_status)).setImageResource(contact.statusType.iconResId);
		((TextView) row.findViewById(R.id.contact_list_item_name)).setText(contact.getShowText());
		ContactModel.ContactInfo info = contact.getContactInfo();
		TextView sign = (TextView) row.findViewById(R.id.contact_list_item_sign);
		sign.setText(info.info);
		sign.setTextColor(info.color);
		TextView unread = (TextView) row.findViewById(R.id.contact_list_item_unread);
		if (contact.unreadMsgCount > 0) {
			unread.setText(ContactModel.getUnreadMsgCountStr(contact.unreadMsgCount));
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.GONE);
		}
		row.findViewById(R.id.contact_list_item_more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ContactInfoActivity.class);
				intent.putExtra(ContactInfoActivity.EXTRA_USER, contact.contact);
				intent.putExtra(ContactInfoActivity.EXTRA_TYPE, type);
				v.getContext().startActivity(intent);
			}
		});
	}

	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	public Object getItem(int position) {
		return contacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
		}
		ContactModel contact = (ContactModel) ((ContactMap) contacts.get(position)).get("USER");
		bindContactView(row, contact, type);
		return row;
	}
}
