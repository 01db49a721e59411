package com.aliyun.mobile.imservice;

/**
 * 引擎中的账号 (句柄). getName() 是昵称, getPhone() 是绑定的手机号, getFlag() 非 0 表示绑定账号.
 */
public class Account implements IAccount {
	private int mHandle;

	public Account(int handle) {
		mHandle = handle;
	}

	public String getName() {
		return Message.str(ConnectionAdapter.nGetAcntName(mHandle));
	}

	public String getPhone() {
		return Message.str(ConnectionAdapter.nGetAcntPhone(mHandle));
	}

	public String getSignature() {
		return Message.str(ConnectionAdapter.nGetSignature(mHandle));
	}

	public int getFlag() {
		return ConnectionAdapter.nGetAcntFlag(mHandle);
	}

	public int getStatus() {
		return ConnectionAdapter.nGetAcntStatus(mHandle);
	}

	public int getType() {
		return ConnectionAdapter.nGetAcntType(mHandle);
	}
}
