/*
 * Three states: powered on, powered off, or no Bluetooth support on the hardware.
 */
package com.valnora.mttrackit.enums;

/**
 * 手机蓝牙状态
 */

public enum BluetoothState {
    BluetoothStatePowerOn,
    BluetoothStatePowerOff,
    BluetoothStateNotSupported
}
