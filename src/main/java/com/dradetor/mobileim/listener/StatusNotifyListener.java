package com.dradetor.mobileim.listener;

import com.dradetor.mobileim.model.SubscribeMsgModel;
import com.dradetor.mobileim.xml.StatusType;

/**
 * Own-status changes use StatusType pairs; contact changes come as ints, StatusType pairs or text.
 */
public interface StatusNotifyListener {
	/**
	 * 用户在线状态改变的事件通知
	 * @param oldStatusType 原有状态
	 * @param newStatusType 改变后状态
	 */
	void onStatusTypeChanged(StatusType oldStatusType, StatusType newStatusType);

	/**
	 * 客户在线状态改变的事件通知
	 * @param contactId 客户id
	 * @param newState 改变后状态
	 */
	void onContactStatusChanged(String contactId, int newState);

	/**
     * 客户在线状态改变的事件通知
     * @param contactId 客户id
     * @param oldStatusType 原状态
     * @param newStatusType 改变后状态
     */
    void onContactStatusTypeChanged(String contactId, StatusType oldStatusType, StatusType newStatusType);


	/**
	 * status is the contact's status; signature changes arrive through onContactStatusTextChanged.
	 */
	void onContactStatusWithTextChanged(String contactId, String text, int status);
	
	/**
	 * @param contactId
	 * @param oldText
	 * @param newText 签名
	 */
	void onContactStatusTextChanged(String contactId, String oldText, String newText);

	/**
	 * 客户订阅状态改变的事件通知
	 * @param subMsg 客户订阅对象
	 */
	void onSubscribeMessage(SubscribeMsgModel subMsg);
	
	void onStatusCountChanged(int count);
	
	/**
	 * contactId identifies the contact; status is its new status, offline notices included.
	 */
	void onContactOnline(String contactId, int status);
	
	void onContactOffline(String contactId, int status);
	void onNotifyStateChanged(boolean isStop,int timerType);
}
