package com.dradetor.mobileim.listener;

/**
 * Both success and failure report an error code alongside the account key nodeKey.
 */
public interface LoginStatusListener {

    /**
     * 登录成功
     * @param nodeKey 账号
     * @param errCode 错误码
     */
    void onLoginSucceeded(String nodeKey, int errCode);

    /**
     * 登录失败
     * @param nodeKey 账号
     * @param errCode 错误码
     */
    void onLoginFailed(String nodeKey, int errCode);

    /**
     * 登录状态变化
     * @param nodeKey 账号
     * @param lastState 原有状态
     */
    void onLoginStatusChanged(String nodeKey, int lastState);
}
