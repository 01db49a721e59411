package com.dradetor.mobileim.listener;

/**
 * DbFull的异常的监听
 *
 */
public interface DbFullListener {
}
