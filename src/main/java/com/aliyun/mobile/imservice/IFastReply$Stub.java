package com.aliyun.mobile.imservice;

import android.os.Binder;
import android.os.IBinder;

public abstract class IFastReply$Stub extends Binder implements IFastReply {
	public static IFastReply asInterface(IBinder obj) {
		return (IFastReply) obj;
	}

	public IBinder asBinder() {
		return this;
	}
}
