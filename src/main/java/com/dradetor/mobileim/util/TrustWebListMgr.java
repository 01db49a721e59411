package com.dradetor.mobileim.util;

import android.content.Context;
import android.net.Uri;

import com.dradetor.mobileim.R;

/**
 * The web hosts the app trusts (res/values/arrays_util.xml trust_web_list), loaded by a(Context).
 */
public class TrustWebListMgr {
	private static String[] hosts = new String[0];

	public static void a(Context context) {
		hosts = context.getResources().getStringArray(R.array.trust_web_list);
	}

	/**
	 * True when the url's host is a listed host or one of its subdomains.
	 */
	public static boolean isTrustUrl(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null)
			return false;
		host = host.toLowerCase();
		for (String trusted : hosts) {
			if (host.equals(trusted) || host.endsWith("." + trusted))
				return true;
		}
		return false;
	}
}
