/*
 * Receives every event from the shared GATT callback in BaseBleManager, one method per callback,
 * for all connected devices. Read and write results arrive before the next queued request starts.
 * Characteristic-changed, RSSI, reliable-write and service-discovery events do not touch the
 * queue, and status values come straight from the platform.
 */
package com.valnora.mttrackit.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface BluetoothListener {
    void onCharacterChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onCharacterRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void onCharacterWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void onConnectStateChange(BluetoothGatt gatt, int status, int newState);

    void onDescripterRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    void onDescripterWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);

    void onReliableWriteCompleted(BluetoothGatt gatt, int status);

    void onServiceDiscover(BluetoothGatt gatt, int status);
}
