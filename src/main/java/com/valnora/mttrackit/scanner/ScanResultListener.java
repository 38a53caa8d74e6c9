package com.valnora.mttrackit.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * Receives every advertisement a scanner sees, duplicates included, on the main thread.
 */
public interface ScanResultListener {
    /**
     * @param scanRecord the raw advertising and scan-response bytes
     */
    void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);
}
