/*
 * Holds refresh kind codes 0x00 to 0x03 and one callback telling a listener to reload data; the
 * callback itself takes no kind.
 */
package com.dradetor.mobileim.listener;

public interface DataRefreshListener {
    /**
     * 刷新所有数据
     */
    public static int REFRESH_ALL =0x00;
    /**
     * 刷新客户信息
     */
    public static int REFRESH_CONTACTS=0x01;
    /**
     * 刷新所有客户的历史消息
     */
    public static int REFRESH_MESSAGES=0x02;
    /**
     * 刷新自己的状态
     */
    public static int REFRESH_STATUS=0x03;
    /**
     * 通知刷新数据
     */
    public void onDataRefreshed();

}
