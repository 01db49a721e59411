package com.dradetor.mobileim.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetor.mobileim.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of a menu or an info list: each item is a map whose "text" is shown and whose "flag"
 * (Boolean) shows an arrow, for rows that lead somewhere.
 */
public class ContactInfoListItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;

	public ContactInfoListItemAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.contact_info_list_item, parent, false);
		}
		Map item = (Map) items.get(position);
		((TextView) view.findViewById(R.id.contact_info_list_item_text)).setText((CharSequence) item.get("text"));
		boolean arrow = Boolean.TRUE.equals(item.get("flag"));
		view.findViewById(R.id.contact_info_list_item_arrow).setVisibility(arrow ? View.VISIBLE : View.GONE);
		return view;
	}
}
