package com.dradetor.mobileim.util;

import android.content.Context;

import com.dradetor.mobileim.R;

/**
 * The web hosts the app trusts (res/values/arrays_util.xml trust_web_list), loaded by load(Context).
 */
public class TrustWebListMgr {
	static String[] hosts = new String[0];

	public static void load(Context context) {
		hosts = context.getResources().getStringArray(R.array.trust_web_list);
	}
}
