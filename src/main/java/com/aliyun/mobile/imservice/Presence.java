package com.aliyun.mobile.imservice;

/**
 * 一个联系人的在线状态: status 是状态值, type 是客户端类型, count 是同一次通知中的条数, signature 是签名.
 */
public class Presence {
	public String contactId;
	public int status;
	public int type;
	public int count;
	public String signature;
}
