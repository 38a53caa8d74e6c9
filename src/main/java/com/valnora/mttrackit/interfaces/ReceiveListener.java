package com.valnora.mttrackit.interfaces;

import com.valnora.mttrackit.enums.ReceiveIndex;

/**
 * 定义tracker上推送过来的状态，例如，按键点击响应，下面扩展
 */
public interface ReceiveListener {
    /**
     * tracker的按键点击响应事件
     */
    void onReceive(ReceiveIndex receiveIndex);
}
