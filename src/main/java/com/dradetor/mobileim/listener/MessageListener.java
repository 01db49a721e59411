package com.dradetor.mobileim.listener;

import com.dradetor.mobileim.model.ContactMessageModel;
import com.dradetor.mobileim.model.ContactModel;

/**
 * onMessageReceivedWithFlag adds whether the message went out, and onUnreadCountChanged
 * reports a contact's new unread total.
 */
public interface MessageListener
{

    /**
     * 消息发送的通知
     * @param contactId 收消息的客户id
     */
    void onMessageSent(String contactId);

    /**
     * 消息接收的通知
     * @param contact 发送消息的客户信息modle(具体看ContactModel定义)
     * @param message 客户发送的消息Model(具体看ContactMessageModel定义)
     */
    void onMessageReceived(ContactModel contact, ContactMessageModel message);

    /**
     * 消息接收的通知
     * @param contact 发送消息的客户信息modle(具体看ContactModel定义)
     * @param message 客户发送的消息Model(具体看ContactMessageModel定义)
     * @param sent 消息是否已发出
     */
    void onMessageReceivedWithFlag(ContactModel contact,ContactMessageModel message, boolean sent);

    /**
     * 未读消息的数量改变回调
     * @param id 发送消息的客户id
     * @param unreadCount 未读消息数量
     */
    void onUnreadCountChanged(String id,int unreadCount);
}
