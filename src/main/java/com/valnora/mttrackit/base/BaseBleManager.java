/*
 * Serializes GATT reads and writes for one or more BLE devices through a single process-wide
 * queue, so only one operation is outstanding at a time. connectToDevice opens a gatt and records
 * it by address, and the read and write helpers resolve a characteristic or descriptor and enqueue
 * a Request. Only the head runs: enqueue starts it when the queue was empty. Each completion
 * callback, or a lost link, removes the head through processNext, which starts the next request.
 * Queue changes are synchronized on the manager, while the GATT calls themselves are posted to the
 * Handler.
 */
package com.valnora.mttrackit.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.valnora.mttrackit.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class BaseBleManager {

    /**
     * Created lazily by getInstance; all callers share one queue, one listener and one Handler.
     */
    private static BaseBleManager instance;

    /**
     * Maps a device address to its gatt, from connectToDevice until disconnectDevice. A request
     * looks up its gatt only when it reaches the head, so if its address is missing from the map
     * at that point, the request is skipped.
     */
    public static HashMap<String, BluetoothGatt> bluetoothGatts = new HashMap<>();

    private BaseBleManager() {
    }

    /**
     * One listener for all devices: each connectToDevice call replaces it, and events from every
     * gatt go to the most recent one.
     */
    private BluetoothListener listener;

    /**
     * The head stays queued while in flight and is removed only by processNext, when its
     * completion callback arrives or its device's link goes down.
     */
    private final Queue<Request> requests = new LinkedList<>();
    /**
     * Created with the singleton, so it is bound to the Looper of the thread that first calls
     * getInstance; that thread must have a Looper, such as the main thread.
     */
    private Handler handler = new Handler();

    /**
     * One queued GATT operation: the first constructor sets characteristic and the second sets
     * descriptor, leaving the other null, and deviceAddress picks the gatt when the request
     * starts.
     */
    public class Request {
        final RequestType type;
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        private byte[] value;
        private String deviceAddress;

        public Request(RequestType type, BluetoothGattCharacteristic characteristic, String deviceAddress, byte[] bytes) {
            this.type = type;
            this.characteristic = characteristic;
            this.deviceAddress = deviceAddress;
            this.value = bytes;
        }

        public Request(RequestType type, BluetoothGattDescriptor descriptor, String deviceAddress) {
            this.type = type;
            this.descriptor = descriptor;
            this.deviceAddress = deviceAddress;
        }

        /**
         * The GATT call runs on the Handler's thread, not on the caller or binder thread. A false
         * return is logged and reported as a failed completion, as no callback will come.
         */
        public void start(final BluetoothGatt gatt) {
            handler.post(new Runnable() {
                public void run() {
                    // A request dropped with its device's link before it ran is not sent.
                    synchronized (BaseBleManager.this) {
                        if (requests.peek() != Request.this) {
                            return;
                        }
                    }
                    switch (type) {
                        case READ_CHARACTERISTIC:
                            boolean success = gatt.readCharacteristic(characteristic);
                            if (!success) {
                                LogUtils.e("Characteristic is not valid: " + characteristic.getUuid().toString());
                                gattCallback.onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_FAILURE);
                            }
                            break;
                        case WRITE_CHARACTERISTIC: {
                            // The bytes go onto the shared characteristic only now, just before
                            // sending, so any earlier queued write to the same characteristic has
                            // already completed.
                            characteristic.setValue(value);
                            success = gatt.writeCharacteristic(characteristic);
                            if (!success) {
                                LogUtils.e("Characteristic is not valid");
                                gattCallback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_FAILURE);
                            }
                            break;
                        }
                        case READ_DESCRIPTOR:
                            success = gatt.readDescriptor(descriptor);
                            if (!success) {
                                LogUtils.e("Descriptor is not valid");
                                gattCallback.onDescriptorRead(gatt, descriptor, BluetoothGatt.GATT_FAILURE);
                            }
                            break;
                        case WRITE_DESCRIPTOR: {
                            success = gatt.writeDescriptor(descriptor);
                            if (!success) {
                                LogUtils.e("Characteristic is not valid");
                                gattCallback.onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_FAILURE);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }

    }

    /**
     * One callback object serves every gatt. Only the four completion callbacks advance the queue;
     * notifications, RSSI, reliable-write and service-discovery events are just forwarded to the
     * listener.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            listener.onCharacterChanged(gatt, characteristic);
        }

        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            listener.onCharacterRead(gatt, characteristic, status);
            // Blocks the calling thread for 20 ms before the next request is started; the
            // descriptor callbacks go on without this pause.
            SystemClock.sleep(20);
            processNext();
        }

        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            listener.onCharacterWrite(gatt, characteristic, status);
            SystemClock.sleep(20);
            processNext();
        }

        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The gatt stays in bluetoothGatts after a disconnect reported here; only
            // disconnectDevice removes it.
            listener.onConnectStateChange(gatt, status, newState);
            // A non-zero status is a GATT error. This device's pending requests are dropped;
            // other devices' requests stay queued.
            if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                dropRequests(gatt.getDevice().getAddress());
            }
        }

        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            listener.onDescripterRead(gatt, descriptor, status);
            processNext();
        }

        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            listener.onDescripterWrite(gatt, descriptor, status);
            processNext();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            listener.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            listener.onReliableWriteCompleted(gatt, status);
        }

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            listener.onServiceDiscover(gatt, status);
        }

    };

    // Drops the finished request and starts the next queued one, skipping requests whose device is gone
    private synchronized void processNext() {
        // Every call needs a head to remove, so completion callbacks must only arrive for the
        // request currently at the head.
        if (requests.isEmpty()) {
            throw new RuntimeException("No active request in processNext()");
        }
        requests.remove();
        if (!requests.isEmpty()) {
            Request request = requests.peek();
            BluetoothGatt gatt = bluetoothGatts.get(request.deviceAddress);
            if (gatt == null) {
                // Example: the queue is [A1, B1, C1] and B's gatt has been removed. A1 completes
                // and is removed; B1 has no gatt, so this nested call removes B1 and starts C1.
                // The monitor is reentrant, so the nested synchronized call does not block.
                processNext();
                return;
            }
            request.start(gatt);
        }
    }

    // Drops the device's queued requests. Its request in flight gets no completion once its link is
    // down or closed, so the next queued request is started.
    private synchronized void dropRequests(String deviceAddress) {
        Request head = requests.peek();
        Iterator<Request> iterator = requests.iterator();
        while (iterator.hasNext()) {
            Request request = iterator.next();
            // The head is kept here and left to processNext, which removes exactly one head and
            // then starts the next request. Example: for address A, the queue [A1 in flight, B1,
            // A2] becomes [A1, B1], then processNext leaves [B1] and starts it.
            if (request != head && deviceAddress.equals(request.deviceAddress)) {
                iterator.remove();
            }
        }
        if (head != null && deviceAddress.equals(head.deviceAddress)) {
            processNext();
        }
    }

    private synchronized void enqueue(Request request) {
        requests.add(request);
        // A size of 1 means the queue was empty, so nothing is in flight and this request starts
        // now; otherwise it waits until processNext reaches it.
        if (requests.size() == 1) {
            Request head = requests.peek();
            BluetoothGatt gatt = bluetoothGatts.get(head.deviceAddress);
            // processNext removes the just-added head, leaving the queue empty again.
            if (gatt == null) {
                processNext();
                return;
            }
            head.start(gatt);
        }
    }

    public enum RequestType {
        READ_CHARACTERISTIC,
        READ_DESCRIPTOR,
        WRITE_CHARACTERISTIC,
        WRITE_DESCRIPTOR
    }

    /**
     * Created on the first call; later calls return the same manager.
     */
    public static BaseBleManager getInstance() {
        if (instance == null) {
            instance = new BaseBleManager();
        }
        return instance;
    }

    /**
     * bytes is used only for WRITE_CHARACTERISTIC and is null for reads.
     */
    public void add(RequestType type, BluetoothGattCharacteristic characteristic, String deviceAddress, byte[] bytes) {
        // Requests run one at a time in the order added, across all devices, and each completion
        // reaches the listener before the next request starts.
        enqueue(new Request(type, characteristic, deviceAddress, bytes));
    }

    public void add(RequestType type, BluetoothGattDescriptor descriptor, String deviceAddress) {
        enqueue(new Request(type, descriptor, deviceAddress));
    }

    public void connectToDevice(Context context, String deviceAddress, BluetoothListener listener) {
        this.listener = listener;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        // autoConnect false asks for a direct connection attempt. The gatt goes into the map at
        // once, before the link is up, and it replaces any earlier map entry for this address.
        BluetoothGatt gatt = device.connectGatt(context, false, gattCallback);
        bluetoothGatts.put(deviceAddress, gatt);
        LogUtils.e("connect-----" + deviceAddress);
    }

    public void disconnectDevice(String deviceAddress) {
        LogUtils.e("tracker", "disconnectDevice 断开连接 " + deviceAddress);
        BluetoothGatt gatt = bluetoothGatts.get(deviceAddress);
        if (gatt != null) {
            gatt.disconnect();
            // A closed gatt reports nothing more, so this address's queued requests are dropped.
            gatt.close();
            // Once the entry is gone, the read and write helpers return early for this address, so
            // nothing new is queued for it.
            bluetoothGatts.remove(deviceAddress);
            dropRequests(deviceAddress);
        }
    }

    /**
     * Resolves the gatt, service and characteristic in turn; if any is missing, it returns without
     * queueing and the listener hears nothing. getService finds services only after discovery has
     * completed on this gatt.
     */
    public void readCharacteristic(String deviceAddress, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGatt gatt = bluetoothGatts.get(deviceAddress);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return;
        }
        add(RequestType.READ_CHARACTERISTIC, characteristic, deviceAddress, null);
    }

    /**
     * Uses the same lookup chain as readCharacteristic, one level deeper; a missing descriptor
     * also returns silently.
     */
    public void readDescripter(String deviceAddress, UUID serviceUUID, UUID characteristicUUID, UUID descripterUUID) {
        BluetoothGatt gatt = bluetoothGatts.get(deviceAddress);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descripterUUID);
        if (descriptor == null) {
            return;
        }
        add(RequestType.READ_DESCRIPTOR, descriptor, deviceAddress);
    }

    /**
     * Uses the same lookup as readCharacteristic; bytes are stored in the Request and set on the
     * characteristic only when it is sent.
     */
    public void writeCharacteristic(String deviceAddress, UUID serviceUUID, UUID characteristicUUID, byte[] bytes) {
        BluetoothGatt gatt = bluetoothGatts.get(deviceAddress);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            return;
        }
        // The default write type is a write with response, so onCharacteristicWrite follows the
        // device's reply, and that callback advances the queue.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        add(RequestType.WRITE_CHARACTERISTIC, characteristic, deviceAddress, bytes);
    }

    /**
     * Uses the same lookup as readDescripter, but the value is set on the descriptor right away,
     * at enqueue time, rather than when the request is sent.
     */
    public void writeDescripter(String deviceAddress, UUID serviceUUID, UUID characteristicUUID, UUID descripterUUID, byte[] bytes) {
        BluetoothGatt gatt = bluetoothGatts.get(deviceAddress);
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descripterUUID);
        if (descriptor == null) {
            return;
        }
        descriptor.setValue(bytes);
        add(RequestType.WRITE_DESCRIPTOR, descriptor, deviceAddress);
    }

}
