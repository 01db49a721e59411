package com.dradetor.mobileim.xml;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.dradetor.mobileim.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * A presence status. statusCode is the engine's value (0 offline, any other online).
 * The statuses come from res/xml/status_types.xml, loaded once by load(Resources): the entries marked
 * pickable form statusTypes (the list a user chooses from), the first of them is DEFAULT,
 * and the one with code 0 is OFFLINE.
 */
public class StatusType {
	public static StatusType[] statusTypes = new StatusType[0];
	public static StatusType DEFAULT;
	public static StatusType OFFLINE;

	public int statusCode;
	public String displayName;
	public int iconResId;

	public StatusType(int statusCode, String displayName, int iconResId) {
		this.statusCode = statusCode;
		this.displayName = displayName;
		this.iconResId = iconResId;
	}

	public static void load(Resources res) {
		ArrayList list = new ArrayList();
		XmlResourceParser parser = res.getXml(R.xml.status_types);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "status".equals(parser.getName())) {
					StatusType type = new StatusType(Integer.parseInt(parser.getAttributeValue(null, "code")),
							parser.getAttributeValue(null, "name"), parser.getAttributeResourceValue(null, "icon", 0));
					if (type.statusCode == 0)
						OFFLINE = type;
					if ("true".equals(parser.getAttributeValue(null, "pickable")))
						list.add(type);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
		statusTypes = (StatusType[]) list.toArray(new StatusType[list.size()]);
		DEFAULT = statusTypes[0];
	}

	/**
	 * The position of type in statusTypes, or -1 (OFFLINE is not in it).
	 */
	public static int indexOf(StatusType type) {
		for (int i = 0; i < statusTypes.length; i++) {
			if (statusTypes[i] == type)
				return i;
		}
		return -1;
	}

	/**
	 * The status for an engine code: 0 is OFFLINE, a code no entry has counts as DEFAULT.
	 */
	public static StatusType getStatusType(int statusCode) {
		if (statusCode == 0)
			return OFFLINE;
		for (StatusType type : statusTypes) {
			if (type.statusCode == statusCode)
				return type;
		}
		return DEFAULT;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
