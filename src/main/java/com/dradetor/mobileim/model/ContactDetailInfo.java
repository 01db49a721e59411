/*
 * Keeps each contact's profile, read from the engine's Contact, in one map shared by all
 * instances, and formats a kept profile as display lines. update builds a fresh record and
 * replaces any earlier one for the same id. getContactDetailInfo returns null until update has run
 * for that id, and after clear for every id.
 */
package com.dradetor.mobileim.model;

import com.aliyun.mobile.imservice.Contact;
import com.dradetor.mobileim.R;
import com.dradetor.mobileim.xml.RegionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A contact's details as the engine answered requestContactDetail, kept by contact id for the
 * login's lifetime.
 */
public class ContactDetailInfo {
	/**
	 * Keyed by contact id; each read, write and clear locks on the map itself.
	 */
	private static HashMap infos = new HashMap();

	public String contactId;
	public String nick;
	public String signature;
	/**
	 * 0 unknown, 1 male, 2 female.
	 */
	public int gender;
	public int age;
	public int region;
	public int ContactInfo_Liveness = 0;

	public static ContactDetailInfo getContactDetailInfo(String contactId) {
		synchronized (infos) {
			return (ContactDetailInfo) infos.get(contactId);
		}
	}

	/**
	 * Reads the profile fields of the engine's contact and keeps them.
	 */
	public static void update(Contact contact) {
		// A new object each time, so a field the Contact does not supply, such as
		// ContactInfo_Liveness, starts again at 0 and does not carry over.
		ContactDetailInfo info = new ContactDetailInfo();
		info.contactId = contact.contactId;
		info.nick = contact.getNick();
		info.signature = contact.getSignature();
		info.gender = contact.getGender();
		info.age = contact.getAge();
		info.region = contact.getRegion();
		synchronized (infos) {
			infos.put(info.contactId, info);
		}
	}

	public static void clear() {
		synchronized (infos) {
			infos.clear();
		}
	}

	/**
	 * One line a field: account, nick, gender, age, region, signature.
	 */
	public List<CharSequence> getShowInfos() {
		List<CharSequence> list = new ArrayList<CharSequence>();
		String unknown = AppManager.appContext.getString(R.string.model_info_unknown);
		String[] genders = AppManager.appContext.getResources().getStringArray(R.array.model_genders);
		String regionName = RegionType.getRegionName(this.region);
		list.add(AppManager.appContext.getString(R.string.model_info_account, ContactNode.getShowText(this.contactId)));
		list.add(AppManager.appContext.getString(R.string.model_info_nick, this.nick));
		// gender indexes the genders array directly: a gender of 2 picks the array's third entry.
		list.add(AppManager.appContext.getString(R.string.model_info_gender, genders[this.gender]));
		// An age of 0 or below shows the unknown text; an age of 23 shows "23".
		list.add(AppManager.appContext.getString(R.string.model_info_age, this.age > 0 ? String.valueOf(this.age) : unknown));
		list.add(AppManager.appContext.getString(R.string.model_info_region, regionName == null ? unknown : regionName));
		list.add(AppManager.appContext.getString(R.string.model_info_signature, this.signature == null ? "" : this.signature));
		return list;
	}
}
