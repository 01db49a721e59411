package com.dradetor.mobileim.xml;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.dradetor.mobileim.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * An account site: a contact id is its 8-character prefix followed by the user name.
 * The types come from res/xml/account_types.xml, loaded once by load(Resources).
 */
public class AccountType {
	public static ArrayList types = new ArrayList();

	public String name;
	public String prefix;
	public String sitePrefix;

	public AccountType(String name, String prefix, String sitePrefix) {
		this.name = name;
		this.prefix = prefix;
		this.sitePrefix = sitePrefix;
	}

	public static void load(Resources res) {
		ArrayList list = new ArrayList();
		XmlResourceParser parser = res.getXml(R.xml.account_types);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "type".equals(parser.getName())) {
					list.add(new AccountType(parser.getAttributeValue(null, "name"),
							parser.getAttributeValue(null, "prefix"), parser.getAttributeValue(null, "site")));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
		types = list;
	}

	/**
	 * The type whose prefix is given, or null when none has it.
	 */
	public static AccountType getAccountType(String prefix) {
		for (Object type : types) {
			if (((AccountType) type).prefix.equals(prefix))
				return (AccountType) type;
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
