package com.aliyun.mobile.imservice;

/**
 * 一条快捷回复, 由 ConnectionAdapter.getFastReplyList 填写.
 */
public class FastReply extends IFastReply.Stub {
	public long id;
	public String body;

	public long getFastReplyId() {
		return id;
	}

	public String getFastReplyBody() {
		return body;
	}
}
