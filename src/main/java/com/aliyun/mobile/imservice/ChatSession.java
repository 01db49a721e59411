package com.aliyun.mobile.imservice;

import android.os.RemoteException;

/**
 * 与一个联系人的会话 (句柄), 由 ConnectionAdapter.getChatSession 取得.
 */
public class ChatSession {
	private int mHandle;
	private ConnectionAdapter mConnection;

	public ChatSession(int handle, ConnectionAdapter connection) {
		mHandle = handle;
		mConnection = connection;
	}

	public String getContactId() throws RemoteException {
		return Message.str(nGetSessionCntID(mHandle));
	}

	public void close() throws RemoteException {
		synchronized (mConnection) {
			mConnection.sessions.remove(getContactId());
			if (mConnection.getHandle() != 0)
				mConnection.nCloseChatSession(mConnection.getHandle(), mHandle);
		}
	}

	static native byte[] nGetSessionCntID(int handle);
}
