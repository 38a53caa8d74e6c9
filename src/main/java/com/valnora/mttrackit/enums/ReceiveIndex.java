/*
 * Kinds of event pushed from the tracker, delivered through ReceiveListener.onReceive.
 */
package com.valnora.mttrackit.enums;

public enum ReceiveIndex {
    InstrucIndex_ButtonPushed // 按键按下
}
