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

/**
 * Single entry point for GATT traffic to all trackers. Reads and writes for every device share one
 * queue, and only the head request is in flight.
 */
public class BaseBleManager {

    private static BaseBleManager instance;

    /**
     * Keyed by device address. Queued requests whose address has no entry here are skipped when
     * they reach the head.
     */
    public static HashMap<String, BluetoothGatt> bluetoothGatts = new HashMap<>();

    private BaseBleManager() {
    }

    private BluetoothListener listener;

    /**
     * The head stays queued while in flight and is removed only by processNext2, when its
     * completion callback arrives or its device's link goes down.
     */
    private final Queue<Request> requests = new LinkedList<>();
    /**
     * Handler() binds to the Looper of the constructing thread, so the first getInstance call must
     * come from a Looper thread.
     */
    private Handler handler = new Handler();

    /**
     * One queued GATT operation. deviceAddress picks the BluetoothGatt when the request is sent,
     * not when it is queued.
     */
    public class Request {
        final RequestType type;
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        private byte[] value;
        private String deviceAddress;

        public Request(RequestType type, BluetoothGattCharacteristic characteristic, String tem, byte[] bytes) {
            this.type = type;
            this.characteristic = characteristic;
            this.deviceAddress = tem;
            this.value = bytes;
        }

        public Request(RequestType type, BluetoothGattDescriptor descriptor, String tem) {
            this.type = type;
            this.descriptor = descriptor;
            this.deviceAddress = tem;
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
                    String errString;
                    switch (type) {
                        case READ_CHARACTERISTIC:
                            boolean success = gatt.readCharacteristic(characteristic);
                            if (!success) {
                                errString = "Characteristic is not valid: " + characteristic.getUuid().toString();
                                LogUtils.e(errString);
                                gattCallback.onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_FAILURE);
                            }
                            break;
                        case WRITE_CHARACTERISTIC: {
                            // The value is set only when the request reaches the head, so queued
                            // writes sharing one characteristic object each send their own bytes.
                            characteristic.setValue(value);
                            success = gatt.writeCharacteristic(characteristic);
                            if (!success) {
                                errString = "Characteristic is not valid";
                                LogUtils.e(errString);
                                gattCallback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_FAILURE);
                            }
                            break;
                        }
                        case READ_DESCRIPTOR:
                            success = gatt.readDescriptor(descriptor);
                            if (!success) {
                                errString = "Descriptor is not valid";
                                LogUtils.e(errString);
                                gattCallback.onDescriptorRead(gatt, descriptor, BluetoothGatt.GATT_FAILURE);
                            }
                            break;
                        case WRITE_DESCRIPTOR: {
                            success = gatt.writeDescriptor(descriptor);
                            if (!success) {
                                errString = "Characteristic is not valid";
                                LogUtils.e(errString);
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

    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            listener.onCharacterChanged(gatt, characteristic);
        }

        // Read and write callbacks advance the queue. Notification, RSSI and service callbacks do
        // not, as no queued request started them.
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            listener.onCharacterRead(gatt, characteristic, status);
            // Holds the callback thread 20 ms before the next request is dispatched. Descriptor
            // callbacks skip this pause.
            SystemClock.sleep(20);
            processNext2();
        }

        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            listener.onCharacterWrite(gatt, characteristic, status);
            SystemClock.sleep(20);
            processNext2();
        }

        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            listener.onConnectStateChange(gatt, status, newState);
            // A non-zero status is a GATT error. This device's pending requests are dropped;
            // other devices' requests stay queued.
            if (status != 0 || newState == BluetoothProfile.STATE_DISCONNECTED) {
                dropRequests(gatt.getDevice().getAddress());
            }
        }

        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            listener.onDescripterRead(gatt, descriptor, status);
            processNext2();
        }

        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            listener.onDescripterWrite(gatt, descriptor, status);
            processNext2();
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
    private synchronized void processNext2() {
        // A completion arriving with nothing in flight is treated as a fatal state error.
        if (requests.isEmpty()) {
            throw new RuntimeException("No active request in processNext()");
        }
        requests.remove();
        if (!requests.isEmpty()) {
            Request request = requests.peek();
            String tem = request.deviceAddress;
            BluetoothGatt gatt = bluetoothGatts.get(tem);
            // The recursion removes this request as well, so consecutive requests for removed
            // devices are all discarded.
            if (gatt == null) {
                processNext2();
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
            if (request != head && deviceAddress.equals(request.deviceAddress)) {
                iterator.remove();
            }
        }
        if (head != null && deviceAddress.equals(head.deviceAddress)) {
            processNext2();
        }
    }

    private synchronized void enqueue(Request request) {
        requests.add(request);
        // Size 1 means the queue was idle, so the request is started here. Otherwise a later
        // completion callback starts it.
        if (requests.size() == 1) {
            Request request2 = requests.peek();
            String tem = request2.deviceAddress;
            BluetoothGatt gatt = bluetoothGatts.get(tem);
            // processNext2 removes the just-added head, leaving the queue empty again.
            if (gatt == null) {
                processNext2();
                return;
            }
            request2.start(gatt);
        }
    }

    public enum RequestType {
        READ_CHARACTERISTIC,
        READ_DESCRIPTOR,
        WRITE_CHARACTERISTIC,
        WRITE_DESCRIPTOR
    }

    public static BaseBleManager getInstance() {
        if (instance == null) {
            instance = new BaseBleManager();
        }
        return instance;
    }

    /**
     * tem is the device address. bytes is used only for WRITE_CHARACTERISTIC and is null for
     * reads.
     */
    public void add(RequestType type, BluetoothGattCharacteristic characteristic, String tem, byte[] bytes) {
        enqueue(new Request(type, characteristic, tem, bytes));
    }

    public void add(RequestType type, BluetoothGattDescriptor descriptor, String tem) {
        enqueue(new Request(type, descriptor, tem));
    }

    /**
     * The listener is replaced on every call, so one listener gets events for all devices.
     * autoConnect false makes a direct connection attempt.
     */
    public void connectToDevice(Context context, String deviceAddress, BluetoothListener listener) {
        this.listener = listener;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice tem = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        BluetoothGatt gatt = tem.connectGatt(context, false, gattCallback);
        // Stored before the connection completes, so disconnectDevice can also close a pending
        // attempt.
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
            bluetoothGatts.remove(deviceAddress);
            dropRequests(deviceAddress);
        }
    }

    /**
     * getService returns null until service discovery finishes, so calls made before then are
     * silently ignored.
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
        // The default write type expects a response, so onCharacteristicWrite signals completion
        // before the queue advances.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        add(RequestType.WRITE_CHARACTERISTIC, characteristic, deviceAddress, bytes);
    }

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
        // The descriptor value is set at enqueue time, unlike characteristic writes, which set it
        // when sent.
        descriptor.setValue(bytes);
        add(RequestType.WRITE_DESCRIPTOR, descriptor, deviceAddress);
    }

}
