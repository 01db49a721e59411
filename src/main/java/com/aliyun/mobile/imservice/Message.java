package com.aliyun.mobile.imservice;

import java.nio.charset.Charset;

/**
 * 引擎中的一条消息 (句柄). getType() 的取值:
 * TYPE_CHAT (0) 普通聊天消息;
 * TYPE_SYSTEM (1) 系统消息, 正文形如 "时间||标题||内容" (时间为 yyyyMMddHHmmss 或 HHmmss), 由应用保存;
 * TYPE_OFFLINE (2) 离线时收到的留言, 登录后送达.
 * 系统消息和离线留言同样经 IChatSessionListener 送达; 系统消息的 getFrom() 是相关的账号, 服务器通知为 "".
 * 快捷回复在引擎中也是消息: getId() 和 getBody() 是它的 id 和内容.
 */
public class Message {
	public static final int TYPE_CHAT = 0;
	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_OFFLINE = 2;

	static final Charset GBK = Charset.forName("GBK");

	private int mHandle;

	public Message(int handle) {
		mHandle = handle;
	}

	static String str(byte[] bytes) {
		return bytes == null ? null : new String(bytes, GBK);
	}

	public long getId() {
		return nGetMsgId(mHandle);
	}

	public String getBody() {
		return str(nGetMsgBody(mHandle));
	}

	/** 发送时间, 毫秒 */
	public long getTime() {
		return nGetMsgTime(mHandle);
	}

	public int getType() {
		return nGetMsgType(mHandle);
	}

	public String getFrom() {
		return str(nGetMsgFrom(mHandle));
	}

	public boolean isRead() {
		return nIsMsgRead(mHandle);
	}

	public void setRead(boolean read) {
		nSetMsgRead(mHandle, read);
	}

	static native long nGetMsgId(int handle);
	static native byte[] nGetMsgBody(int handle);
	static native long nGetMsgTime(int handle);
	static native int nGetMsgType(int handle);
	static native byte[] nGetMsgFrom(int handle);
	static native boolean nIsMsgRead(int handle);
	static native void nSetMsgRead(int handle, boolean read);
}
