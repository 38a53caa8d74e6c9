/*
 * Finds nearby trackers from BLE advertisements, runs each one through a connect-and-bind
 * handshake, then turns its encrypted notifications into callbacks. Scan results flow from the
 * platform scanner into a list that is reported once a second, while results from already-bound
 * trackers start a connection instead. A connection moves through the STATE_ constants: GATT
 * connect, service discovery with notifications enabled, reading and checking the device key,
 * writing an app key, sending the password, and a bind reply that marks it connected.
 * connectionMap and connectionStates hold the tracker and its current step for each MAC address.
 * The GATT callbacks post their work to one Handler and read and update these maps there.
 */
package com.valnora.mttrackit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valnora.mttrackit.base.BaseBleManager;
import com.valnora.mttrackit.base.BluetoothListener;
import com.valnora.mttrackit.enums.BluetoothState;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.enums.FinderVersionEnum;
import com.valnora.mttrackit.enums.ReceiveIndex;
import com.valnora.mttrackit.enums.TrackerModel;
import com.valnora.mttrackit.interfaces.ConnectionStateCallback;
import com.valnora.mttrackit.interfaces.MTTrackerListener;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.mttrackit.interfaces.ReceiveListener;
import com.valnora.mttrackit.interfaces.ScanTrackerCallback;
import com.valnora.mttrackit.interfaces.TrackerManagerListener;
import com.valnora.mttrackit.scanner.JellyBeanScanner;
import com.valnora.mttrackit.scanner.LolipopScanner;
import com.valnora.mttrackit.scanner.ScanResultListener;
import com.valnora.mttrackit.utils.AESTools;
import com.valnora.mttrackit.utils.FrameUtils;
import com.valnora.mttrackit.utils.LogUtils;
import com.valnora.mttrackit.utils.Tools;
import com.valnora.mttrackit.utils.TrackerConstans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton obtained through getInstance. Trackers created by bindMTTracker have
 * active set and report connection changes to listeners. Those connected through bindingVerify
 * report to the single stored ConnectionStateCallback instead.
 */
public class MTTrackerManager {


    public BluetoothState state;
    /**
     * Trackers found by the current scan, in the order they were first seen. It is cleared by
     * startScan and handed to the scan callback once a second.
     */
    public LinkedList<MTTracker> scannedTrackers = new LinkedList<>();

    /**
     * Password sent with bind command 19 for every binding. A null or empty value makes the bind
     * step fail with error 62015.
     */
    private String password;

    /**
     * Trackers the app has bound. A scan result whose MAC matches one of these, ignoring case,
     * starts a connection instead of being listed. The whole list is passed to the manager
     * listener on each RSSI update.
     */
    public ArrayList<MTTracker> bindTrackers = new ArrayList<>();
    /**
     * Read only at its head by PendingConnectRunnable, which peeks and connects that tracker
     * without removing it.
     */
    final Queue<MTTracker> pendingTrackers = new LinkedList<>();

    private ScanTrackerCallback scanCallback;

    /**
     * The single callback for bindingVerify connections. A newer bindingVerify call replaces it,
     * so only the latest caller hears about inactive trackers.
     */
    private ConnectionStateCallback connectionStateCallback;

    /**
     * Shared callback for the unbind (command 20) reply. Each unBindMTTracker call replaces it,
     * and the reply is dropped while it is null.
     */
    private OperationCallback operationCallback;

    private TrackerManagerListener managerListener;

    /**
     * Tied to the Looper of the thread that constructs the singleton. The GATT callbacks post here
     * so the maps are updated in order on that one thread.
     */
    private Handler handler = new Handler();

    private static MTTrackerManager instance;

    /**
     * Set only when the singleton is first built. Contexts passed to later getInstance calls are
     * ignored.
     */
    private static Context context;

    /**
     * Tracker per MAC for connections in progress or established. A present key makes
     * connectTracker and bindingVerify skip a second connect attempt.
     */
    private HashMap<String, MTTracker> connectionMap = new HashMap<>();
    /**
     * Current handshake step per MAC, one of the STATE_ values below. It is removed together with
     * the connectionMap entry when a connection fails or ends.
     */
    private HashMap<String, Integer> connectionStates = new HashMap<>();

    /**
     * Handshake steps in order: CONNECTING after the connect call, DISCOVERING once GATT links,
     * READ_DEVICE_KEY after notifications are set up, WRITE_KEY once the device key checks out,
     * BINDING after the app key write succeeds, and CONNECTED after a successful bind reply. The
     * negative values are written just before the entry is removed.
     */
    private int STATE_IDLE = 0;
    private int STATE_CONNECTING = 1;
    private int STATE_DISCOVERING = 2;
    private int STATE_READ_DEVICE_KEY = 3;
    private int STATE_WRITE_KEY = 4;
    private int STATE_BINDING = 5;
    private int STATE_CONNECTED = 6;
    private int STATE_DISCONNECTED = -1;
    private int STATE_CONNECT_FAILED = -2;


    /**
     * Reports the scanned list every 1000 ms by reposting itself. It runs until stopScan removes
     * it, and each startScan call posts one more loop.
     */
    private Runnable scanReportRunnable = new Runnable() {

        @Override
        public void run() {
            if (scanCallback != null) {
                scanCallback.onScannedTracker(scannedTrackers);
            }
            handler.postDelayed(scanReportRunnable, 1000);
        }
    };


    protected Handler rssiHandler = new Handler();
    /**
     * Every 3000 ms, asks the GATT of each connected tracker for its RSSI; the values arrive in
     * onReadRemoteRssi. The constructor starts it by posting to handler, and from then on it
     * reposts itself on rssiHandler.
     */
    protected Runnable rssiRunnable = new Runnable() {

        @Override
        public void run() {
            Set<String> addresses = connectionMap.keySet();
            Iterator<String> iterator = addresses.iterator();
            while (iterator.hasNext()) {
                String address = iterator.next();
                int status = connectionStates.get(address);
                // Trackers still mid-handshake are not polled.
                if (status == STATE_CONNECTED) {
                    // GATT objects are looked up in the map of BaseBleManager under the same MAC
                    // key, and a missing one is skipped.
                    BluetoothGatt gatt = BaseBleManager.bluetoothGatts.get(address);
                    if (gatt != null) {
                        gatt.readRemoteRssi();
                    }
                }
            }
            rssiHandler.postDelayed(rssiRunnable, 3000);
        }
    };

    /**
     * Static MAC-to-tracker index of scannedTrackers, used to tell a new advertiser from a repeat.
     * It is cleared along with the list in startScan.
     */
    private static HashMap<String, MTTracker> scannedTrackerMap = new HashMap<>();

    /**
     * Receives GATT events from BaseBleManager for every connection and drives the handshake. Each
     * method captures what it needs and posts the work to handler.
     */
    private BluetoothListener gattListener = new BluetoothListener() {
        // Handles notifications on the command characteristic. The payload is decrypted with the
        // tracker's cipher key; byte 2 is the command and byte 3 its status or value.
        // Notifications from MACs not in connectionMap are dropped before anything is posted.
        @Override
        public void onCharacterChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {

            LogUtils.printProcess("onCharacterChanged " + Arrays.toString(characteristic.getValue()));
            Log.e("onCharacterChanged ", Arrays.toString(characteristic.getValue()));

            final String address = gatt.getDevice().getAddress();
            final MTTracker tracker = connectionMap.get(address);
            if (tracker == null)
                return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    byte[] data = characteristic.getValue();
                    byte[] key = tracker.getCipherKey();

                    try {
                        // A decryption error drops the notification without calling any callback.
                        data = AESTools.decrypt(key, data);
                        LogUtils.printProcess("onCharacterChanged " + Tools.bytesToHexString(data) + " " + Arrays.toString(data) + " " + address);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Example: a decrypted reply with data[2] = 19 and data[3] = 0 is a successful
                    // bind. One with data[2] = 40 and data[3] = 13 sets sensitivity level 2.
                    switch (data[2]) {
                        case 19: { // bind
                            // The bind reply only counts while the handshake is at STATE_BINDING,
                            // so a late or repeated reply on a connected link changes nothing.
                            Integer status = connectionStates.get(address);
                            if (data[3] == 0) {
                                LogUtils.e("onCharacterChanged", "bind success");
                                if (status != null && status == STATE_BINDING) {
                                    // Marks the link connected first, then queries the alarm ring
                                    // and reads the firmware version, whose result arrives in
                                    // onCharacterRead.
                                    onConnected(address);
                                    tracker.queryDeviceAlarmRing();
                                    LogUtils.e("onCharacterChanged", "start read firmware version !");

                                    BaseBleManager.getInstance().readCharacteristic(address, TrackerConstans.firmwareVersionService, TrackerConstans.firmwareVersionCharact);
                                }

                            } else {
                                if (status != null && status == STATE_BINDING) {
                                    LogUtils.e("onCharacterChanged", "password validate error");
                                    // A nonzero status means the device rejected the password. The
                                    // link is torn down and reported as failed with code 6209.
                                    onConnectFailed(address, new TrackerException(6209, "password validate error"));
                                }
                            }
                            break;
                        }

                        case 20: {
                            // Unbind replies go to the single operationCallback from
                            // unBindMTTracker. With no callback, the reply is ignored, including
                            // the disconnect on success.
                            if (operationCallback == null) {
                                return;
                            }
                            if (data[3] == 0x00) {
                                LogUtils.e("onCharacterChanged", "delete bound success");
                                // On success, the tracker is dropped from bindTrackers and the
                                // maps, and its GATT link is closed, before the callback runs.
                                disconnect(tracker);
                                operationCallback.onOperation(true, null);
                            } else {
                                LogUtils.e("onCharacterChanged", "delete bound failed");
                                operationCallback.onOperation(false, new TrackerException(62013, "operation fail"));
                            }
                            break;

                        }

                        case 5:
                        case 30:
                        case 32: {
                            // Commands 5, 30 and 32 answer only with a status, which goes to the
                            // next callback pending on the tracker. If no callback is pending, the
                            // reply is ignored.
                            OperationCallback callback = tracker.pollCallback();
                            if (callback == null)
                                return;
                            if (data[3] == 0x00) {
                                callback.onOperation(true, null);
                            } else {
                                callback.onOperation(false, new TrackerException(62013, "operation fail"));
                            }
                            break;
                        }

                        case 0x0D: { //button pushed
                            // A value of 1 in this notification is not reported as a button push;
                            // any other value is.
                            if (data[3] != 0x01) {
                                ReceiveListener listener = tracker.getReceiveListener();
                                if (null != listener)
                                    listener.onReceive(ReceiveIndex.InstrucIndex_ButtonPushed);
                            }
                            break;
                        }


                        case 35: {
                            boolean result = data[3] == 0;
                            LogUtils.printResult(address + " set alarm type: " + "success? " + " " + result);
                            // Unlike the generic case, the callback always gets a null error here,
                            // even when the status is nonzero.
                            OperationCallback callback = tracker.pollCallback();
                            if (callback != null) {
                                callback.onOperation(data[3] == 0, null);
                            }
                            break;
                        }
                        case 36: {
                            LogUtils.printResult(address + " query alarm type" + data[3]);
                            // Stores the raw ring byte as reported, without a range check.
                            tracker.setDeviceRing(data[3]);
                            break;
                        }
                        case 37: {
                            boolean result = data[3] == 0;
                            LogUtils.printResult(address + " SET sensitivity fun success?  " + result);
                            // A failed set inverts the stored open-sensitivity flag, which is the
                            // only state change in this case. Success leaves the flag as it is.
                            if (data[3] != 0) {
                                tracker.setOpenSensitivity(!tracker.isOpenSensitivity());
                            }
                            OperationCallback callback = tracker.pollCallback();
                            if (callback != null) {
                                callback.onOperation(data[3] == 0, null);
                            }
                            break;
                        }

                        case 38: {
                            // Here 1 means the move-sensitivity function is on, and any other
                            // value is stored as off.
                            boolean result = data[3] == 1;
                            LogUtils.printResult(address + " query sensitivity fun is open? " + result);
                            tracker.setOpenSensitivity(data[3] == 1);
                            break;
                        }
                        case 39: {
                            boolean result = data[3] == 0;
                            LogUtils.printResult(address + " set sensitivity is success ? " + result);
                            OperationCallback callback = tracker.pollCallback();
                            if (callback != null) {
                                callback.onOperation(data[3] == 0, null);
                            }
                            break;
                        }
                        case 40: {
                            LogUtils.printResult(address + " query sensitivity is " + data[3]);
                            // Maps the device's raw value to a level: 3 or 6 gives 1, 13 gives 2,
                            // and anything else, for example 20, gives 3.
                            if (data[3] == 3 || data[3] == 6)
                                tracker.setSensitivity(1);
                            else if (data[3] == 13)
                                tracker.setSensitivity(2);
                            else
                                tracker.setSensitivity(3);
                            break;
                        }
                    }

                }
            });
        }

        // Handles reads of the command characteristic, which carries the device key during the
        // handshake, and of the firmware version characteristic read after binding.
        @Override
        public void onCharacterRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int state) {
            final String address = gatt.getDevice().getAddress();
            LogUtils.printProcess("onCharacterRead " + address + " " + state);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MTTracker tracker;
                    if (state == BluetoothGatt.GATT_SUCCESS) {
                        if (characteristic.getUuid().equals(TrackerConstans.COMMUI_CHARACTER_UUID)) {

                            Integer status = connectionStates.get(address);
                            if (status == null || status != STATE_READ_DEVICE_KEY) { //it isn't in connecting status , return
                                return;
                            }
                            byte[] deviceKeyBytes;
                            try {
                                // The device key arrives encrypted with the shared sKeyDataBytes
                                // key, because no per-tracker key has been set at this point.
                                deviceKeyBytes = AESTools.decrypt(TrackerConstans.sKeyDataBytes, characteristic.getValue());
                                LogUtils.printProcess("onCharacterRead " + address + " " + Arrays.toString(deviceKeyBytes));

                            } catch (Exception e) {
                                onConnectFailed(address, new TrackerException(6205, "descrypt device key error"));
                                return;
                            }
                            // At least 14 bytes are needed: 6 for the MAC and 8 for the device
                            // half of the key. Shorter data fails with 6206.
                            if (deviceKeyBytes != null && deviceKeyBytes.length >= 8 + 6) {
                                // Bytes 6 through 13 become the tracker's cipher key material
                                // through setCipherKey.
                                byte[] keyDataBytes = Arrays.copyOfRange(deviceKeyBytes, 6, 14);
                                String deviceKey = Tools.bytesToHexString(deviceKeyBytes);
                                LogUtils.printProcess("read deviceKey " + deviceKey);

                                // The first 12 hex characters must equal the MAC without colons,
                                // ignoring case. For AA:BB:CC:DD:EE:FF the decrypted key must
                                // start with aabbccddeeff; otherwise the connect fails with 6207.
                                if (address.toLowerCase().replaceAll(":", "").equals(deviceKey.substring(0, 12).toLowerCase())) {
                                    tracker = connectionMap.get(address);
                                    tracker.setCipherKey(keyDataBytes);
                                    // The state moves to WRITE_KEY before the write, so that
                                    // onCharacterWrite treats the completion of this write as the
                                    // key step.
                                    connectionStates.put(address, STATE_WRITE_KEY);
                                    writeDeviceKey(gatt);

                                } else {
                                    onConnectFailed(address, new TrackerException(6207, "match device key error"));
                                }
                            } else {
                                onConnectFailed(address, new TrackerException(6206, "descrypt device key error"));
                                return;
                            }

                        } else if (characteristic.getUuid().equals(TrackerConstans.firmwareVersionCharact)) {
                            tracker = connectionMap.get(address);
                            // The version is read as a string from offset 0 and compared with the
                            // known version names.
                            String value = characteristic.getStringValue(0);
                            LogUtils.printResult("onCharacterRead firmware version: " + value);
                            if (tracker == null)
                                return;

                            FinderVersionEnum version;
                            // VERSION1_0_72 and VERSION1_0_73 also trigger the move alarm and
                            // sensitivity queries. VERSION1_0_71, an empty value and unknown
                            // strings only set the version, with unknown strings stored as
                            // VERSION_NONE.
                            if (TextUtils.isEmpty(value)) {
                                version = FinderVersionEnum.VERSION_NONE;
                            } else if (value.equals(FinderVersionEnum.VERSION1_0_71.getVersionName())) {
                                version = FinderVersionEnum.VERSION1_0_71;
                            } else if (value.equals(FinderVersionEnum.VERSION1_0_72.getVersionName())) {
                                version = FinderVersionEnum.VERSION1_0_72;
                                tracker.setFirmwareVersion(version);
                                tracker.queryMoveAlarm();
                                tracker.queryMoveSensitivity();
                                return;
                            } else if (value.equals(FinderVersionEnum.VERSION1_0_73.getVersionName())) {
                                version = FinderVersionEnum.VERSION1_0_73;
                                tracker.setFirmwareVersion(version);
                                tracker.queryMoveAlarm();
                                tracker.queryMoveSensitivity();
                                return;
                            } else {
                                version = FinderVersionEnum.VERSION_NONE;
                            }
                            tracker.setFirmwareVersion(version);
                        }
                    } else {
                        // A failed key read ends the connection with 6204 only during the key
                        // step. Failed reads at other times are ignored.
                        if (characteristic.getUuid().equals(TrackerConstans.COMMUI_CHARACTER_UUID)) {
                            Integer status = connectionStates.get(address);
                            if (status == null || status != STATE_READ_DEVICE_KEY) {
                                return;
                            }
                            onConnectFailed(address, new TrackerException(6204, "read device key error"));
                        } else if (characteristic.getUuid().equals(TrackerConstans.firmwareVersionCharact)) {
                            // A failed firmware read is not a connection error; the tracker is
                            // just marked VERSION_NONE.
                            tracker = connectionMap.get(address);
                            LogUtils.printResult(address + " hasn't firmware version");
                            if (tracker == null)
                                return;
                            tracker.setFirmwareVersion(FinderVersionEnum.VERSION_NONE);
                        }
                    }
                }
            });
        }

        // Completes writes. On the command characteristic it finishes the app key step and sends
        // the bind command; on the TX power characteristic it answers the tracker's next pending
        // callback.
        @Override
        public void onCharacterWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int state) {

            final String address = gatt.getDevice().getAddress();
            LogUtils.printProcess("onCharacterWrite " + address + " " + Arrays.toString(characteristic.getValue()) + " " + state);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == BluetoothGatt.GATT_SUCCESS) {
                        if (characteristic.getUuid().equals(TrackerConstans.COMMUI_CHARACTER_UUID)) {
                            Integer status = connectionStates.get(address);
                            if (status == null)
                                return;
                            // Later command writes on this characteristic also complete here. Only
                            // the app key write, made in STATE_WRITE_KEY, moves the handshake on.
                            if (status != STATE_WRITE_KEY) {
                                return;
                            }
                            // The state becomes BINDING before the password check, so from here on
                            // the bind reply in onCharacterChanged is accepted.
                            connectionStates.put(address, STATE_BINDING);
                            MTTracker tracker = connectionMap.get(address);
                            if (tracker == null)
                                return;
                            if (password == null || password.length() == 0) {
                                onConnectFailed(address, new TrackerException(62015, "error password"));
                                return;
                            } else {
                                // The password is trimmed, turned into bytes with the default
                                // charset, framed as command 19 by Tools.getWriteData and
                                // encrypted with the tracker's cipher key.
                                byte[] passwordData = password.trim().getBytes();
                                LogUtils.printProcess("send bound " + Arrays.toString(passwordData));
                                byte[] data = Tools.getWriteData((byte) 19, passwordData);
                                // If encryption or the write throws, nothing is sent and the state
                                // stays BINDING.
                                try {
                                    byte[] encrypteData = AESTools.encrypt(tracker.getCipherKey(), data);
                                    BaseBleManager.getInstance().writeCharacteristic(address, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, encrypteData);
                                } catch (Exception e) {
                                    // send data error
                                }
                            }
                        } else if (characteristic.getUuid().equals(TrackerConstans.CHAR_RADIO_TX_POWER)) {
                            MTTracker tracker = connectionMap.get(address);
                            if (tracker != null) {
                                OperationCallback callback = tracker.pollCallback();
                                if (callback != null) {
                                    callback.onOperation(true, null);
                                }
                            }
                        }
                    } else {
                        // A failed app key write ends the connection with 6208 only while in
                        // WRITE_KEY. Failed command writes at other steps are ignored.
                        if (characteristic.getUuid().equals(TrackerConstans.COMMUI_CHARACTER_UUID)) {
                            Integer status = connectionStates.get(address);
                            if (status == null || status != STATE_WRITE_KEY) {
                                return;
                            }
                            onConnectFailed(address, new TrackerException(6208, "write app key error"));
                        } else if (characteristic.getUuid().equals(TrackerConstans.CHAR_RADIO_TX_POWER)) {
                            MTTracker tracker = connectionMap.get(address);
                            if (tracker != null) {
                                OperationCallback callback = tracker.pollCallback();
                                if (callback != null) {
                                    callback.onOperation(false, new TrackerException(62013, "operation fail"));
                                }
                            }
                        }
                    }
                }
            });
        }


        // Reacts to link changes. A successful connect starts service discovery. A drop is
        // reported as a disconnect if the link had reached CONNECTED, and otherwise as a failed
        // connect with 6201.
        @Override
        public void onConnectStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            LogUtils.printResult("onConnectStateChange status = " + status + "  newState = " + newState + "  " + connectionStates.get(gatt.getDevice().getAddress()));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            connectionStates.put(gatt.getDevice().getAddress(), STATE_DISCOVERING);
                            // A false return means discovery was not started, so the connect fails
                            // with 6202.
                            if (!gatt.discoverServices()) {
                                onConnectFailed(gatt.getDevice().getAddress(), new TrackerException(6202, "discover services error"));
                            }
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            Integer value = connectionStates.get(gatt.getDevice().getAddress());
                            if (value != null && value == STATE_CONNECTED) {
                                onDisconnected(gatt.getDevice().getAddress(), new TrackerException(6200, "disconnect"));
                            } else {
                                onConnectFailed(gatt.getDevice().getAddress(), new TrackerException(6201, "connect fail"));
                            }
                        }
                    } else {
                        // A non-success status is handled like a drop, whatever newState is: a
                        // disconnect if the link was CONNECTED, a connect failure otherwise.
                        LogUtils.printResult("STATE_CONNECTFAILED " + connectionStates.get(gatt.getDevice().getAddress()));
                        Integer value = connectionStates.get(gatt.getDevice().getAddress());
                        if (value != null && value == STATE_CONNECTED) {
                            LogUtils.printProcess("onConnectStateChange disconnect" + status + "  fail " + gatt.getDevice().getAddress() + "  " + connectionStates.get(gatt.getDevice().getAddress()));
                            onDisconnected(gatt.getDevice().getAddress(), new TrackerException(6200, "disconnect"));
                        } else {
                            onConnectFailed(gatt.getDevice().getAddress(), new TrackerException(6201, "connect fail"));
                        }
                    }
                }
            });
        }

        @Override
        public void onDescripterRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descripter, final int status) {
        }

        @Override
        public void onDescripterWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descripter, final int status) {
        }

        // For a successful read on a tracked address, the RSSI is stored on the tracker. The
        // manager listener then gets the full bound list and the tracker's own listener gets the
        // tracker. Failed reads are ignored.
        @Override
        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        MTTracker tracker = connectionMap.get(gatt.getDevice().getAddress());
                        if (tracker == null) {
                            return;
                        }
                        tracker.setRssi(rssi);
                        if (managerListener != null) {
                            managerListener.onUpdateBindTrackers(bindTrackers);
                        }
                        MTTrackerListener listener = tracker.getTrackerListener();
                        if (listener != null) {
                            listener.onUpdateTracker(tracker);
                        }
                    }

                }
            });
        }

        // After discovery, checks for the command service and characteristic, turns on
        // notifications for it, then reads it to get the device key.
        @Override
        public void onServiceDiscover(final BluetoothGatt gatt, final int status) {
            LogUtils.printProcess("onServiceDiscover " + gatt.getDevice().getAddress() + " " + status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        BluetoothGattService service = gatt.getService(TrackerConstans.COMMUI_SERVICE_UUID);
                        // A missing service is reported through onDisconnected with 6200 rather
                        // than as a connect failure. An inactive tracker's callback therefore gets
                        // false with that error.
                        if (service == null) {
                            onDisconnected(gatt.getDevice().getAddress(), new TrackerException(6200, "disconnect"));
                            return;
                        }
                        BluetoothGattCharacteristic targetCharacter = service.getCharacteristic(TrackerConstans.COMMUI_CHARACTER_UUID);
                        if (targetCharacter == null) {
                            onConnectFailed(gatt.getDevice().getAddress(), new TrackerException(6203, "initialize characteristic error"));
                            return;
                        }

                        // Notifications must be on before binding, because the bind reply comes
                        // back as a notification in onCharacterChanged. The local flag is set
                        // here, and the CCCD descriptor is written through BaseBleManager; without
                        // a CCCD, only the local flag is set.
                        gatt.setCharacteristicNotification(targetCharacter, true);
                        BluetoothGattDescriptor clientConfig = targetCharacter.getDescriptor(TrackerConstans.CCCD);
                        if (clientConfig != null) {
                            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            BaseBleManager.getInstance().writeDescripter(gatt.getDevice().getAddress(), TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID,
                                    TrackerConstans.CCCD, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        }

                        // The key read is requested after the descriptor write request, and
                        // onCharacterRead accepts its result only in this state.
                        connectionStates.put(gatt.getDevice().getAddress(), STATE_READ_DEVICE_KEY);
                        BaseBleManager.getInstance().readCharacteristic(gatt.getDevice().getAddress(), TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID);
                    } else {
                        onConnectFailed(gatt.getDevice().getAddress(), new TrackerException(6202, "discover services error"));
                    }
                }
            });
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

        }
    };

    /**
     * Builds or refreshes a scanned tracker from one advertisement, on the handler thread.
     * serviceData is a hex string: characters 8-9 hold the battery, 22-23 the radio TX power, and
     * 24-25, when present, the model.
     */
    private void handleScanResult(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final String address = device.getAddress();
                if (!scannedTrackerMap.containsKey(address)) {
                    // Only advertisements whose frame FrameUtils accepts create a tracker. Others
                    // from new addresses are dropped, and the address is checked again on its next
                    // advertisement.
                    if (FrameUtils.getFrameType(scanRecord)) {
                            Log.e("tetete", "address true: " + address);
                            MTTracker tracker = new MTTracker();
                            tracker.setRssi(rssi);
                            tracker.setMacAddress(device.getAddress());
                            JSONObject jsonObject = Tools.decodeAdvData(scanRecord);

                            if (jsonObject == null) {
                                return;
                            }
                            String serviceData = null;
                            try {
                                serviceData = jsonObject.getString("serviceData");
                            } catch (JSONException e1) {
                            }
                            // With fewer than 24 hex characters, battery and power cannot both be
                            // read, so the device is not listed this time.
                            if (serviceData == null || serviceData.length() < 24) {
                                return;
                            }

                            // Example: serviceData with 5A at characters 8-9 and 04 at 22-23 gives
                            // battery 90 and power level 4.
                            int battery = Integer.parseInt(serviceData.substring(8, 10), 16);
                            int powerLevel = Integer.parseInt(serviceData.substring(22, 24), 16);
                        tracker.setRadioTxPower(powerLevel);
                            tracker.setBattery(battery);
                            if (serviceData.length() >= 26) {
                            // Model bytes 0 to 3 map to F4S, F3S, F5 and F6, and any other value
                            // leaves the name unset. Data without this byte is listed as the plain
                            // Finder model.
                            switch (Integer.parseInt(serviceData.substring(24, 26), 16)) {
                                    case 0x00:
                                        tracker.setName(TrackerModel.MODEL_F4S);
                                        break;
                                    case 0x01:
                                        tracker.setName(TrackerModel.MODEL_F3S);
                                        break;
                                    case 0x02:
                                        tracker.setName(TrackerModel.MODEL_F5);
                                        break;
                                    case 0x03:
                                        tracker.setName(TrackerModel.MODEL_F6);
                                        break;
                                }
                            } else {
                                tracker.setName(TrackerModel.MODEL_Finder);
                            }
                            // Added to the list and the map together, so the containsKey check
                            // above sends later advertisements to the refresh branch.
                            scannedTrackers.add(tracker);
                            scannedTrackerMap.put(address, tracker);
                        }
                    } else {
                        Log.e("tetete", "address: " + address);
                        // Repeat advertisements only refresh RSSI, battery and power. The model is
                        // not read again and the frame check is skipped.
                        MTTracker tracker = scannedTrackerMap.get(address);

                        tracker.setRssi(rssi);
                        JSONObject jsonObject = Tools.decodeAdvData(scanRecord);
                        if (jsonObject == null) {
                            return;
                        }
                        String serviceData = null;
                        try {
                            serviceData = jsonObject.getString("serviceData");
                        } catch (JSONException e1) {
                        }
                        // Each field is updated only when serviceData is long enough to contain
                        // it.
                        if (serviceData != null && serviceData.length() >= 10) {
                            tracker.setBattery(Integer.parseInt(serviceData.substring(8, 10), 16));
                        }
                        if (serviceData != null && serviceData.length() >= 24) {
                        int powerLevel = Integer.parseInt(serviceData.substring(22, 24), 16);
                        tracker.setRadioTxPower(powerLevel);
                        }
                    }
            }
        });
    }

    /**
     * Entry point for raw scan results from either platform scanner. The bound-tracker check and
     * connectTracker run here directly rather than being posted to handler.
     */
    private ScanResultListener scanResultListener = new ScanResultListener() {

        @Override
        public void onScanResult(BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            Log.e("onScanResult", device.getAddress());
            boolean isBoundTracker = false;
            // A bound tracker's advertisement updates its battery and calls connectTracker, which
            // does nothing if a connection is already recorded. Unparseable advertisement data
            // returns before any connect.
            for (final MTTracker tracker : bindTrackers) {
                if (device.getAddress().equalsIgnoreCase(tracker.getMacAddress())) {
                    isBoundTracker = true;
                    JSONObject jsonObject = Tools.decodeAdvData(scanRecord);
                    if (jsonObject == null) {
                        return;
                    }
                    String serviceData = null;
                    try {
                        serviceData = jsonObject.getString("serviceData");
                    } catch (JSONException e) {
                    }
                    if (serviceData != null && serviceData.length() >= 10) {
                        tracker.setBattery(Integer.parseInt(serviceData.substring(8, 10), 16));
                    }
                    connectTracker(tracker);
                }
            }
            // Only devices that are not bound are passed on to the scan list.
            if (!isBoundTracker) {
                handleScanResult(device, rssi, scanRecord);
            }
        }

    };

    /**
     * Starts the RSSI poll at construction, so it runs for the life of the singleton.
     */
    private MTTrackerManager() {
        handler.post(rssiRunnable);
    }

    /**
     * Sends the app half of the key: the 6 MAC bytes plus 8 fresh random bytes, which are also
     * kept on the tracker with setCipherKeyTail. The block is encrypted with sKeyDataBytes, and if
     * encryption throws, an empty array is written. Example: MAC AA:BB:CC:DD:EE:FF gives AA BB CC
     * DD EE FF followed by the 8 random bytes.
     */
    private void writeDeviceKey(BluetoothGatt gatt) {
        LogUtils.printProcess(gatt.getDevice().getAddress() + " write key");
        byte[] addressBytes = Tools.hexStringToByte(gatt.getDevice().getAddress().replaceAll(":", ""));
        byte[] keyDataBytes = Tools.ranDomBytes(8);
        // connectionMap must already hold this address; the handshake reaches this point only from
        // the key read, which looked the tracker up there.
        connectionMap.get(gatt.getDevice().getAddress()).setCipherKeyTail(keyDataBytes);
        byte[] macKeyAppKeyBytes = Tools.byteMerger(addressBytes, keyDataBytes);
        byte[] macKeyAppKeyBytesExtendPadding = Tools.byteMerger(macKeyAppKeyBytes, new byte[2]);
        byte[] encryData = new byte[0];
        try {
            encryData = AESTools.encrypt(TrackerConstans.sKeyDataBytes, macKeyAppKeyBytesExtendPadding);// two zero bytes pad the 14 bytes to 16
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseBleManager.getInstance().writeCharacteristic(gatt.getDevice().getAddress(), TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, encryData);
    }


    /**
     * Connect to the tracker unless a connection to it is already in progress
     *
     * @param tag
     */
    void connectTracker(MTTracker tag) {
        // A tracker already in connectionMap is being connected or is connected, so the call does
        // nothing.
        boolean isConnecting = connectionMap.containsKey(tag.getMacAddress());
        if (!isConnecting) {
            connectionStates.put(tag.getMacAddress(), STATE_CONNECTING);
            // Commands given while it was away were never sent, so no reply to them will come.
            tag.pendingCallbacks.clear();
            tag.setConnectionState(ConnectionState.DeviceLinkStatus_Connecting);
            connectionMap.put(tag.getMacAddress(), tag);
            //connect device
            BaseBleManager.getInstance().connectToDevice(context, tag.getMacAddress(), gattListener);
        }
    }

    private void disconnectGatt(String address) {
        BaseBleManager.getInstance().disconnectDevice(address);
    }

    /**
     * Ends a handshake: marks the step failed, closes the GATT link, drops pending command
     * callbacks, then notifies either the listeners for bound trackers or connectionStateCallback
     * for bindingVerify trackers. The map entries are removed last, so the next scan hit or
     * bindingVerify can start over.
     */
    private void onConnectFailed(String address, TrackerException e) {
        LogUtils.printResult("connectfail " + e.getMsg() + "  " + e.getErrorCode());
        connectionStates.put(address, STATE_CONNECT_FAILED);
        disconnectGatt(address);
        MTTracker tracker = connectionMap.get(address);
        if (tracker != null) {
            tracker.pendingCallbacks.clear();
            if (tracker.active) {
                tracker.setConnectionState(ConnectionState.DeviceLinkStatus_ConnectFailed);
                if (managerListener != null) {
                    managerListener.onUpdateConnectionState(tracker, ConnectionState.DeviceLinkStatus_ConnectFailed);
                }
                MTTrackerListener trackerListener = tracker.getTrackerListener();
                if (trackerListener != null) {
                    trackerListener.onUpdateConnectionState(ConnectionState.DeviceLinkStatus_ConnectFailed);
                }
            } else if (connectionStateCallback != null) {
                connectionStateCallback.onUpdateConnectionState(false, e);
            }
        }
        connectionMap.remove(address);
        connectionStates.remove(address);
    }

    /**
     * Marks the link ready. The connection state is set on every tracker, but only active trackers
     * notify listeners. Unlike the failure paths, the map entries stay, and the RSSI poll and
     * command handlers look for them.
     */
    private void onConnected(String address) {
        LogUtils.printResult(address + " connect successfully");
        connectionStates.put(address, STATE_CONNECTED);
        MTTracker tracker = connectionMap.get(address);
        if (tracker != null) {
            tracker.setConnectionState(ConnectionState.DeviceLinkStatus_Connected);
            if (tracker.active) {
                tracker.setConnectionState(ConnectionState.DeviceLinkStatus_Connected);
                if (managerListener != null) {
                    managerListener.onUpdateConnectionState(tracker, ConnectionState.DeviceLinkStatus_Connected);
                }
                MTTrackerListener trackerListener = tracker.getTrackerListener();
                if (trackerListener != null) {
                    trackerListener.onUpdateConnectionState(ConnectionState.DeviceLinkStatus_Connected);
                }
            } else if (connectionStateCallback != null) {
                connectionStateCallback.onUpdateConnectionState(true, null);
            }
        }
    }

    /**
     * Same teardown as onConnectFailed, but reports a disconnect. It is used when a link that
     * reached CONNECTED drops and when discovery finds no command service.
     */
    private void onDisconnected(String address, TrackerException e) {
        LogUtils.printResult("disconnect " + e.getMsg() + "  " + e.getErrorCode());
        connectionStates.put(address, STATE_DISCONNECTED);
        disconnectGatt(address);
        MTTracker tracker = connectionMap.get(address);
        if (tracker != null) {
            tracker.pendingCallbacks.clear();
            if (tracker.active) {
                tracker.setConnectionState(ConnectionState.DeviceLinkStatus_Disconnect);
                if (managerListener != null) {
                    managerListener.onUpdateConnectionState(tracker, ConnectionState.DeviceLinkStatus_Disconnect);
                }
                MTTrackerListener trackerListener = tracker.getTrackerListener();
                if (trackerListener != null) {
                    trackerListener.onUpdateConnectionState(ConnectionState.DeviceLinkStatus_Disconnect);
                }
            } else if (connectionStateCallback != null) {
                connectionStateCallback.onUpdateConnectionState(false, e);
            }
        }
        connectionMap.remove(address);
        connectionStates.remove(address);
    }

    /**
     * Lazy singleton with double-checked locking. The context is stored only when the instance is
     * first made.
     */
    public static MTTrackerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MTTrackerManager.class) {
                if (instance == null) {
                    instance = new MTTrackerManager();
                    MTTrackerManager.context = context;
                }
            }
        }
        return instance;
    }

    /**
     * bind tracker
     *
     * @param macAddress   device mac address
     * @return             bound tracker instance
     */
    public MTTracker bindMTTracker(String macAddress) {
        // Reuses the tracker of an in-progress connection to this MAC, such as one started by
        // bindingVerify, so the bound object is the one being connected. Otherwise a new tracker
        // is made.
        MTTracker tracker = connectionMap.get(macAddress);
        if (tracker == null) {
            tracker = new MTTracker();
        }
        // active switches the tracker's connection reports from the ConnectionStateCallback to the
        // listeners.
        tracker.active = true;
        tracker.setMacAddress(macAddress);
        // Each call appends, so binding the same MAC twice lists it twice.
        bindTrackers.add(tracker);
        return tracker;

    }

    /**
     *
     * @param tracker
     * @param connectionStateCallback  connectionStateCallback  for binding verification
     */
    public void bindingVerify(MTTracker tracker, ConnectionStateCallback connectionStateCallback) {
        // Starts the same handshake as connectTracker for a tracker that is not yet bound, with
        // the result going to the given callback. It does nothing when this MAC already has a
        // connection entry, and unlike connectTracker it leaves pending callbacks in place.
        if (!connectionMap.containsKey(tracker.getMacAddress())) {
            LogUtils.printResult("bindingVerify " + tracker.getMacAddress());
            this.connectionStateCallback = connectionStateCallback;
            connectionStates.put(tracker.getMacAddress(), STATE_CONNECTING);
            tracker.setConnectionState(ConnectionState.DeviceLinkStatus_Connecting);
            connectionMap.put(tracker.getMacAddress(), tracker);
            //connect device
            BaseBleManager.getInstance().connectToDevice(context, tracker.getMacAddress(), gattListener);
        }
    }

    /**
     * Query current Bluetooth status
     *
     * @return BluetoothStateNotSupported, BluetoothStatePowerOff or BluetoothStatePowerOn
     */
    public BluetoothState checkBluetoothState() {
        // Devices without BLE report not-supported before the adapter is queried.
        if (!context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return BluetoothState.BluetoothStateNotSupported;
        }
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            if (adapter.isEnabled()) {
                return BluetoothState.BluetoothStatePowerOn;
            } else {
                return BluetoothState.BluetoothStatePowerOff;
            }
        }
        return BluetoothState.BluetoothStatePowerOff;
    }

    /**
     * Disconnect tracker instance
     *
     * @param tracker       tracker intance
     */
    public void disconnect(MTTracker tracker) {
        // Drops the tracker from the bound list and both maps before closing the link. A
        // disconnect callback that follows then finds no tracker and reports to no listener.
        Log.e("disconnect", "disconnect() + " + tracker.getMacAddress());
        bindTrackers.remove(tracker);
        connectionStates.remove(tracker.getMacAddress());
        connectionMap.remove(tracker.getMacAddress());
        disconnectGatt(tracker.getMacAddress());
    }

    /**
     * Set the password sent to the device when binding
     * @param pwd Password
     */
    public void setPassword(String pwd) {
        password = pwd;
    }

    public void setTrackerManangerListener(TrackerManagerListener managerListener) {
        this.managerListener = managerListener;
    }

    /**
     * Scan for device and monitoring signal broadcasting
     *
     * @param callback Return the scanned device
     */
    public void startScan(ScanTrackerCallback callback) {
        handler.post(scanReportRunnable);
        scanCallback = callback;
        // Both the list and the address index are cleared, so each scan starts empty and every
        // device counts as new again.
        scannedTrackers.clear();
        scannedTrackerMap.clear();
        // Pre-Lollipop devices use JellyBeanScanner and newer ones LolipopScanner; both feed
        // scanResultListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            JellyBeanScanner scanner = JellyBeanScanner.getinstance(context);
            scanner.startScan();
            scanner.setScanResultListener(scanResultListener);
        } else {
            LolipopScanner scanner = LolipopScanner.getinstance(context);
            scanner.startScan();
            scanner.setScanResultListener(scanResultListener);
        }
    }


    /**
     * stop scan for device
     */
    public void stopScan() {
        // Stops the reports, but scannedTrackers keeps its content until the next startScan.
        handler.removeCallbacks(scanReportRunnable);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            JellyBeanScanner scanner = JellyBeanScanner.getinstance(context);
            scanner.stopScan();
        } else {
            LolipopScanner scanner = LolipopScanner.getinstance(context);
            scanner.stopScan();
        }
    }

    /**
     * unbind device
     *
     * @param macAddress
     * @param callback
     */
    public void unBindMTTracker(String macAddress, OperationCallback callback) {
        LogUtils.printResult("unBindMTTracker connectionMap size " + connectionMap.size());
        this.operationCallback = callback;
        MTTracker tracker = connectionMap.get(macAddress);
        Integer status = connectionStates.get(macAddress);
        // The unbind command is sent only on a CONNECTED link, using the tracker's cipher key. On
        // a successful send, the reply in onCharacterChanged calls the callback rather than this
        // method.
        if (tracker != null && status != null && status == STATE_CONNECTED) {
            // Command 20 with a single zero byte as payload.
            byte[] data = Tools.getWriteData((byte) 20, new byte[]{(byte) 0});
            try {
                LogUtils.printProcess("unBindMTTracker delete bind, write data:" + Arrays.toString(data));
                data = AESTools.encrypt(tracker.getCipherKey(), data);
                BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, data);
            } catch (Exception e) {
                // An encryption or write error answers the callback at once with 62013.
                callback.onOperation(false, new TrackerException(62013, "operation fail"));
            }
        } else {
            // Nothing can be sent, so no reply will come.
            callback.onOperation(false, new TrackerException(62013, "operation fail"));
        }
    }
}
