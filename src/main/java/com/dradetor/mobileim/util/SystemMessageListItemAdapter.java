package com.dradetor.mobileim.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.SysHistoryMessageModel;

import java.util.List;
import java.util.Map;

/**
 * Rows of a system message page: each item is a map holding its SysHistoryMessageModel under
 * "Msg"; unhandled ones show a dot and a bold title. A tap on a row goes to the given listener
 * as an item click at the row's position.
 */
public class SystemMessageListItemAdapter extends BaseAdapter {
	private Context context;
	private List messages;
	private AdapterView.OnItemClickListener itemClickListener;

	public SystemMessageListItemAdapter(Context context, List messages, AdapterView.OnItemClickListener itemClickListener) {
		this.context = context;
		this.messages = messages;
		this.itemClickListener = itemClickListener;
	}

	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.system_message_list_item, parent, false);
		}
		SysHistoryMessageModel message = (SysHistoryMessageModel) ((Map) messages.get(position)).get("Msg");
		TextView title = (TextView) row.findViewById(R.id.system_message_item_title);
		title.setText(message.title);
		title.setTypeface(null, message.isHandled ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) row.findViewById(R.id.system_message_item_time)).setText(UIHelper.formatTime(message.date));
		row.findViewById(R.id.system_message_item_unread).setVisibility(message.isHandled ? View.INVISIBLE : View.VISIBLE);
		final ViewGroup list = parent;
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itemClickListener.onItemClick((AdapterView) list, v, position, position);
			}
		});
		return row;
	}
}
