/*
 * Callbacks for being kicked off by another login, losing the network, reconnecting and automatic
 * login.
 */
package com.dradetor.mobileim.listener;

public interface OfflineListener {

    /**
     * 账号在其他地方登录
     */
    void onKickedOffline();

    /**
     * 掉网
     */
    void onNetworkLost();

    /**
     * 重连中
     */
    void onReconnecting();

    /**
     * 自动登陆
     */
    void onOfflineLogin();
}
