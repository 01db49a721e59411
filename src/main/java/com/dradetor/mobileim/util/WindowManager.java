/*
 * Keeps a static, ordered list of open activities so that finishAll can close them all at once.
 */
package com.dradetor.mobileim.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WindowManager {
	static List activities = new LinkedList();

	public static void finishAll() {
		for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
			Activity activity = (Activity) iterator.next();
			if (activity != null) {
				try {
					// Exceptions from finish are ignored so that one failing activity does not
					// stop the rest from closing.
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		// Emptied after the loop, so no entry is removed while the iterator is walking the list.
		activities.clear();
	}

	public static void addActivity(Activity activity) {
		if (activity != null) {
			// Removing first keeps each activity in the list at most once and moves a re-added one
			// to the end.
			activities.remove(activity);
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
		}
	}
}
