package com.dradetor.mobileim.util;

/**
 * Stand-in for the app's side of an outside sign-in service (a shared user id across apps),
 * which is not part of this project and is not rebuilt here: no such service is present, so the
 * app never runs in its uid mode and uses its own sign-in and preferences.xml.
 */
public class AUIDServiceMgr {
	public static boolean isUidMode() {
		return false;
	}
}
