package com.aliyun.mobile.imservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 快捷回复: getFastReplyList 的元素, 用 IFastReply$Stub.asInterface 取得.
 */
public interface IFastReply extends IInterface {
	long getFastReplyId() throws RemoteException;
	String getFastReplyBody() throws RemoteException;
}
