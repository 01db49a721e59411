/*
 * Holds the per-login state and is the one place where the engine's callbacks arrive. login either
 * reuses a live connection bound for the same account or unbinds and binds anew.
 * onServiceConnected then registers the four engine listeners, builds the managers that need the
 * connection and calls doLogin. The login moves on through the connection listener, where
 * STATUS_LOGINOK fills in the account, and the contact list listener, where WHAT_DATA_READY loads
 * extra contacts, sends the queued messages and reports success. CleanUp and clearData reset the
 * lists, and CleanUp also unbinds.
 */
package com.dradetor.mobileim.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;

import com.aliyun.mobile.imservice.ChatSession;
import com.aliyun.mobile.imservice.ConnectionAdapter;
import com.aliyun.mobile.imservice.Contact;
import com.aliyun.mobile.imservice.Group;
import com.aliyun.mobile.imservice.IAccount;
import com.aliyun.mobile.imservice.IChatSessionListener;
import com.aliyun.mobile.imservice.IConnection;
import com.aliyun.mobile.imservice.IConnectionListener;
import com.aliyun.mobile.imservice.IContactListListener;
import com.aliyun.mobile.imservice.IMService;
import com.aliyun.mobile.imservice.IPresenceListener;
import com.aliyun.mobile.imservice.Message;
import com.aliyun.mobile.imservice.Presence;
import com.dradetor.mobileim.R;
import com.dradetor.mobileim.activity.TalkingActivity;
import com.dradetor.mobileim.listener.ContactInfoListener;
import com.dradetor.mobileim.listener.DataRefreshListener;
import com.dradetor.mobileim.listener.LoginStatusListener;
import com.dradetor.mobileim.listener.MessageListener;
import com.dradetor.mobileim.listener.OfflineListener;
import com.dradetor.mobileim.listener.StatusNotifyListener;
import com.dradetor.mobileim.util.NotifyManager;
import com.dradetor.mobileim.util.VolumeHelper;
import com.dradetor.mobileim.xml.StatusType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The logged-in account and everything the screens read of it (AppManager.aliwwInstance). login
 * binds IMService for the account and logs in through IConnection; the engine's events, which come
 * on the main looper, become mLoginStatus, the account's and the contacts' state, the listener
 * callbacks, the data refresh slots (0 contacts, 1 talking, 2 recent, 3 system messages) and the
 * notifications and sounds the account's settings allow.
 */
public class AccountManager {
	/**
	 * Values of mLoginStatus.
	 */
	public static final int LOGIN_IDLE = 0;
	public static final int LOGIN_LOGGING = 1;
	public static final int LOGIN_OK = 2;
	public static final int LOGIN_OFFLINE = 3;

	/**
	 * 0 not logged in, 1 logging in, 2 logged in, 3 offline after a kick or a network loss.
	 */
	public int mLoginStatus = LOGIN_IDLE;
	/**
	 * Set when the service connects; null before that and after CleanUp.
	 */
	public AliwwServiceUtil mAliwwServiceUtil = null;
	public UserMgr mUsers = new UserMgr();
	public ContactGroupMgr mContactList = new ContactGroupMgr(mUsers);
	public TalkingContactMgr mTalkingContactMgr = new TalkingContactMgr(this);
	/**
	 * Before binding this manager has no connection. onServiceConnected and clearData replace it.
	 */
	public RecentContactMgr mRecentContactMgr = new RecentContactMgr(null, this);
	public ContactMessageMgr mContactMessageMgr = new ContactMessageMgr();
	/**
	 * Created when the service connects and set back to null by CleanUp; mSettingMgr is made anew
	 * by each login for its account.
	 */
	public SystemMessageMgr mSystemMessageMgr = null;
	public SettingMgr mSettingMgr = null;
	/**
	 * Messages written while logged out, by contact id (LinkedLists of ContactMessageModel): to
	 * friends here, to anyone else in unSendStrangerMsgs. Both go out when login succeeds.
	 */
	public HashMap shouldSendMsgAfterLoginScuess = new HashMap();
	/**
	 * Keyed and filled like the friend queue; onDataReady sends it after that one.
	 */
	public HashMap unSendStrangerMsgs = new HashMap();

	private Context context;
	private Account mCurrentAccount = null;
	private IConnection mConnection = null;
	/**
	 * The account the current binding was made for. A login for the same account with a live
	 * connection skips rebinding.
	 */
	private String mBoundAccountId = null;
	/**
	 * Compared in onServiceConnected, so a connect callback from a binding that has since been
	 * replaced is ignored.
	 */
	private ServiceConnection mServiceConnection = null;

	private LoginStatusListener loginStatusListener = null;
	private MessageListener messageListener = null;
	private StatusNotifyListener statusNotifyListener = null;
	private OfflineListener offlineListener = null;
	private ContactInfoListener mContactInfoListener = null;
	/**
	 * Indexed by the slots 0 to 3 named in the class comment; any other slot throws
	 * ArrayIndexOutOfBoundsException in setDataRefreshListener and notifyDataRefresh.
	 */
	private DataRefreshListener[] dataRefreshListeners = new DataRefreshListener[4];

	public AccountManager(Context context) {
		// Binding and system services go through the application context, which is not tied to any
		// one activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Maps the two known failure codes to their own texts; every other code gets the generic
	 * login-failed text.
	 */
	public static String getLoginErrorText(int errCode) {
		switch (errCode) {
		case IConnectionListener.CODE_BAD_PASSWORD:
			return AppManager.appContext.getString(R.string.model_login_bad_password);
		case IConnectionListener.CODE_NO_ACCOUNT:
			return AppManager.appContext.getString(R.string.model_login_no_account);
		default:
			return AppManager.appContext.getString(R.string.model_login_failed);
		}
	}

	/**
	 * Logs the account in: its contact, password (or isHasToken with token and an empty password),
	 * statusType and isHide are read. The result comes to the login status listener.
	 */
	public void login(Account account) {
		// another account keeps nothing of the last one's, as after a kick or a network loss
		if (this.mCurrentAccount != null && !account.contact.equals(this.mCurrentAccount.contact))
			clearData();
		this.mCurrentAccount = account;
		// Settings are loaded again for the account of this login.
		this.mSettingMgr = new SettingMgr(this.context, account.contact);
		setLoginStatus(LOGIN_LOGGING);
		// A live connection already bound for this account is reused, so logging in again after
		// going offline skips binding.
		if (this.mConnection != null && account.contact.equals(this.mBoundAccountId)) {
			doLogin();
			return;
		}
		// Any other binding is dropped first; unbind also clears mConnection and mBoundAccountId.
		unbind();
		this.mBoundAccountId = account.contact;
		this.mServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mServiceConnection != this)
					return;
				mConnection = IConnection.Stub.asInterface(service);
				try {
					// A failure to register a listener is only printed, and the login goes on.
					mConnection.registerConnectionListener(connectionListener);
					mConnection.registerContactListListener(contactListListener);
					mConnection.registerPresenceListener(presenceListener);
					mConnection.registerChatSessionListener(chatSessionListener);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// These managers need the connection, so they are built here and not in the field
				// initialisers.
				mAliwwServiceUtil = new AliwwServiceUtil(mConnection, AccountManager.this);
				mSystemMessageMgr = new SystemMessageMgr(mAliwwServiceUtil);
				mRecentContactMgr = new RecentContactMgr(mConnection, AccountManager.this);
				doLogin();
			}

			public void onServiceDisconnected(ComponentName name) {
				// Only the connection is dropped. mServiceConnection and mBoundAccountId stay, so
				// the next login, seeing mConnection null, unbinds the old binding and binds
				// again.
				mConnection = null;
			}
		};
		Intent intent = new Intent(this.context, IMService.class);
		intent.putExtra(IMService.EXTRA_ACCOUNT_ID, account.contact);
		this.context.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void doLogin() {
		Account account = this.mCurrentAccount;
		// The token is used only when one exists and the password is empty: isHasToken true with
		// the password "abc" still logs in by password.
		boolean byToken = account.isHasToken && account.password.length() == 0;
		try {
			this.mConnection.login(account.contact, byToken ? account.token : account.password, account.isHide,
					account.statusType.statusCode, byToken, false, false, false);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void unbind() {
		// unbindService is called only for a binding this instance made.
		if (this.mServiceConnection != null)
			this.context.unbindService(this.mServiceConnection);
		this.mServiceConnection = null;
		this.mConnection = null;
		this.mBoundAccountId = null;
	}

	/**
	 * Logs out, unbinds the service and empties every list and message of the login. The instance,
	 * its listeners and the last account stay for the next login.
	 */
	public void CleanUp() {
		// Runs only while connected: the listeners are unregistered, then the account logs out. A
		// remote error is printed, and unbinding still follows.
		if (this.mConnection != null) {
			try {
				this.mConnection.unregisterConnectionListener(this.connectionListener);
				this.mConnection.unregisterContactListListener(this.contactListListener);
				this.mConnection.unregisterPresenceListener(this.presenceListener);
				this.mConnection.unregisterChatSessionListener(this.chatSessionListener);
				this.mConnection.logout(this.mCurrentAccount.contact);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		unbind();
		// Set directly rather than through setLoginStatus, so no listener hears about this change.
		this.mLoginStatus = LOGIN_IDLE;
		clearData();
		this.mAliwwServiceUtil = null;
		this.mSystemMessageMgr = null;
	}

	/**
	 * Empties every list and message of the last login.
	 */
	private void clearData() {
		this.mUsers.clear();
		this.mContactList.clear();
		// The talking list is emptied in place, and the recent manager is replaced by an
		// unconnected one.
		this.mTalkingContactMgr.mContactListSimpleDataModel.getDatas().clear();
		this.mTalkingContactMgr.setTalkingContactId(null);
		this.mRecentContactMgr = new RecentContactMgr(null, this);
		this.mContactMessageMgr.clear();
		this.shouldSendMsgAfterLoginScuess.clear();
		this.unSendStrangerMsgs.clear();
		ContactDetailInfo.clear();
		// Notifications from the last login are cancelled along with its data.
		NotifyManager.cancelNotify(AppManager.sysUserNotifyId);
		NotifyManager.cancelNotify(AppManager.sysMessageNotifyId);
	}

	/**
	 * The listener hears the change with the status left behind; mLoginStatus holds the new one.
	 */
	private void setLoginStatus(int status) {
		int last = this.mLoginStatus;
		this.mLoginStatus = status;
		// Reads mCurrentAccount.contact; every caller runs after login has set the account.
		if (this.loginStatusListener != null)
			this.loginStatusListener.onLoginStatusChanged(this.mCurrentAccount.contact, last);
	}

	public Account getmCurrentAccount() {
		return this.mCurrentAccount;
	}

	public FastReplyMgr getFastReplyMgr() {
		// Builds a new FastReplyMgr over the connection on each call, or returns null when not
		// connected, which UserDefinedMsgActivity checks.
		return this.mConnection == null ? null : new FastReplyMgr(this.mConnection);
	}

	/**
	 * Returns the cached model or creates and stores one, so repeated calls for one id share the
	 * same model.
	 */
	public ContactModel ParseContactModel(String contactId) {
		ContactModel contact = this.mUsers.getUser(contactId);
		if (contact == null) {
			contact = new ContactModel(contactId, null);
			this.mUsers.addUser(contact);
		}
		return contact;
	}

	/**
	 * Reads a contact's nick, status, signature, group and black flag from the engine.
	 */
	private ContactModel refreshContact(String contactId) {
		ContactModel model = ParseContactModel(contactId);
		Contact contact = Contact.find(this.mConnection, contactId);
		// An id the engine does not know keeps whatever the model already held.
		if (contact == null)
			return model;
		model.setNickName(contact.getNick());
		model.statusType = StatusType.getStatusType(contact.getStatus());
		model.accountRemark = contact.getSignature() == null ? "" : contact.getSignature();
		model.isBlack = (contact.getFlag() & Contact.FLAG_BLACK) != 0;
		long groupId = contact.getGroupId();
		// The engine's stranger group becomes GroupModel.STRANGER_GROUP_ID and group 0 becomes
		// INVALID_GROUP_ID; any other id is kept unchanged.
		if (groupId == Group.ID_STRANGER)
			groupId = GroupModel.STRANGER_GROUP_ID;
		else if (groupId == 0)
			groupId = GroupModel.INVALID_GROUP_ID;
		model.groupId = groupId;
		return model;
	}

	private void refreshContacts(List contacts) {
		if (contacts == null)
			return;
		Iterator iterator = contacts.iterator();
		while (iterator.hasNext())
			refreshContact(((Contact) iterator.next()).contactId);
	}

	private void refreshContactList() {
		// Rebuilds the grouped list, then signals the contacts, talking and recent slots, since a
		// contact change can show in all three.
		this.mContactList.rebuild();
		notifyDataRefresh(0);
		notifyDataRefresh(1);
		notifyDataRefresh(2);
	}

	void notifyDataRefresh(int slot) {
		// An empty slot is skipped.
		if (this.dataRefreshListeners[slot] != null)
			this.dataRefreshListeners[slot].onDataRefreshed();
	}

	public void refreshRecentList() {
		notifyDataRefresh(2);
	}

	public void setDataRefreshListener(DataRefreshListener listener, int slot) {
		this.dataRefreshListeners[slot] = listener;
	}

	/**
	 * Sums the unread counts over every cached contact.
	 */
	public int getUnreadContactMessageCount() {
		int count = 0;
		Iterator iterator = this.mUsers.getUsers().iterator();
		while (iterator.hasNext())
			count += ((ContactModel) iterator.next()).unreadMsgCount;
		return count;
	}

	public void resetUnreadForContact(String contactId) {
		ContactModel contact = this.mUsers.getUser(contactId);
		// An unknown contact, or one already at zero, changes nothing.
		if (contact == null || contact.unreadMsgCount == 0)
			return;
		contact.unreadMsgCount = 0;
		// The message notification is cancelled only when no contact has unread messages left.
		if (getUnreadContactMessageCount() == 0)
			NotifyManager.cancelNotify(AppManager.sysUserNotifyId);
		if (this.messageListener != null)
			this.messageListener.onUnreadCountChanged(contactId, 0);
		refreshContactList();
	}

	/**
	 * Sends contact.lastInfo.unsendedMessage (stamped lastInfo.ts) to the contact, or queues it
	 * while not logged in; with notify the listener gets it as onMessageReceivedWithFlag, the flag
	 * telling whether it went out.
	 */
	public void AddMessage(ContactModel contact, MessageListener listener, boolean notify) {
		// A new model replaces contact.lastInfo. It takes the unsent text and ts, the message id 0
		// and the chat type.
		ContactMessageModel message = new ContactMessageModel(this.mCurrentAccount.contact, 0L,
				contact.lastInfo.unsendedMessage, contact.lastInfo.ts, Message.TYPE_CHAT);
		contact.lastInfo = message;
		boolean sent = this.mLoginStatus == LOGIN_OK;
		if (sent) {
			sendMessage(contact.contact, message);
		} else {
			// Friends who are not blacklisted go to the friend queue; strangers and blacklisted
			// contacts go to unSendStrangerMsgs.
			HashMap queue = GroupModel.isFriendGroup(contact.groupId) && !contact.isBlack ? this.shouldSendMsgAfterLoginScuess : this.unSendStrangerMsgs;
			// Locks the same map as sendQueuedMessages.
			synchronized (queue) {
				LinkedList messages = (LinkedList) queue.get(contact.contact);
				if (messages == null) {
					messages = new LinkedList();
					queue.put(contact.contact, messages);
				}
				messages.add(message);
			}
		}
		// The contact joins the talking list whether the message was sent or queued.
		this.mTalkingContactMgr.addTalkingContact(contact);
		if (notify && listener != null)
			listener.onMessageReceivedWithFlag(contact, message, sent);
	}

	/**
	 * The message listener hears onMessageSent with the contact's id.
	 */
	private void sendMessage(String contactId, ContactMessageModel message) {
		try {
			this.mConnection.sendMessage(contactId, message.body);
		} catch (RemoteException e) {
			// When the engine call throws, nothing is stored and no listener hears of it.
			e.printStackTrace();
			return;
		}
		// Stored in the history with kind 2 only after the engine accepted the call; onChatMessage
		// uses 3 or 4 for received messages.
		this.mContactMessageMgr.addMessage(contactId, message, 2);
		this.mRecentContactMgr.addRecentContact(ParseContactModel(contactId));
		if (this.messageListener != null)
			this.messageListener.onMessageSent(contactId);
	}

	/**
	 * Sends each contact's messages in list order. The map is cleared after the loop, whatever
	 * each send did.
	 */
	private void sendQueuedMessages(HashMap queue) {
		synchronized (queue) {
			Iterator entries = queue.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				Iterator messages = ((LinkedList) entry.getValue()).iterator();
				while (messages.hasNext())
					sendMessage((String) entry.getKey(), (ContactMessageModel) messages.next());
			}
			queue.clear();
		}
	}

	/**
	 * Deletes every history; their messages are no longer unread.
	 */
	public void deleteAllMsg() {
		// Local history goes first, then each unread count is reset; every reset that changes a
		// count also rebuilds the contact list.
		this.mContactMessageMgr.clear();
		Iterator iterator = this.mUsers.getUsers().iterator();
		while (iterator.hasNext())
			resetUnreadForContact(((ContactModel) iterator.next()).contact);
		// The engine's copy is removed only while connected.
		if (this.mConnection != null) {
			try {
				this.mConnection.removeAllMessage();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		notifyDataRefresh(1);
		notifyDataRefresh(2);
	}

	public void ChangeStatus(int statusCode) {
		// The old type is taken before the change. The account, the listener and the contacts slot
		// change only if the engine call did not throw.
		StatusType old = this.mCurrentAccount.statusType;
		try {
			this.mConnection.changeStatus(statusCode);
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
		this.mCurrentAccount.statusType = StatusType.getStatusType(statusCode);
		if (this.statusNotifyListener != null)
			this.statusNotifyListener.onStatusTypeChanged(old, this.mCurrentAccount.statusType);
		notifyDataRefresh(0);
	}

	public void ChangeSignature(String sign) {
		try {
			this.mConnection.changeSignature(sign);
			// Stored locally only after the engine call returned.
			this.mCurrentAccount.accountRemark = sign;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * type: 0 anyone may add me, 1 needs verifying, 2 nobody.
	 */
	public void setVerifyType(int type) {
		// Stored locally even without a connection; the engine hears of it only when connected.
		this.mCurrentAccount.mVerifyType = type;
		try {
			if (this.mConnection != null)
				this.mConnection.changeVerifyType(type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void playSound(int soundType) {
		// Plays only when the account's sound setting is on.
		if (this.mSettingMgr.getSoundNotice())
			VolumeHelper.playSound(soundType);
	}

	private void onLoginOk() {
		Account account = this.mCurrentAccount;
		try {
			// Fills the account from the engine. A token sets isHasToken, so a later doLogin with
			// an empty password can use it.
			IAccount current = this.mConnection.getCurrentAccount();
			account.setNickName(current.getName());
			account.accountRemark = current.getSignature() == null ? "" : current.getSignature();
			account.phoneNumer = current.getPhone();
			account.isBoundAccount = current.getFlag() != 0;
			account.isEAccount = current.getType() != 0;
			account.statusType = StatusType.getStatusType(current.getStatus());
			account.token = this.mConnection.getCurrentToken();
			account.isHasToken = account.token != null;
			account.webmd5 = this.mConnection.getCurrentWebMD5();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Wall-clock time minus time since boot gives the wall-clock moment of boot: 1,000,000 ms
		// now minus 400,000 ms since boot gives 600,000.
		AppManager.dxServerTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		// Set after the account fields, so the listener sees them filled.
		setLoginStatus(LOGIN_OK);
	}

	/**
	 * The contacts are in: the black list, strangers and recent contacts join them, the queued
	 * messages go out, and the login counts as succeeded.
	 */
	private void onDataReady() {
		try {
			// The black list and the stranger group are read into the user cache. A remote error
			// skips the rest of both, but the login still finishes.
			refreshContacts(this.mConnection.getBlackList());
			refreshContacts(this.mConnection.getContactList(Group.ID_STRANGER));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		this.mRecentContactMgr.Refersh(false);
		refreshContactList();
		// The friend queue goes out first, then the strangers' queue, both after the lists are
		// rebuilt.
		sendQueuedMessages(this.shouldSendMsgAfterLoginScuess);
		sendQueuedMessages(this.unSendStrangerMsgs);
		if (this.loginStatusListener != null)
			this.loginStatusListener.onLoginSucceeded(this.mCurrentAccount.contact, IConnectionListener.CODE_OK);
		// The system messages slot is signalled once the login has succeeded.
		notifyDataRefresh(3);
	}

	private void onGroup(long groupId, String contactIds) {
		try {
			// The group is added only when some engine group has this id. The contacts are
			// refreshed whether or not one matches.
			Iterator iterator = this.mConnection.getAllGroupList().iterator();
			while (iterator.hasNext()) {
				Group group = (Group) iterator.next();
				if (group.getId() == groupId)
					this.mContactList.addGroup(groupId, group.getName());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		onContactsChanged(contactIds);
	}

	private void onContactsChanged(String contactIds) {
		if (contactIds == null)
			return;
		// Ids are joined by the \001 character, and empty pieces are skipped: "a\001\001b" splits
		// to "a", "", "b" and refreshes only a and b.
		String[] ids = contactIds.split("\001");
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].length() > 0)
				refreshContact(ids[i]);
		}
		refreshContactList();
	}

	private void onChatMessage(Message msg) {
		String from = msg.getFrom();
		ContactModel contact = refreshContact(from);
		ContactMessageModel message = new ContactMessageModel(from, msg.getId(), msg.getBody(), msg.getTime(), msg.getType());
		// Kind 4 marks offline messages and 3 all others, next to 2 for sent ones.
		this.mContactMessageMgr.addMessage(from, message, msg.getType() == Message.TYPE_OFFLINE ? 4 : 3);
		contact.lastInfo = message;
		TalkingActivity chat = TalkingActivity.instance;
		// The message counts as seen only when the open chat is active and on this sender. In that
		// case there is no unread increment, notification or vibration.
		boolean shown = chat != null && chat.active && from.equals(chat.contactId);
		if (!shown) {
			contact.unreadMsgCount++;
			// Show type 1 puts the body in the notification; any other type shows a generic text
			// with the sender's nick.
			String text = this.mSettingMgr.getMessageShowType() == 1 ? message.body
					: AppManager.appContext.getString(R.string.model_new_message, contact.getNickName());
			NotifyManager.showMessageNotify(from, contact.getShowText(), text);
			if (this.mSettingMgr.getShakeNotice())
				((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300L);
		}
		// The receive sound plays whether or not the chat is showing the sender.
		playSound(VolumeHelper.SOUND_RECV_MSG);
		this.mTalkingContactMgr.addTalkingContact(contact);
		this.mRecentContactMgr.addRecentContact(contact);
		if (this.messageListener != null) {
			this.messageListener.onMessageReceived(contact, message);
			// The unread count is reported after the message itself.
			this.messageListener.onUnreadCountChanged(from, contact.unreadMsgCount);
		}
		refreshContactList();
	}

	private void onSystemMessage(Message msg) {
		// Every system message is stored; a notification follows only when the body parses into a
		// SubscribeMsgModel.
		this.mAliwwServiceUtil.addSystemMessage(msg);
		SubscribeMsgModel model = SubscribeMsgModel.getSystemMessageModel(msg.getBody());
		if (model != null) {
			if (this.statusNotifyListener != null)
				this.statusNotifyListener.onSubscribeMessage(model);
			NotifyManager.showSystemMessageNotify(msg.getId(), model.title,
					this.mSettingMgr.getMessageShowType() == 1 ? Html.fromHtml(model.body).toString().trim() : model.title);
		}
		playSound(VolumeHelper.SOUND_RECV);
		notifyDataRefresh(3);
		notifyDataRefresh(0);
	}

	private void onPresence(Presence presence) {
		ContactModel contact = this.mUsers.getUser(presence.contactId);
		// A presence for a contact not in the user cache is ignored.
		if (contact == null)
			return;
		StatusType old = contact.statusType;
		String oldSign = contact.accountRemark;
		String sign = presence.signature == null ? "" : presence.signature;
		contact.statusType = StatusType.getStatusType(presence.status);
		contact.accountRemark = sign;
		// The status callbacks fire only when the status type changed.
		if (old != contact.statusType) {
			// Status 0 counts as offline here. Leaving it plays the online sound and calls
			// onContactOnline, and reaching it calls onContactOffline.
			if (old.statusCode == 0)
				playSound(VolumeHelper.SOUND_ONLINE);
			if (this.statusNotifyListener != null) {
				this.statusNotifyListener.onContactStatusChanged(presence.contactId, presence.status);
				this.statusNotifyListener.onContactStatusTypeChanged(presence.contactId, old, contact.statusType);
				if (old.statusCode == 0)
					this.statusNotifyListener.onContactOnline(presence.contactId, presence.status);
				else if (presence.status == 0)
					this.statusNotifyListener.onContactOffline(presence.contactId, presence.status);
			}
		}
		// The signature callback is checked on its own, whether or not the status changed.
		if (!sign.equals(oldSign) && this.statusNotifyListener != null)
			this.statusNotifyListener.onContactStatusTextChanged(presence.contactId, oldSign, sign);
	}

	private IConnectionListener.Stub connectionListener = new IConnectionListener.Stub() {
		public void onListener(int what, int code) {
			if (what == ConnectionAdapter.STATUS_LOGINOK) {
				onLoginOk();
			} else if (what == ConnectionAdapter.STATUS_NETPUZZLE || what == ConnectionAdapter.STATUS_IDEL && code == IConnectionListener.CODE_KICKED) {
				boolean kicked = what == ConnectionAdapter.STATUS_IDEL;
				setLoginStatus(LOGIN_OFFLINE);
				// With no offline listener, a notification names either a forced disconnect or a
				// network error; otherwise the listener gets the matching callback.
				if (offlineListener == null)
					NotifyManager.showNotification(R.drawable.ww_offline, AppManager.appContext.getString(R.string.strAliwwTitle)
							+ ContactNode.getShowText(mCurrentAccount.contact), AppManager.appContext.getString(kicked ? R.string.SForceDisconnect : R.string.SNetworkError),
							false, mCurrentAccount.contact);
				else if (kicked)
					offlineListener.onKickedOffline();
				else
					offlineListener.onNetworkLost();
			} else if (what == ConnectionAdapter.STATUS_IDEL && mLoginStatus == LOGIN_LOGGING) {
				setLoginStatus(LOGIN_IDLE);
				if (loginStatusListener != null)
					loginStatusListener.onLoginFailed(mCurrentAccount.contact, code);
			}
		}
	};

	private IContactListListener.Stub contactListListener = new IContactListListener.Stub() {
		public void onListener(long groupId, String contactIds, int what) {
			switch (what) {
			case IContactListListener.WHAT_GROUP:
				onGroup(groupId, contactIds);
				break;
			case IContactListListener.WHAT_DATA_READY:
				onDataReady();
				break;
			case IContactListListener.WHAT_ADDED:
				onContactsChanged(contactIds);
				// The added contacts are refreshed before the toast names them.
				NotifyManager.showMessage(AppManager.appContext.getString(R.string.model_add_friend_ok, ContactNode.getShowText(contactIds)));
				break;
			case IContactListListener.WHAT_REMOVED:
			case IContactListListener.WHAT_BLACK_ADDED:
			case IContactListListener.WHAT_BLACK_REMOVED:
			case IContactListListener.WHAT_LIST_CHANGED:
				onContactsChanged(contactIds);
				break;
			case IContactListListener.WHAT_NEED_VERIFY:
				try {
					// A verification request is sent at once with the fixed text from resources;
					// an error is printed and the toast still shows.
					mConnection.sendVerifyInfo(contactIds, AppManager.appContext.getString(R.string.model_verify_info), "");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				NotifyManager.showMessage(AppManager.appContext.getString(R.string.model_add_friend_verify, ContactNode.getShowText(contactIds)));
				break;
			case IContactListListener.WHAT_ADD_REFUSED:
				NotifyManager.showMessage(AppManager.appContext.getString(R.string.model_add_friend_refused, ContactNode.getShowText(contactIds)));
				break;
			case IContactListListener.WHAT_PROFILE:
				// The profile cache is updated when the engine knows the contact; the listener is
				// called either way.
				Contact contact = Contact.find(mConnection, contactIds);
				if (contact != null)
					ContactDetailInfo.update(contact);
				if (mContactInfoListener != null)
					mContactInfoListener.onContactInfoChanged(contactIds);
				break;
			}
		}
	};

	private IPresenceListener.Stub presenceListener = new IPresenceListener.Stub() {
		public void onListener(Presence[] presences) {
			// Each presence is applied, and the list is rebuilt once per batch.
			for (int i = 0; i < presences.length; i++)
				onPresence(presences[i]);
			refreshContactList();
		}
	};

	private IChatSessionListener.Stub chatSessionListener = new IChatSessionListener.Stub() {
		public void onListener(ChatSession session, Message msg) {
			// System messages go to their own handler; every other type is treated as chat.
			if (msg.getType() == Message.TYPE_SYSTEM)
				onSystemMessage(msg);
			else
				onChatMessage(msg);
		}
	};

	public LoginStatusListener getLoginStatusListener() {
		return this.loginStatusListener;
	}

	/**
	 * Each setter replaces the previous listener. Null is allowed, and every use of a listener
	 * checks for null first.
	 */
	public void setLoginStatusListener(LoginStatusListener listener) {
		this.loginStatusListener = listener;
	}

	public MessageListener getMessageListener() {
		return this.messageListener;
	}

	public void setMessageListener(MessageListener listener) {
		this.messageListener = listener;
	}

	public StatusNotifyListener getStatusNotifyListener() {
		return this.statusNotifyListener;
	}

	public void setStatusNotifyListener(StatusNotifyListener listener) {
		this.statusNotifyListener = listener;
	}

	public OfflineListener getOfflineListener() {
		return this.offlineListener;
	}

	public void setOfflineListener(OfflineListener listener) {
		this.offlineListener = listener;
	}

	public ContactInfoListener getmContactInfoListener() {
		return this.mContactInfoListener;
	}

	public void setmContactInfoListener(ContactInfoListener listener) {
		this.mContactInfoListener = listener;
	}
}
