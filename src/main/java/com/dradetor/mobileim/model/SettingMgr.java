package com.dradetor.mobileim.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradetor.mobileim.util.DES;

/**
 * An account's settings, in the per-account preferences file the Setting screen edits
 * ("T" + DES.encrypt(contact)). The list settings hold their entry values as strings.
 */
public class SettingMgr {
	private SharedPreferences prefs;

	public SettingMgr(Context context, String contactId) {
		this.prefs = context.getSharedPreferences("T" + DES.encrypt(contactId.getBytes()), Context.MODE_PRIVATE);
	}

	private int getInt(String key, String defValue) {
		return Integer.parseInt(this.prefs.getString(key, defValue));
	}

	/**
	 * 1 list mode, 2 dialogue mode.
	 */
	public int getTalkingMode() {
		return this.prefs.getInt("Talking_Mode", 2);
	}

	public void setTalkingMode(int mode) {
		this.prefs.edit().putInt("Talking_Mode", mode).commit();
	}

	/**
	 * 0 anyone may add me, 1 needs verifying, 2 nobody.
	 */
	public int getVerifyType() {
		return getInt("Verify_Type", "0");
	}

	/**
	 * 1 show the message, 2 only say a new message came.
	 */
	public int getMessageShowType() {
		return getInt("Message_Show_Type", "1");
	}

	/**
	 * 1 run in the background, 2 exit.
	 */
	public int getBackOperation() {
		return getInt("Back_Operation", "1");
	}

	public boolean getSoundNotice() {
		return this.prefs.getBoolean("Sound_Notice", true);
	}

	public boolean getShakeNotice() {
		return this.prefs.getBoolean("Shake_Notice", false);
	}
}
