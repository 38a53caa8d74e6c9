package com.valnora.mttrackit.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Scanner for API 18 to 20, using BluetoothAdapter.startLeScan. Results arrive on a binder thread
 * and are posted to the main thread, to the listener set at delivery time.
 */
public class JellyBeanScanner {

    private static JellyBeanScanner instance;

    private ScanResultListener scanResultListener;

    private Handler handler = new Handler(Looper.getMainLooper());

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanResultListener listener = scanResultListener;
                    if (listener != null) {
                        listener.onScanResult(device, rssi, scanRecord);
                    }
                }
            });
        }
    };

    private JellyBeanScanner() {
    }

    public static synchronized JellyBeanScanner getinstance(Context context) {
        if (instance == null) {
            instance = new JellyBeanScanner();
        }
        return instance;
    }

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    /**
     * Restarts the scan if one is running, so repeated calls never stack callbacks.
     */
    public void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.stopLeScan(leScanCallback);
            adapter.startLeScan(leScanCallback);
        }
    }

    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
        }
    }
}
