package com.aliyun.mobile.imservice;

/**
 * 引擎中的一个联系人分组 (句柄). 特殊分组的 id: -11 黑名单, -111 最近联系人, ID_STRANGER 陌生人.
 */
public class Group {
	public static final long ID_STRANGER = -1L;

	private int mHandle;

	public Group(int handle) {
		mHandle = handle;
	}

	public long getId() {
		return ConnectionAdapter.nGetGrpID(mHandle);
	}

	public String getName() {
		return Message.str(ConnectionAdapter.nGetGrpName(mHandle));
	}
}
