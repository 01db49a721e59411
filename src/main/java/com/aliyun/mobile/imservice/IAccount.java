package com.aliyun.mobile.imservice;

/**
 * 当前登录的账号 (ConnectionAdapter.getCurrentAccount).
 */
public interface IAccount {
	String getName();
	String getPhone();
	String getSignature();
	int getFlag();
	int getStatus();
	int getType();
}
