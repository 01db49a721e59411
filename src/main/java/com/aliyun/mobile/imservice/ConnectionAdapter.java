package com.aliyun.mobile.imservice;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.dradetor.mobileim.util.AliLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ConnectionAdapter extends IConnection.Stub {
	public static final int STATUS_INVALID = -1;
	public static final int STATUS_EXEMPT = -2;
	public static final int STATUS_IDEL = 1;
	public static final int STATUS_NETOK = 2;
	public static final int STATUS_NETPUZZLE = 3;
	public static final int STATUS_LOGINOK = 4;
	public static final int STATUS_DATAREADY = 5;
	int refCount = 0;
	HashMap sessions = new HashMap(5);
	String accountId;// 账户ID
	
	private int mHandle;// 句柄

	private int status;// 状态

	// 连接、联系人、聊天会话、在线状态监听器
	final RemoteCallbackList<IConnectionListener> mConnectionListeners = new RemoteCallbackList<IConnectionListener>();
	final RemoteCallbackList<IContactListListener> mContactListListeners = new RemoteCallbackList<IContactListListener>();
	final RemoteCallbackList<IChatSessionListener> mChatSessionListeners = new RemoteCallbackList<IChatSessionListener>();
	final RemoteCallbackList<IPresenceListener> mPresenceListeners = new RemoteCallbackList<IPresenceListener>();

	ConnectionAdapter(String accountId, int handle) {
		mHandle = handle;
		this.accountId = accountId;
		status = nGetImStatus(mHandle);
		registerNativeListener();// 注册本地监听
	}

	@Override
	public void acceptAddContact(String userId) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nAcceptAddContact(mHandle, userId.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void addBlack(String blackId) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nAddBlack(mHandle, blackId.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}	

	@Override
	public void addContact(String contactId) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nAddContact(mHandle, contactId.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public long addFastReply(String body) {
		synchronized (this) {
			if (mHandle == 0)
				return -1;

			try {
				return nAddFastReply(mHandle, body.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return -1;
		}
	}

	@Override
	public void cancel() {
		synchronized (this) {
			if (mHandle != 0) {
				nCancel(mHandle);
			}
		}
	}	

	@Override
	public void changeSignature(String content) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nChangeSignature(mHandle, content.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void changeStatus(int status) {
		synchronized (this) {
			if (mHandle != 0)
				nChangeStatus(mHandle, status);
		}
	}

	@Override
	public void changeVerifyType(int verifyType) {
		synchronized (this) {
			if (mHandle != 0)
				nChangeVerifyType(mHandle, verifyType);
		}
	}	

	@Override
	public void chgServerMode(boolean serverMode) {
		if (mHandle != 0) {
			nChgServerMode(mHandle, serverMode);
		}
	}

	private void onNativeChatSessionListener(int chatSessionHandle, int msgHandle) {
		ChatSession session = null;
		try {
			session = getChatSession(new ChatSession(chatSessionHandle, this).getContactId());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Message msg = new Message(msgHandle); 
		final int N = mChatSessionListeners.beginBroadcast();
		for (int i = 0; i < N; i++) {
			IChatSessionListener listener = mChatSessionListeners.getBroadcastItem(i);
			try {
				listener.onListener(session, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mChatSessionListeners.finishBroadcast();
	}

	private void onNativeConnectionListener(int what, int code) {
		final int N = mConnectionListeners.beginBroadcast();
		for (int i = 0; i < N; i++) {
			IConnectionListener listener = mConnectionListeners.getBroadcastItem(i); 
			try {
				listener.onListener(what, code);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mConnectionListeners.finishBroadcast();
	}

	private void onNativeContactListListener(long groupId, byte[] contactIdBytes, int what) {
		if(what == IContactListListener.WHAT_DATA_READY) {
			status = ConnectionAdapter.STATUS_DATAREADY;
		}
		final int N = mContactListListeners.beginBroadcast();		
		String contactIds = null;
		if(contactIdBytes != null) {
			try {
				contactIds = new String(contactIdBytes, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < N; i++) {
			IContactListListener listener = mContactListListeners.getBroadcastItem(i); 
			try {
				listener.onListener(groupId, contactIds, what);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mContactListListeners.finishBroadcast();
	}

	private void onNativePresenceListener(byte[][] contactIds, int[] statuses, int[] client, byte[][] customText, int count) {
		final int N = mPresenceListeners.beginBroadcast();
		Presence ps[] = new Presence[statuses.length];
		for(int i=0;i<statuses.length;i++) {
			ps[i] = new Presence();
			try {
				ps[i].contactId = new String(contactIds[i], "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ps[i].status = (byte)statuses[i];
			ps[i].type = (byte)client[i];
			ps[i].count = count;
			if(customText[i] != null) {
				try {
					ps[i].signature = new String(customText[i], "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		for (int i = 0; i < N; i++) {
			IPresenceListener listener = mPresenceListeners.getBroadcastItem(i); 
			try {
				listener.onListener(ps);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mPresenceListeners.finishBroadcast();
	}

	private void registerNativeListener() {
		if(mHandle != 0)
		nRegisterListener(mHandle);
	}

	@Override
	public void registerChatSessionListener(IChatSessionListener listener) {
		if(listener != null)
			mChatSessionListeners.register(listener);
	}

	@Override
	public void registerConnectionListener(IConnectionListener listener) {
		if(listener != null)
			mConnectionListeners.register(listener);
	}

	@Override
	public void registerContactListListener(IContactListListener listener) {
		if(listener != null)
			mContactListListeners.register(listener);
	}

	@Override
	public void registerPresenceListener(IPresenceListener listener) {
		if(listener != null)
			mPresenceListeners.register(listener);
	}

	@Override
	public void unregisterChatSessionListener(IChatSessionListener listener) {
		if(listener != null)
			mChatSessionListeners.unregister(listener);
	}

	@Override
	public void unregisterConnectionListener(IConnectionListener listener) {
		if(listener != null)
			mConnectionListeners.unregister(listener);
	}

	@Override
	public void unregisterContactListListener(IContactListListener listener) {
		if(listener != null)
			mContactListListeners.unregister(listener);
	}

	@Override
	public void unregisterPresenceListener(IPresenceListener listener) {
		if(listener != null)
			mPresenceListeners.unregister(listener);
	}

	@Override
	public void rejectAddContact(String userId, String reason) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nRejectAddContact(mHandle, userId.getBytes("GBK"), reason.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}			
		}
	}

	@Override
	public int removeAllMessage() {
		synchronized (this) {
			if (mHandle == 0)
				return -1;

			return nRemoveAllMessage(mHandle);
		}
	}

	@Override
	public void removeBlack(String blackId) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nRemoveBlack(mHandle, blackId.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void removeContact(String contactId) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nRemoveContact(mHandle, contactId.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void removeFastReply(long id) {
		synchronized (this) {
			if (mHandle != 0)
				nRemoveFastReply(mHandle, id);
		}
	}

	@Override
	public void removeRecent(String contactId) {
		synchronized (this) {
			if (mHandle != 0) {
				// 空字符串时传 null 给本地层
				if (contactId.equals("")) {
					nRemoveRecentContact(mHandle, null);
				} else {
					try {
						nRemoveRecentContact(mHandle, contactId.getBytes("GBK"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void removeStranger(String contactId) {
		synchronized (this) {
			if (mHandle != 0) {
				// 空字符串时传 null 给本地层
				if (contactId.equals("")) {
					nRemoveStrangerContact(mHandle, null);
				} else {
					try {
						nRemoveStrangerContact(mHandle, contactId.getBytes("GBK"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void sendMessage(String contactId, String body) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nSendMessage(mHandle, contactId.getBytes("GBK"), body.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void sendVerifyInfo(String userId, String info, String extra) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nSendVerifyInfo(mHandle, userId.getBytes("GBK"), info.getBytes("GBK"), extra.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setHandle(int handle) {
		synchronized (this) {
			if (this.mHandle == 0)
				this.mHandle = handle;
		}
	}

	@Override
	public List getAllGroupList() {
		synchronized (this) {
			if (mHandle == 0)
				return null;
			if (mHandle == 0)
				return null;

			int[] groupHandles = nGetTopGroupHandles(mHandle);
			if (groupHandles == null)
				return null;
			List groupList = new ArrayList();
			for (int groupHandle : groupHandles) {
				groupList.add(new Group(groupHandle));
			}
			return groupList;
		}
	}

	@Override
	public List getBlackList() {
		if (mHandle == 0)
			return null;
		return getContactList(-11L);
	}
	
	@Override
	public ChatSession getChatSession(String contactId) {
		synchronized (this) {
			if (mHandle == 0){
				return null;
			}

			ChatSession ret = (ChatSession)sessions.get(contactId);
			if (ret == null) {
				try {
					ret = new ChatSession(nGetChatSession(mHandle, contactId.getBytes("GBK"), true), this);
					sessions.put(contactId, ret);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}
	}

	@Override
	public List getChatSessions() {
		synchronized (this) {
			if(mHandle == 0)
				return null;
			return new ArrayList<ChatSession>(sessions.values());
		}
	}

	@Override
	public List getContactList(long groupId) {
		synchronized (this) {
			if (mHandle == 0)
				return null;

			int hGrp = nGetGrpHandle(mHandle, groupId);
			if (hGrp == 0)
				return null;

			int[] contactHandles = nGetCntList(hGrp);
			if (contactHandles == null)
				return null;
			AliLog.log("IM Service", "getContactList"+contactHandles.length);
			List contactList = new ArrayList();
			for (int contactHandle : contactHandles) {
				contactList.add(0, new Contact(contactHandle));
			}
			return contactList;
		}
	}

	@Override
	public void getContactPortrait(String contactId) {
		if (contactId == null) {
			return;
		}
		synchronized (this) {
			if (mHandle == 0) {
				return;
			}
			try {
				nGetContactPortrait(mHandle, contactId.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getContactSignature(List userIds) {
		synchronized (this) {
			if ((mHandle == 0) || (userIds.size() == 0)) {
				return;
			}
			// 以 \u0001 分隔的联系人ID串
			Iterator iterator = userIds.iterator();
			StringBuilder builder = new StringBuilder();
			while (iterator.hasNext()) {
				builder.append((String) iterator.next());
				builder.append('\001');
			}
			byte[] userIdByte = null;
			try {
				userIdByte = builder.toString().getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			nGetContactSignature(mHandle, userIdByte, userIds.size());
		}
	}

	@Override
	public void getContactUDBProfile(String contactId) {
		if (contactId == null) {
			return;
		}
		synchronized (this) {
			if (mHandle == 0) {
				return;
			}
			try {
				nGetContactUDBProfile(mHandle, contactId.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getContactVerify(String userId, int verifyType) {
		if (userId == null) {
			return;
		}
		synchronized (this) {
			if (mHandle == 0) {
				return;
			}
			try {
				nGetContactVerify(mHandle, userId.getBytes("GBK"), verifyType);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IAccount getCurrentAccount() {
		synchronized (this) {
			if (mHandle == 0)
				return null;

			int hAcnt = nGetCurrentAccount(mHandle);
			if (hAcnt == 0)
				return null;

			return new Account(hAcnt);
		}
	}
	
	@Override
	public String getCurrentToken() {
		synchronized (this) {
			if (mHandle == 0)
				return null;

			byte[] token = nGetCurrentToken(mHandle);
			if (token == null)
				return null;
			try {
				return new String(token, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}	

	@Override
	public String getCurrentWebMD5() {
		synchronized (this) {
			if (mHandle == 0)
				return null;

			byte[] webMd5 = nGetCurrentWebMD5(mHandle);
			if (webMd5 == null)
				return null;
			try {
				return new String(webMd5, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}	

	@Override
	public List getFastReplyList() {
		synchronized (this) {
			if (mHandle == 0)
				return null;

			int[] replyHandles = nGetFastReplyList(mHandle);
			if (replyHandles == null)
				return null;

			List result = new ArrayList(replyHandles.length);
			FastReply fr;			
			Message msg;
			for (int msgHandle : replyHandles) {
				fr = new FastReply();
				msg = new Message(msgHandle);
				fr.id = msg.getId();
				fr.body = msg.getBody();
				result.add(fr);
			}
			return result;
		}
	}

	@Override
	public int getGroupCnt(long groupId) {
		List contacts = getContactList(groupId);
		if (contacts == null)
			return 0;
		else 
			return contacts.size();
	}

	@Override
	public int getGroupOnlineCnt(long groupId) {
		synchronized (this) {
			if (mHandle == 0)
				return -1;

			int hGrp = nGetGrpHandle(mHandle, groupId);
			if (hGrp == 0)
				return -1;

			return nGetOnlineNum(hGrp);
		}
	}

	int getHandle() {
		return mHandle;
	}

	@Override
	public String getOwner() {
		return accountId;
	}

	@Override
	public List getRecentContactList() {
		synchronized (this) {
			if (mHandle == 0)
				return null;
			return getContactList(-111L);
		}
	}

	@Override
	public int getStatus() {
		synchronized (this) {
			if (mHandle == 0)
				status = STATUS_INVALID;
			else
				status = nGetImStatus(mHandle);
			return status;
		}
	}	

	@Override
	public int getUnreadMsgCnt(long groupId) {
		synchronized (this) {
			if (mHandle == 0)
				return -1;

			return nGetUnreadMsgCnt(mHandle);
		}
	}

	@Override
	public void login(String accountId, String password, boolean logintype, int statusCode, boolean isCheckToken, boolean pluginEnable, boolean isOpenSocketChannel, boolean isSocketChannelSsl) {
		synchronized (this) {
			if (mHandle == 0) {
				mHandle = IMService.native_IAIM_Create();
				nRegisterListener(mHandle);
			}

			try {
				if(password.equals(""))
					nLogin(mHandle, accountId.getBytes("GBK"), null, logintype, statusCode, isCheckToken, pluginEnable, isOpenSocketChannel, isSocketChannelSsl);
				else
					nLogin(mHandle, accountId.getBytes("GBK"), password.getBytes("GBK"), logintype, statusCode, isCheckToken, pluginEnable, isOpenSocketChannel, isSocketChannelSsl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void logout(String accountId) {
		final int handle;
		synchronized (this) {
			handle = mHandle;
			if (mHandle == 0)
				return;

			mHandle = 0;
			status = STATUS_IDEL;
			// the sessions belong to the native instance deleted below
			sessions.clear();
		}

		// Release resources
		new Thread() {
			public void run() {
				nLogout(handle);
				nUnregisterListener(handle);
				IMService.native_IAIM_Delete(handle);
			}
		}.start();
	}

	@Override
	public void modifyFastReply(long id, String newValue) {
		synchronized (this) {
			if (mHandle != 0) {
				try {
					nModifyFastReply(mHandle, id, newValue.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	native void nAcceptAddContact(int handle, byte[] userId);
	native void nAddBlack(int handle, byte[] blackId);
	native void nAddContact(int handle, byte[] contactId);	
	native long nAddFastReply(int handle, byte[] body);
	native void nCancel(int handle);	
	native void nChangeSignature(int handle, byte[] content);
	native void nChangeStatus(int handle, int status);
	native void nChangeVerifyType(int handle, int verifyType);
	native void nChgServerMode(int handle, boolean serverMode);
	native int nCloseChatSession(int handle, int sessionHandle);
	native int[] nGetAccounts(int handle);	
	native int[] nGetBlackList(int handle);
	native int nGetChatSession(int handle, byte[] contactId, boolean create);
	native void nGetContactPortrait(int handle, byte[] contactId);
	native void nGetContactSignature(int handle, byte[] userIds, int count);
	native void nGetContactUDBProfile(int handle, byte[] contactId);
	native void nGetContactVerify(int handle, byte[] userId, int verifyType);
	native int nGetCurrentAccount(int handle);
	native byte[] nGetCurrentToken(int handle);
	native byte[] nGetCurrentWebMD5(int handle);
	native int[] nGetFastReplyList(int handle);
	native int nGetImStatus(int handle);
	native int[] nGetRecentList(int handle);
	native int[] nGetTopGroupHandles(int handle);
	native void nLogin(int handle, byte[] accountId, byte[] password, boolean loginType, int loginParam, boolean checkToken, boolean pluginEnable, boolean openSocketChannel, boolean socketChannelSsl);
	native void nLogout(int handle);
	native void nModifyFastReply(int handle, long id, byte[] body);
	native void nRejectAddContact(int handle, byte[] userId, byte[] reason);
	native int nRemoveAllMessage(int handle);
	native void nRemoveBlack(int handle, byte[] blackId);
	native void nRemoveContact(int handle, byte[] contactId);
	native void nRemoveFastReply(int handle, long id);
	native void nRemoveRecentContact(int handle, byte[] contactId);
	native void nRemoveStrangerContact(int handle, byte[] contactId);
	native void nSendMessage(int handle, byte[] contactId, byte[] body);
	native void nSendVerifyInfo(int handle, byte[] userId, byte[] info, byte[] extra);
	private native int nRegisterListener(int handle);
	native int nUnregisterListener(int handle);
	static native byte[] nGetAcntID(int handle);
	static native byte[] nGetAcntName(int handle);
	static native byte[] nGetAcntPhone(int handle);
	static native byte[] nGetSignature(int handle);
	static native int nGetAcntFlag(int handle);
	static native int nGetAcntHandle(int handle, byte[] cId);
	static native int nGetAcntStatus(int handle);
	static native int nGetAcntType(int handle);

	static native byte[] nGetCntID(int handle);
	static native byte[] nGetCntLastMsg(int handle);
	static native int nGetUnreadMsgCnt(int handle);
	static native byte[] nGetCntNick(int handle);
	static native int[] nGetCntList(int handle);
	static native int nGetCntFlag(int handle);
	static native int nGetCntHandle(int handle, byte[] cId);
	static native int nGetCntNum(int handle);
	static native int nGetCntParentGrp(int handle);
	static native byte[] nGetCntPinyin(int handle);	
	static native int nGetCntStatus(int handle);	
	static native int nGetCntType(int handle);	

	static native long ngetCntGrpID(int handle);
	static native long nGetGrpID(int handle);
	static native int[] nGetGrpList(int handle);
	static native byte[] nGetGrpName(int handle);
	static native int nGetGrpHandle(int handle, long grpId);
	static native int nGetOnlineNum(int handle);	
	static native int nGetParentGrp(int handle);
	static native boolean nIsPwdNull(int handle);		
}
