package com.dradetor.mobileim.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.NotifyHelp;
import com.dradetor.mobileim.model.AppManager;

/**
 * Toasts and the status-bar notifications. A notification's tap opens NotifyHelp with its
 * notify_type: 1 the app (contactId: the account to log in with), 2 a contact's messages
 * (strarg1: the contact), 3 a system message (longarg: its id). A notification's id is its icon.
 */
public class NotifyManager {
	private static final String CHANNEL_ID = "messages";

	/** The system message the shown system-message notification stands for, 0 when none is shown. */
	public static long pendingSystemMessageId = 0L;

	public static void showMessage(String text) {
		showToast(text, true);
	}

	public static void showToast(String text) {
		showToast(text, false);
	}

	public static void showToast(String text, boolean longTime) {
		Toast.makeText(AppManager.appContext, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * An ongoing notification stays until cancelled; others go when tapped.
	 */
	public static void showNotification(int iconId, String title, String text, boolean ongoing, String contactId) {
		Intent intent = notifyIntent(1);
		intent.putExtra("contactId", contactId);
		notify(iconId, title, text, ongoing, intent);
	}

	/**
	 * One notification for contacts' messages: the newest replaces the one shown.
	 */
	public static void showMessageNotify(String contactId, String title, String text) {
		Intent intent = notifyIntent(2);
		intent.putExtra("strarg1", contactId);
		notify(AppManager.sysUserNotifyId, title, text, false, intent);
	}

	public static void showSystemMessageNotify(long msgId, String title, String text) {
		pendingSystemMessageId = msgId;
		Intent intent = notifyIntent(3);
		intent.putExtra("longarg", msgId);
		notify(AppManager.sysMessageNotifyId, title, text, false, intent);
	}

	/**
	 * Cancels the system-message notification when it stands for msgId, or for any message when
	 * msgId is 0.
	 */
	public static void cancelSystemMessageNotify(long msgId) {
		if (msgId != 0L && msgId != pendingSystemMessageId)
			return;
		pendingSystemMessageId = 0L;
		cancelNotify(AppManager.sysMessageNotifyId);
	}

	public static void cancelNotify(int notifyId) {
		manager().cancel(notifyId);
	}

	private static Intent notifyIntent(int notifyType) {
		Intent intent = new Intent(AppManager.appContext, NotifyHelp.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("notify_type", notifyType);
		return intent;
	}

	private static void notify(int iconId, String title, String text, boolean ongoing, Intent intent) {
		Context context = AppManager.appContext;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, iconId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(iconId)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing)
				.build();
		manager().notify(iconId, notification);
	}

	private static NotificationManager manager() {
		NotificationManager manager = (NotificationManager) AppManager.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				AppManager.appContext.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		return manager;
	}
}
