package com.dradetor.mobileim.util;

import com.dradetor.mobileim.model.ContactModel;

import java.util.HashMap;

/**
 * A list row for a contact: the ContactModel under "USER".
 */
public class ContactMap extends HashMap {
	public ContactMap(ContactModel contact) {
		put("USER", contact);
	}
}
