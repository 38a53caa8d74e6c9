package com.valnora.tfinder.utils;

import java.util.Observer;

/**
 * 状态变化的观察者, 由 NoticeChange 通知
 */
public abstract class NoticeWatcher implements Observer {
}
