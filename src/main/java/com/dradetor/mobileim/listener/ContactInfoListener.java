package com.dradetor.mobileim.listener;

/**
 * Notified when a contact's info changes, optionally with a change type.
 */
public interface ContactInfoListener {
    /**
     * 客户信息变化的通知
     * @param contactId 客户的id
     */
    public void onContactInfoChanged(String contactId);

    /**
     * 客户信息变化的通知
     * @param contactId 客户的id
     * @param type 信息变化的类型
     */
    public void onContactInfoChangedWithStatus(String contactId,int type);
}
