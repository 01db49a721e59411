package com.dradetor.mobileim.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.style.ImageSpan;
import android.view.Menu;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.ContactMoreInfoActivity;
import com.dradetor.mobileim.activity.EditSignActivity;
import com.dradetor.mobileim.activity.ListTab;
import com.dradetor.mobileim.activity.LoginActivity;
import com.dradetor.mobileim.activity.MyMoreInfoActivity;
import com.dradetor.mobileim.activity.Setting;
import com.dradetor.mobileim.activity.SystemMessageDetail;
import com.dradetor.mobileim.activity.TalkMessageHistoryActivity;
import com.dradetor.mobileim.activity.TalkingActivity;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.SysHistoryMessageModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Opens the app's screens and formats what they show. In every open/show method the boolean
 * finish closes the calling activity once the new screen is started.
 */
public class UIHelper {

	private static void start(Context context, Intent intent, boolean finish) {
		// Outside an activity there is no task to join.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (finish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Adds an item to group 0, the group TalkingActivity clears before it rebuilds its menu.
	 */
	public static void addMenuItem(Menu menu, int itemId, int titleResId, int iconResId, Context context) {
		menu.add(0, itemId, Menu.NONE, context.getText(titleResId)).setIcon(iconResId);
	}

	/**
	 * Puts the caret where typing goes on: at the end when it sits at the start (as after
	 * setText), and past a smiley image when it sits inside one.
	 */
	public static void adjustSelection(Editable text) {
		int pos = Selection.getSelectionEnd(text);
		if (pos <= 0) {
			pos = text.length();
		}
		ImageSpan[] spans = text.getSpans(pos, pos, ImageSpan.class);
		for (ImageSpan span : spans) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			if (start < pos && pos < end) {
				pos = end;
			}
		}
		Selection.setSelection(text, pos);
	}

	/**
	 * Opens the main screen (ListTab) with the given intent's extras; an open ListTab is brought
	 * back and gets them in onNewIntent.
	 */
	public static void backToListWithIntent(Context context, boolean finish, Intent intent) {
		Intent listIntent = new Intent(context, ListTab.class);
		if (intent != null && intent.getExtras() != null) {
			listIntent.putExtras(intent.getExtras());
		}
		listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		start(context, listIntent, finish);
	}

	public static void backToList(Context context, boolean finish) {
		backToListWithIntent(context, finish, null);
	}

	public static void openMainActivity(Context context, boolean finish) {
		backToListWithIntent(context, finish, null);
	}

	/**
	 * Opens the login screen, over whatever was above it, with the given intent's extras (e.g.
	 * "point_send_from": the account to fill in).
	 */
	public static void openLoginActivityWithIntent(Context context, boolean finish, Intent intent) {
		Intent loginIntent = new Intent(context, LoginActivity.class);
		if (intent != null && intent.getExtras() != null) {
			loginIntent.putExtras(intent.getExtras());
		}
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		start(context, loginIntent, finish);
	}

	public static void openLoginActivity(Context context, boolean finish) {
		openLoginActivityWithIntent(context, finish, null);
	}

	/**
	 * Closes every screen and starts again from the login screen.
	 */
	public static void restartApp(Context context, boolean finish) {
		WindowManager.finishAll();
		openLoginActivity(context, finish);
	}

	/**
	 * Opens the chat of selfId with contactId. launchMode: 0 from a list, 1 while logging in, 2
	 * from a notification.
	 */
	public static void openTalkActivity(Context context, boolean finish, int launchMode, String selfId, String contactId) {
		Intent intent = new Intent(context, TalkingActivity.class);
		intent.putExtra("selfId", selfId);
		intent.putExtra("contactId", contactId);
		intent.putExtra("launchMode", launchMode);
		// 1: the list slides in from the right
		intent.putExtra("animation_type", 1);
		start(context, intent, finish);
	}

	public static void showTalkingHistory(Context context, String contactId, boolean finish) {
		Intent intent = new Intent(context, TalkMessageHistoryActivity.class);
		intent.putExtra(TalkingActivity.CONTACT_ID_KEY, contactId);
		start(context, intent, finish);
	}

	public static void showContactInfo(Context context, String contactId, boolean finish) {
		Intent intent = new Intent(context, ContactMoreInfoActivity.class);
		intent.putExtra(ContactMoreInfoActivity.EXTRA_USER, contactId);
		start(context, intent, finish);
	}

	public static void showSystemMessageDetail(Context context, boolean finish, SysHistoryMessageModel message) {
		Intent intent = new Intent(context, SystemMessageDetail.class);
		intent.putExtra("Msg", message);
		start(context, intent, finish);
	}

	public static void openSystemSetting(Context context, boolean finish) {
		start(context, new Intent(context, Setting.class), finish);
	}

	public static void openMyDetailInfo(Context context, boolean finish) {
		start(context, new Intent(context, MyMoreInfoActivity.class), finish);
	}

	public static void openEditSign(Context context, boolean finish) {
		start(context, new Intent(context, EditSignActivity.class), finish);
	}

	/**
	 * Hands the address to the device's browser.
	 */
	public static void openUrl(String url, Context context) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), false);
	}

	/**
	 * Fills the address template (%1$s the account, %2$s its web key), the account URL-encoded.
	 */
	public static String buildUrl(String template, String contact, String webmd5) {
		return String.format(template, Uri.encode(contact), webmd5);
	}

	/**
	 * An E account's sub-account "main:sub" counts as the same account as "main".
	 */
	public static boolean isSameAccount(String contact1, String contact2) {
		if (contact1 == null || contact2 == null) {
			return false;
		}
		int colon1 = contact1.indexOf(':');
		int colon2 = contact2.indexOf(':');
		String main1 = colon1 < 0 ? contact1 : contact1.substring(0, colon1);
		String main2 = colon2 < 0 ? contact2 : contact2.substring(0, colon2);
		return main1.equals(main2);
	}

	/**
	 * A contact's signature, or the no-signature text when it has none.
	 */
	public static String getRemarkText(String remark) {
		if (remark == null || remark.length() == 0) {
			return AppManager.appContext.getString(R.string.Contact_Null_Signature);
		}
		return remark;
	}

	/**
	 * The account's own signature, or the hint to write one when it has none.
	 */
	public static String formatSignature(String remark) {
		if (remark == null || remark.length() == 0) {
			return AppManager.appContext.getString(R.string.Self_Null_Signature);
		}
		return remark;
	}

	/**
	 * ts in milliseconds since 1970, e.g. "2011-05-03 14:07:09".
	 */
	public static String formatTime(long ts) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ts));
	}
}
