package com.dradetor.mobileim.util;

import java.util.regex.Pattern;

/**
 * The app's build version (sent with the update check) and fixed settings.
 */
public class ALiConfig {
	public static final int majorVersion = 1;
	public static final int minorVersion = 2;
	public static final int buildNumber = 0;

	/** A web link in a message: with http:// or https://, or starting with www. */
	public static final Pattern URL_PATTERN = Pattern.compile(
			"(https?://|www\\.)[\\w-]+(\\.[\\w-]+)+([\\w.,;:@?^=%&/~+#!*'()\\[\\]-]*[\\w@?^=%&/~+#-])?",
			Pattern.CASE_INSENSITIVE);

	/**
	 * The images of the smiley panel, in the smileys' order.
	 */
	public static int[] getDefaultSmileIconId() {
		return Smileys.icons;
	}
}
