package com.dradetor.mobileim.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.TalkingActivity;
import com.dradetor.mobileim.model.ContactMessageModel;

import java.util.List;
import java.util.Map;

/**
 * The chat's messages: each item is a map with the ContactMessageModel under "Msg" and its
 * "flag": 1 own, not sent yet; 2 own; 3 received; 4 received while offline. A row shows the
 * sender and time, then the text with its smileys; talkingMode 1 lists every row on the left,
 * 2 sets own messages on the right and the contact's on the left, each on its own colour.
 * Status lines (type -2) carry their time in the text and show only that, centred. A received
 * message is named after its sender (activity is not used: it may be null, as in the history screen).
 */
public class MessageShowAdapter extends BaseAdapter {
	private static final int TYPE_STATUS_LINE = -2;
	private static final int SELF_COLOR = 0xFF2D6FB6;
	private static final int CONTACT_COLOR = 0xFF2E8B57;
	private Context context;
	private List messages;
	private String selfId;
	private int talkingMode;

	public MessageShowAdapter(Context context, List messages, TalkingActivity activity, String selfId, int talkingMode) {
		this.context = context;
		this.messages = messages;
		this.selfId = selfId;
		this.talkingMode = talkingMode;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
			// the theme's text colour, for rows drawn without a bubble
			row.setTag(((TextView) row.findViewById(R.id.message_item_body)).getTextColors());
		}
		LinearLayout root = (LinearLayout) row;
		TextView head = (TextView) row.findViewById(R.id.message_item_head);
		TextView body = (TextView) row.findViewById(R.id.message_item_body);
		Map item = (Map) messages.get(position);
		ContactMessageModel message = (ContactMessageModel) item.get("Msg");
		int flag = ((Integer) item.get("flag")).intValue();

		body.setText(SmileyParser.getInstance().addSmileySpans(message.body));
		if (message.type == TYPE_STATUS_LINE) {
			head.setVisibility(View.GONE);
			root.setGravity(Gravity.CENTER_HORIZONTAL);
			body.setTextColor(0xFF808080);
			body.setBackgroundDrawable(null);
			return row;
		}

		boolean mine = flag == 1 || flag == 2;
		String sender = mine ? selfId : message.contactId;
		String text = TalkingActivity.getDisplayName(sender) + "  "
				+ UIHelper.formatTime(message.ts);
		if (flag == 1) {
			text += context.getString(R.string.Message_Unsent);
		} else if (flag == 4) {
			text += context.getString(R.string.Message_Offline);
		}
		head.setText(text);
		head.setTextColor(mine ? SELF_COLOR : CONTACT_COLOR);
		head.setVisibility(View.VISIBLE);
		if (talkingMode == 1) {
			root.setGravity(Gravity.LEFT);
			body.setTextColor((ColorStateList) row.getTag());
			body.setBackgroundDrawable(null);
		} else {
			root.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			body.setTextColor(Color.BLACK);
			body.setBackgroundColor(mine ? 0xFFD6E8FF : 0xFFEDEDED);
		}
		return row;
	}
}
