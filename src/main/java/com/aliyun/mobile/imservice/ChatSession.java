package com.aliyun.mobile.imservice;

import android.os.RemoteException;

/**
 * 与一个联系人的会话 (句柄), 由 ConnectionAdapter.getChatSession 取得.
 */
public class ChatSession {
	private int mHandle;

	public ChatSession(int handle, ConnectionAdapter connection) {
		mHandle = handle;
	}

	public String getContactId() throws RemoteException {
		return Message.str(nGetSessionCntID(mHandle));
	}

	static native byte[] nGetSessionCntID(int handle);
}
