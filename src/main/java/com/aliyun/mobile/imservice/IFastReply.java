package com.aliyun.mobile.imservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 快捷回复: getFastReplyList 的元素, 用 IFastReply.Stub.asInterface 取得.
 */
public interface IFastReply extends IInterface {
	long getFastReplyId() throws RemoteException;
	String getFastReplyBody() throws RemoteException;

	public static abstract class Stub extends Binder implements IFastReply {
		public static IFastReply asInterface(IBinder obj) {
			return (IFastReply) obj;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
