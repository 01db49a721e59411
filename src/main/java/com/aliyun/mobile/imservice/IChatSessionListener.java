package com.aliyun.mobile.imservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 收到消息: session 是与发送者的会话, msg 的 getType() 区分普通, 系统和离线消息 (见 Message).
 */
public interface IChatSessionListener extends IInterface {
	void onListener(ChatSession session, Message msg) throws RemoteException;

	public static abstract class Stub extends Binder implements IChatSessionListener {
		public IBinder asBinder() {
			return this;
		}
	}
}
