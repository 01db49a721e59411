package com.aliyun.mobile.imservice;

/**
 * 引擎中的一个联系人 (句柄), 从当前账号看到的样子. getFlag() 是 FLAG_* 的组合.
 * 资料 (性别, 年龄, 地区) 在 getContactUDBProfile 的 WHAT_PROFILE 事件之后可读.
 */
public class Contact {
	public static final int FLAG_FRIEND = 1;
	public static final int FLAG_BLACK = 2;
	public static final int FLAG_STRANGER = 4;

	public String contactId;
	private int mHandle;

	public Contact(int handle) {
		mHandle = handle;
		contactId = Message.str(ConnectionAdapter.nGetCntID(handle));
	}

	/**
	 * 任意账号 (也可以是自己或陌生人) 在 connection 当前账号看来的联系人; 没有这个账号或未登录时为 null.
	 */
	public static Contact find(IConnection connection, String contactId) {
		ConnectionAdapter adapter = (ConnectionAdapter) connection;
		int handle = adapter.getHandle() == 0 ? 0 : ConnectionAdapter.nGetCntHandle(adapter.getHandle(), contactId.getBytes(Message.GBK));
		return handle == 0 ? null : new Contact(handle);
	}

	public String getNick() {
		return Message.str(ConnectionAdapter.nGetCntNick(mHandle));
	}

	public int getStatus() {
		return ConnectionAdapter.nGetCntStatus(mHandle);
	}

	public int getFlag() {
		return ConnectionAdapter.nGetCntFlag(mHandle);
	}

	public long getGroupId() {
		return ConnectionAdapter.ngetCntGrpID(mHandle);
	}

	public String getSignature() {
		return Message.str(ConnectionAdapter.nGetSignature(mHandle));
	}

	/** 0 未知, 1 男, 2 女 */
	public int getGender() {
		return nGetCntGender(mHandle);
	}

	public int getAge() {
		return nGetCntAge(mHandle);
	}

	/** 地区代码 */
	public int getRegion() {
		return nGetCntRegion(mHandle);
	}

	static native int nGetCntGender(int handle);
	static native int nGetCntAge(int handle);
	static native int nGetCntRegion(int handle);
}
