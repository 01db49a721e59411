package com.dradetor.mobileim.util;

import com.dradetor.mobileim.model.AppManager;

public class AliwwLoginUtil {
	/**
	 * The account's login status (2 = logged in), 0 while no account manager exists.
	 */
	public static int getLoginState() {
		if (AppManager.aliwwInstance == null)
			return 0;
		return AppManager.aliwwInstance.mLoginStatus;
	}
}
