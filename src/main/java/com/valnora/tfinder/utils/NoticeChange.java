/*
 * Shared Observable that hands each Notice passed to notifyDataChange to all registered observers.
 */
package com.valnora.tfinder.utils;

import com.valnora.tfinder.models.Notice;

import java.util.Observable;

/**
 * 蓝牙/网络/GPS 状态变化的被观察者, 观察者收到的 arg 是 Notice
 */
public class NoticeChange extends Observable {

    private static final NoticeChange instance = new NoticeChange();

    public static NoticeChange getInstance() {
        return instance;
    }

    public void notifyDataChange(Notice notice) {
        // Without setChanged, Observable's notifyObservers would skip every observer.
        setChanged();
        notifyObservers(notice);
    }
}
