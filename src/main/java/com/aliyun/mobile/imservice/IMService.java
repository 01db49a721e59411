package com.aliyun.mobile.imservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

/**
 * 即时通讯服务, 运行在应用的进程中. 客户端用 bindService 绑定, Intent 的 extra EXTRA_ACCOUNT_ID ("accountId") 指明账号;
 * onBind 返回该账号的 ConnectionAdapter (IConnection.Stub.asInterface 取得 IConnection).
 * 系统按 Intent (不含 extra) 缓存 onBind 的结果, 所以换账号前要先解除绑定.
 */
public class IMService extends Service {
	public static final String EXTRA_ACCOUNT_ID = "accountId";

	static {
		System.loadLibrary("imservice");
	}

	HashMap connections = new HashMap();

	@Override
	public IBinder onBind(Intent intent) {
		String accountId = intent.getStringExtra(EXTRA_ACCOUNT_ID);
		ConnectionAdapter connection = (ConnectionAdapter) connections.get(accountId);
		if (connection == null) {
			connection = new ConnectionAdapter(accountId, native_IAIM_Create());
			connections.put(accountId, connection);
		}
		return connection;
	}

	static native int native_IAIM_Create();
	static native void native_IAIM_Delete(int handle);
}
