/*
 * Stand-in for the physical Bluetooth LE tracker, for Robolectric tests; written from the
 * library's callers only. While in range and not connected it advertises a tracker frame to every
 * running BLE scan (ShadowBluetoothLeScanner's scan callbacks). ShadowBluetoothDevice's connection
 * interceptor hands it each new BluetoothGatt: it offers the tracker's services, wraps the app's
 * callback to see every read and write, runs the key exchange and password check with the
 * library's AES and shared key, and answers each encrypted command with an encrypted notification
 * (a tag that gets a wrong key drops the link; a wrong password is answered with a failure).
 * Use: new StandInTracker(mac, password).install(), then idle the main looper.
 */
package com.valnora.stubs.tracker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valnora.mttrackit.enums.FinderVersionEnum;
import com.valnora.mttrackit.utils.AESTools;
import com.valnora.mttrackit.utils.Tools;
import com.valnora.mttrackit.utils.TrackerConstans;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;

import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static org.robolectric.Shadows.shadowOf;

public class StandInTracker {

    static final int ADVERTISING_INTERVAL_MS = 1000;
    static final int CONNECT_TIMEOUT_MS = 30000;
    static final int GATT_CONN_TIMEOUT = 8, GATT_ERROR = 133;

    public final String mac;
    private final String password;
    /** Advertised battery % and model byte; firmware string offered in Device Information. */
    public int battery = 90;
    public int model = 0;
    public String firmware = FinderVersionEnum.VERSION1_0_72.getVersionName();

    private final byte[] macBytes;
    private final byte[] deviceKey = Tools.ranDomBytes(8);
    /** The tag's settings, by the code of the command that sets them: 0x23 ring, 0x25 move alarm, 0x27 sensitivity. */
    private final byte[] settings = new byte[0x28];
    private int rssi = -45;
    private byte txPower;
    private boolean inRange = true;
    private boolean failNext;
    private byte[] lastCommand;
    private Link link;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;

    public StandInTracker(String mac, String password) {
        this.mac = mac;
        this.password = password;
        macBytes = Tools.hexStringToByte(mac.replace(":", ""));
        device = adapter.getRemoteDevice(mac);
        settings[0x27] = 13;
    }

    /** Switches Bluetooth LE on as on a phone, then powers the tag on. */
    public StandInTracker install() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        shadowOf(device).setGattConnectionInterceptor(this::connect);
        handler.post(advertiser);
        return this;
    }

    public void pressButton() {
        if (link != null) link.reply(0x0D, 0);
    }

    /** Drops a connection as link loss does, and stops reaching scans. */
    public void goOutOfRange() {
        inRange = false;
        if (link != null) shadowOf(link.gatt).notifyDisconnection(mac);
    }

    public void comeBack() {
        inRange = true;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
        if (link != null) shadowOf(link.gatt).setRssi(rssi);
    }

    /** The next acknowledged command reports failure. */
    public void failNextCommand() {
        failNext = true;
    }

    /** Plain 16-byte frame of the last command written after the key exchange, or null. */
    public byte[] lastCommand() {
        return lastCommand;
    }

    /** Last value written to the radio TX power characteristic. */
    public byte txPower() {
        return txPower;
    }

    public boolean isConnected() {
        return link != null;
    }

    private final Runnable advertiser = new Runnable() {
        @Override
        public void run() {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (inRange && link == null && scanner != null) {
                ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi, SystemClock.elapsedRealtimeNanos());
                for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    // Flags; service data: frame head, spare, battery, MAC, tx power, model; short name.
    private byte[] advertisement() {
        byte[] head = Tools.hexStringToByte(TrackerConstans.FRAME_HEAD);
        byte[] record = {2, 0x01, 0x06, 14, 0x16, head[0], head[1], head[2], 0, (byte) battery,
                macBytes[0], macBytes[1], macBytes[2], macBytes[3], macBytes[4], macBytes[5], txPower, (byte) model,
                4, 0x09, 'T', 'a', 'g'};
        return record;
    }

    // Inside connectGatt: a tag out of range or already linked never answers, and Android gives up.
    private void connect(final BluetoothGatt gatt) {
        if (!inRange || link != null) {
            handler.postDelayed(() -> {
                if (!shadowOf(gatt).isClosed()) shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
            }, CONNECT_TIMEOUT_MS);
            return;
        }
        final Link l = new Link(gatt);
        handler.post(() -> {
            if (!shadowOf(gatt).isClosed()) {
                link = l;
                shadowOf(gatt).notifyConnection(mac);
            }
        });
    }

    private static BluetoothGattService service(java.util.UUID uuid, BluetoothGattCharacteristic characteristic) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic);
        return service;
    }

    /** One connection: its services and session, and the app's callback it wraps. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic comm = new BluetoothGattCharacteristic(TrackerConstans.COMMUI_CHARACTER_UUID,
                PROPERTY_READ | PROPERTY_WRITE | PROPERTY_NOTIFY, PERMISSION_READ | PERMISSION_WRITE);
        final BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(TrackerConstans.CCCD, PERMISSION_READ | PERMISSION_WRITE);
        byte[] session;
        boolean bound;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            shadow.setGattCallback(this);
            comm.addDescriptor(cccd);
            // Key block: MAC and device key under the shared key, read by the app first.
            comm.setValue(encrypt(TrackerConstans.sKeyDataBytes, Tools.byteMerger(Tools.byteMerger(macBytes, deviceKey), new byte[2])));
            shadow.addDiscoverableService(service(TrackerConstans.COMMUI_SERVICE_UUID, comm));
            shadow.allowCharacteristicNotification(comm);
            BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(TrackerConstans.firmwareVersionCharact, PROPERTY_READ, PERMISSION_READ);
            version.setValue(firmware);
            shadow.addDiscoverableService(service(TrackerConstans.firmwareVersionService, version));
            shadow.addDiscoverableService(service(TrackerConstans.ES_CONFIGURATION_SERVICE_UUID, new BluetoothGattCharacteristic(
                    TrackerConstans.CHAR_RADIO_TX_POWER, PROPERTY_READ | PROPERTY_WRITE, PERMISSION_READ | PERMISSION_WRITE)));
            shadow.setRssi(rssi);
        }

        void received(byte[] value) {
            if (session == null) {
                // The app's key: MAC, app key, 00 00 under the shared key.
                byte[] plain = decrypt(TrackerConstans.sKeyDataBytes, value);
                if (plain == null || !Arrays.equals(Arrays.copyOf(plain, 6), macBytes)) {
                    handler.post(() -> shadowOf(gatt).notifyDisconnection(mac));
                    return;
                }
                session = Tools.byteMerger(deviceKey, Arrays.copyOfRange(plain, 6, 14));
                return;
            }
            byte[] d = decrypt(session, value);
            if (d == null) return;
            lastCommand = d;
            int code = d[2];
            if (code == 0x13) {
                // Password: byte 1 counts the code and the password bytes.
                int n = d[1] - 1;
                bound = n >= 0 && n <= 13 && new String(d, 3, n).equals(password);
                reply(code, bound ? 0 : 1);
            } else if (bound && (code == 0x24 || code == 0x26 || code == 0x28)) {
                reply(code, settings[code - 1]);
            } else if (bound && (code == 0x05 || code == 0x14 || code == 0x1E || code == 0x20 || code == 0x23 || code == 0x25 || code == 0x27)) {
                int result = failNext ? 1 : 0;
                failNext = false;
                if (result == 0) settings[code] = d[3];
                if (result == 0 && code == 0x14) bound = false;
                reply(code, result);
            }
        }

        // Notification [00 02 code value random...] under the session key, if the app enabled them.
        void reply(int code, int value) {
            if (session == null || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
            byte[] frame = Tools.ranDomBytes(16);
            frame[0] = 0;
            frame[1] = 2;
            frame[2] = (byte) code;
            frame[3] = (byte) value;
            // A fresh object per notification, so a later write cannot change the value the app reads.
            final BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(TrackerConstans.COMMUI_CHARACTER_UUID, PROPERTY_NOTIFY, 0);
            n.setValue(encrypt(session, frame));
            handler.post(() -> {
                if (link == this) app.onCharacteristicChanged(gatt, n);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            if (c.getUuid().equals(TrackerConstans.CHAR_RADIO_TX_POWER)) {
                txPower = value[0];
            } else if (c.getUuid().equals(TrackerConstans.COMMUI_CHARACTER_UUID)) {
                received(value);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && link == this) link = null;
            app.onConnectionStateChange(g, inRange ? status : GATT_CONN_TIMEOUT, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            app.onReliableWriteCompleted(g, status);
        }
    }

    private static byte[] encrypt(byte[] key, byte[] data) {
        try {
            return AESTools.encrypt(key, data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Null for a frame that is no whole AES block.
    private static byte[] decrypt(byte[] key, byte[] data) {
        try {
            return AESTools.decrypt(key, data);
        } catch (Exception e) {
            return null;
        }
    }
}
