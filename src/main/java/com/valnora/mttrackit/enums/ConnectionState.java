/*
 * Link states of a tracker, as passed to the MTTrackerListener and TrackerManagerListener
 * callbacks.
 */
package com.valnora.mttrackit.enums;

public enum ConnectionState {
    DeviceLinkStatus_Connecting, //连接中
    DeviceLinkStatus_Connected, //已连接
    DeviceLinkStatus_ConnectFailed, //连接失败
    DeviceLinkStatus_Disconnect,    //断开连接
}
