package com.dradetor.mobileim.model;

import com.dradetor.mobileim.util.ContactMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A flat contact list for a list view: mDatas holds one ContactMap ("USER" -> ContactModel) a
 * contact, each contact once. The list object stays the same, so adapters may keep it.
 */
public class ContactListSimpleDataModel {
	/**
	 * Where ContactListSimpleDataModel puts a contact it adds or meets again: in front, or at the back.
	 */
	public enum CLSDModelType {
		Front, Back
	}

	public List mDatas = new ArrayList();
	private CLSDModelType mType;

	public ContactListSimpleDataModel(CLSDModelType type) {
		this.mType = type;
	}

	public List getDatas() {
		return this.mDatas;
	}

	/**
	 * Returns true when the contact was not listed yet. A Front list moves a listed contact to the
	 * front; a Back list leaves it where it is.
	 */
	public boolean addContact(ContactModel contact) {
		int index = indexOf(contact.contact);
		if (index >= 0) {
			if (this.mType == CLSDModelType.Front && index > 0)
				this.mDatas.add(0, this.mDatas.remove(index));
			return false;
		}
		if (this.mType == CLSDModelType.Front)
			this.mDatas.add(0, new ContactMap(contact));
		else
			this.mDatas.add(new ContactMap(contact));
		return true;
	}

	public ContactModel getContact(int index) {
		return (ContactModel) ((ContactMap) this.mDatas.get(index)).get("USER");
	}

	public int indexOf(String contactId) {
		for (int i = 0; i < this.mDatas.size(); i++) {
			if (getContact(i).contact.equals(contactId))
				return i;
		}
		return -1;
	}

	/**
	 * Appends the given ContactModels in their order, skipping ones already listed.
	 */
	public void loadDataToListView(List contacts) {
		Iterator iterator = contacts.iterator();
		while (iterator.hasNext()) {
			ContactModel contact = (ContactModel) iterator.next();
			if (indexOf(contact.contact) < 0)
				this.mDatas.add(new ContactMap(contact));
		}
	}

	public void removeContact(String contactId) {
		int index = indexOf(contactId);
		if (index >= 0)
			this.mDatas.remove(index);
	}
}
