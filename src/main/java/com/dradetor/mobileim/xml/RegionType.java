package com.dradetor.mobileim.xml;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.dradetor.mobileim.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Region names by their 6-digit code (2 digits province, 2 city, 2 district), from
 * res/xml/regions.xml, loaded by load(Resources).
 */
public class RegionType {
	private static volatile HashMap names = new HashMap();

	public static void load(Resources res) {
		HashMap map = new HashMap();
		XmlResourceParser parser = res.getXml(R.xml.regions);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "region".equals(parser.getName())) {
					map.put(Integer.valueOf(parser.getAttributeValue(null, "code")), parser.getAttributeValue(null, "name"));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
		names = map;
	}

	/**
	 * A city's name comes after its province's, e.g. 330100 gives "浙江 杭州"; a province code gives
	 * the province alone. Null for a code the data lacks.
	 */
	public static String getRegionName(int code) {
		HashMap map = names;
		String name = (String) map.get(code);
		if (name == null || code % 10000 == 0)
			return name;
		String province = (String) map.get(code / 10000 * 10000);
		return province == null ? name : province + " " + name;
	}
}
