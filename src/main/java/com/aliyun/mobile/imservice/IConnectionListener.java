package com.aliyun.mobile.imservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 连接事件: what 是新的连接状态 (ConnectionAdapter.STATUS_*), code 是原因码 (下面的 CODE_*).
 * 登录成功: (STATUS_LOGINOK, CODE_OK); 登录失败: (STATUS_IDEL, CODE_BAD_PASSWORD 或 CODE_NO_ACCOUNT);
 * 被其他连接挤下线: (STATUS_IDEL, CODE_KICKED); 注销: (STATUS_IDEL, CODE_OK).
 */
public interface IConnectionListener extends IInterface {
	public static final int CODE_OK = 0;
	public static final int CODE_BAD_PASSWORD = 1;
	public static final int CODE_NO_ACCOUNT = 2;
	public static final int CODE_KICKED = 3;

	void onListener(int what, int code) throws RemoteException;

	public static abstract class Stub extends Binder implements IConnectionListener {
		public IBinder asBinder() {
			return this;
		}
	}
}
