/*
 * Sends a message to Android's debug log under the caller's tag.
 */
package com.dradetor.mobileim.util;

import android.util.Log;

public class AliLog {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
