package com.aliyun.mobile.imservice;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎中的一个联系人分组 (句柄). 特殊分组的 id: ID_BLACK 黑名单, ID_RECENT 最近联系人, ID_STRANGER 陌生人.
 */
public class Group {
	public static final long ID_BLACK = -11L;
	public static final long ID_RECENT = -111L;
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

	public List<Contact> getContactList() {
		List<Contact> list = new ArrayList<Contact>();
		for (int c : ConnectionAdapter.nGetCntList(mHandle)) {
			list.add(new Contact(c));
		}
		return list;
	}
}
