package com.dradetor.mobileim.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.dradetor.mobileim.R;

/**
 * The smiley set: the code a message carries for each smiley and its image, in the order of
 * res/values/arrays_util.xml (smiley_codes, smiley_icons). load(Context) loads them.
 */
public class Smileys {
	public static String[] codes = new String[0];
	public static int[] icons = new int[0];

	public static void load(Context context) {
		Resources res = context.getResources();
		String[] smileyCodes = res.getStringArray(R.array.smiley_codes);
		TypedArray array = res.obtainTypedArray(R.array.smiley_icons);
		int[] smileyIcons = new int[array.length()];
		for (int i = 0; i < smileyIcons.length; i++)
			smileyIcons[i] = array.getResourceId(i, 0);
		array.recycle();
		icons = smileyIcons;
		codes = smileyCodes;
	}

	/**
	 * The code of the smiley with this image, or null.
	 */
	public static String getCode(int iconId) {
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] == iconId)
				return codes[i];
		}
		return null;
	}

	/**
	 * The image of the smiley with this code, or 0.
	 */
	public static int getIconId(String code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(code))
				return icons[i];
		}
		return 0;
	}
}
