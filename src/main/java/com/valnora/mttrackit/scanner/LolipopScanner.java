package com.valnora.mttrackit.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Scanner for API 21 and later, using BluetoothLeScanner. Results are posted to the main thread
 * and handed to the listener set at delivery time, so a listener set right after startScan still
 * gets the first results.
 */
public class LolipopScanner {

    private static LolipopScanner instance;

    private ScanResultListener scanResultListener;

    private Handler handler = new Handler(Looper.getMainLooper());

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanResultListener listener = scanResultListener;
                    if (listener != null) {
                        ScanRecord record = result.getScanRecord();
                        listener.onScanResult(result.getDevice(), result.getRssi(), record == null ? null : record.getBytes());
                    }
                }
            });
        }
    };

    private LolipopScanner() {
    }

    public static synchronized LolipopScanner getinstance(Context context) {
        if (instance == null) {
            instance = new LolipopScanner();
        }
        return instance;
    }

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    /**
     * Restarts the scan if one is running, so repeated calls never stack callbacks. Does nothing
     * while Bluetooth is off.
     */
    public void startScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner.startScan(scanCallback);
        }
    }

    public void stopScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    // Null while the adapter is off or missing.
    private BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }
}
