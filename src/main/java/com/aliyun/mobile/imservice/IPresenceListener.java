package com.aliyun.mobile.imservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 联系人的在线状态和签名变化. 每个 Presence 带有完整的状态和签名.
 */
public interface IPresenceListener extends IInterface {
	void onListener(Presence[] presences) throws RemoteException;

	public static abstract class Stub extends Binder implements IPresenceListener {
		public IBinder asBinder() {
			return this;
		}
	}
}
