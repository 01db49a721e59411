package com.dradetor.mobileim;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.ContactMessageModel;
import com.dradetor.mobileim.model.ContactModel;

import org.robolectric.RuntimeEnvironment;

/**
 * Another account of the engine stand-in, logged in on a connection of its own as on another phone.
 */
public final class Peer {
	public static AccountManager login(String id, String password) {
		AccountManager manager = new AccountManager(RuntimeEnvironment.getApplication());
		Account account = new Account(id);
		account.password = password;
		manager.login(account);
		shadowOf(Looper.getMainLooper()).idle();
		return manager;
	}

	/** from sends text to the account to, as a chat does; it arrives when the main looper runs. */
	public static void send(AccountManager from, String to, String text) {
		ContactModel contact = from.ParseContactModel(to);
		contact.lastInfo = new ContactMessageModel();
		contact.lastInfo.unsendedMessage = text;
		from.AddMessage(contact, null, false);
	}
}
