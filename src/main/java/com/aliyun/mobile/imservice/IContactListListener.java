package com.aliyun.mobile.imservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 联系人列表事件: groupId 是相关分组的 id (没有时为 0), contactIds 是以 '\001' 分隔的联系人 id 串, what 是下面的 WHAT_*.
 * 登录后每个分组一条 WHAT_GROUP, 然后 WHAT_DATA_READY (100, 数据就绪).
 */
public interface IContactListListener extends IInterface {
	/** 登录后一个分组的联系人 */
	public static final int WHAT_GROUP = 1;
	/** 联系人已加入 groupId 分组 (加好友成功, 或对方接受了验证) */
	public static final int WHAT_ADDED = 2;
	/** 联系人已删除 */
	public static final int WHAT_REMOVED = 3;
	/** 已加入黑名单 */
	public static final int WHAT_BLACK_ADDED = 4;
	/** 已移出黑名单 */
	public static final int WHAT_BLACK_REMOVED = 5;
	/** 对方需要身份验证, 用 sendVerifyInfo 发送验证信息 */
	public static final int WHAT_NEED_VERIFY = 6;
	/** 对方拒绝被添加 (或拒绝了验证请求) */
	public static final int WHAT_ADD_REFUSED = 7;
	/** getContactUDBProfile 的资料已到, 从 Contact 的 getGender/getAge/getRegion 读取 */
	public static final int WHAT_PROFILE = 8;
	/** 陌生人或最近联系人列表有变化 */
	public static final int WHAT_LIST_CHANGED = 10;
	public static final int WHAT_DATA_READY = 100;

	void onListener(long groupId, String contactIds, int what) throws RemoteException;

	public static abstract class Stub extends Binder implements IContactListListener {
		public IBinder asBinder() {
			return this;
		}
	}
}
