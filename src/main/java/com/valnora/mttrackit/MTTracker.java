/*
 * Holds the state of one Bluetooth tracker and builds the commands written to it. Each command
 * that takes an OperationCallback appends it to pendingCallbacks before writing, and pollCallback
 * hands callbacks out oldest first, so replies are matched to commands in send order. A command
 * whose encryption or write throws takes its callback back through failUnsent. Most commands are a
 * 16-byte block: bytes 0 and 1 are 0 and 2, byte 2 is the command code, byte 3 the argument and
 * bytes 4 to 15 random. The block is encrypted with cipherKey and written to the communication
 * characteristic. Trackers compare and hash by MAC address alone.
 */
package com.valnora.mttrackit;

import com.valnora.mttrackit.base.BaseBleManager;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.enums.DistanceLevel;
import com.valnora.mttrackit.enums.FinderVersionEnum;
import com.valnora.mttrackit.enums.TrackerModel;
import com.valnora.mttrackit.interfaces.MTTrackerListener;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.mttrackit.interfaces.ReceiveListener;
import com.valnora.mttrackit.utils.AESTools;
import com.valnora.mttrackit.utils.LogUtils;
import com.valnora.mttrackit.utils.Tools;
import com.valnora.mttrackit.utils.TrackerConstans;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * The constructor and most setters are protected, so instances are created and updated from this
 * package or subclasses, while callers use the getters and command methods.
 */
public class MTTracker {

    private String macAddress;
    private TrackerModel model = TrackerModel.MODEL_Finder;
    private int battery;
    private int radioTxPower;
    private float distance;
    private boolean lossAlert;
    private MTTrackerListener trackerListener;
    private ReceiveListener receiveListener;
    private ConnectionState connectionState;
    //蜂鸣器铃声状态
    private int deviceRing = -1;
    private int rssi;

    protected boolean active;
    /**
     * Key for every encrypted command; setCipherKey fills it from the start, and setCipherKeyTail
     * fills bytes 8 to 15.
     */
    private byte[] cipherKey = new byte[16];

    private FinderVersionEnum firmwareVersion;
    //用于标记加速度传感器是否打开
    private boolean openSensitivity;
    //加速度传感器灵敏度
    private int sensitivity;

    /**
     * Callbacks of sent commands that still await a reply, oldest first; the query methods add
     * nothing here.
     */
    protected LinkedList<OperationCallback> pendingCallbacks = new LinkedList<OperationCallback>();

    /**
     * Removes and returns the oldest waiting callback, or null when the queue is empty.
     */
    protected OperationCallback pollCallback() {
        return pendingCallbacks.pollFirst();
    }

    /**
     * For a command that could not be sent: no reply will answer its queued callback, so the
     * callback is taken back and told the command failed.
     */
    private void failUnsent(OperationCallback callback) {
        // The failing command appended this callback last, so removing the last occurrence leaves
        // earlier entries of the same callback object in place for their own replies.
        pendingCallbacks.removeLastOccurrence(callback);
        callback.onOperation(false, new TrackerException(62013, "operation fail"));
    }

    protected MTTracker() {

    }

    protected void setDistance(float distance) {
        this.distance = distance;
    }

    protected void setBattery(int battery) {
        this.battery = battery;
    }

    protected void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    protected void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    protected void setCipherKey(byte[] src) {
        // src must be at most 16 bytes long; a shorter array overwrites only the leading key bytes
        // and leaves the rest as they were.
        for (int i = 0; i < src.length; i++) {
            cipherKey[i] = src[i];
        }
    }

    protected ReceiveListener getReceiveListener() {
        return receiveListener;
    }

    protected void setRssi(int rssi) {
        this.rssi = rssi;
        // Distance is recomputed from every new rssi through Tools.calculateAccuracy, so the two
        // values always change together.
        setDistance((float) Tools.calculateAccuracy(rssi));
    }

    //从第8个字节开始写入密钥的后半部分
    protected void setCipherKeyTail(byte[] src) {
        // src must hold at least 8 bytes: src[0] to src[7] become key bytes 8 to 15, and the first
        // half of the key is untouched.
        for (int i = 8; i < cipherKey.length; i++) {
            cipherKey[i] = src[i - 8];
        }
    }

    protected void setRadioTxPower(int txPower) {
        this.radioTxPower = txPower;
    }

    /**
     * Returns the key array itself, so any change the caller makes to it alters the key used by
     * later commands.
     */
    protected byte[] getCipherKey() {
        return cipherKey;
    }

    protected MTTrackerListener getTrackerListener() {
        return trackerListener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MTTracker)) return false;
        MTTracker mTTracker = (MTTracker) o;
        // Only the MAC address decides equality; two trackers with null addresses are equal.
        return (getMacAddress() != null ? getMacAddress().equals(mTTracker.getMacAddress()) : mTTracker.getMacAddress() == null);
    }

    /**
     * 获取设备电量
     */
    public int getBattery() {
        return battery;
    }

    /**
     * 获取设备的连接状态
     */
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * 返回设备的报警响铃模式
     */
    public int getDeviceRing() {
        return deviceRing;
    }

    /**
     * 返回设备的距离值
     */
    public float getDistance() {
        return distance;
    }

    /**
     * 获取设备的固件版本号
     *
     * @return FinderVersionEnum
     */
    public FinderVersionEnum getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * 获取设备的mac地址
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * 获取设备的型号
     */
    public TrackerModel getName() {
        return model;
    }

    /**
     * 获取设备的信号功率
     */
    public int getRadioTxpower() {
        return radioTxPower;
    }

    /**
     * 获取设备rssi 值
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * 获取设备的加速度灵敏度
     */
    public int getSensitivity() {
        return sensitivity;
    }

    @Override
    public int hashCode() {
        // Hashes the same MAC address that equals compares, so equal trackers share a hash code.
        return (getMacAddress() != null ? getMacAddress().hashCode() : 0);
    }

    /**
     * 是否打开了loseAlert
     *
     * @return 返回布尔值
     */
    public boolean isLossAlert() {
        return lossAlert;
    }

    /**
     * 是否打开了加速度传感器
     *
     * @return 返回布尔值
     */
    public boolean isOpenSensitivity() {
        return openSensitivity;
    }

    /**
     * 查询设备的安防铃声模式设置
     */
    public void queryDeviceAlarmRing() {
        // Query with code 0x24 and argument 0; it queues no callback, and any encryption or write
        // exception is dropped.
        byte[] datas = new byte[16];
        datas[0] = 0;
        datas[1] = 2;
        datas[2] = 0x24;
        datas[3] = 0;
        // Random filler makes each block's plaintext differ, even when the command is repeated.
        byte[] rands = Tools.ranDomBytes(12);
        System.arraycopy(rands, 0, datas, 4, rands.length);
        try {
            byte[] put_datas = AESTools.encrypt(cipherKey, datas);
            // Logs the plain and the encrypted block side by side.
            LogUtils.e("device_ring_tag", Arrays.toString(datas) + " " + Arrays.toString(put_datas));
            BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, put_datas);
        } catch (Exception e) {
        }
    }

    /**
     * 查询移动报警开关
     */
    public void queryMoveAlarm() {
        // Same layout as queryDeviceAlarmRing, with code 0x26.
        byte[] datas = new byte[16];
        datas[0] = 0;
        datas[1] = 2;
        datas[2] = 0x26;
        datas[3] = 0;
        byte[] rands = Tools.ranDomBytes(12);
        System.arraycopy(rands, 0, datas, 4, rands.length);
        try {
            byte[] put_datas = AESTools.encrypt(cipherKey, datas);
            BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, put_datas);
        } catch (Exception e) {
        }
    }

    /**
     * 查询移动报警灵敏度
     */
    public void queryMoveSensitivity() {
        // Same layout as queryDeviceAlarmRing, with code 0x28.
        byte[] datas = new byte[16];
        datas[0] = 0;
        datas[1] = 2;
        datas[2] = 0x28;
        datas[3] = 0;
        byte[] rands = Tools.ranDomBytes(12);
        System.arraycopy(rands, 0, datas, 4, rands.length);
        try {
            byte[] put_datas = AESTools.encrypt(cipherKey, datas);
            BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, put_datas);
        } catch (Exception e) {
        }
    }

    /**
     * 设置设备的警告模式
     *
     * @param ring     报警响铃模式，取值0到4
     * @param callback OperationCallback
     */
    public void setDeviceAlarmRing(int ring, final OperationCallback callback) {
        // Out-of-range values fail through the callback with code 6203 before anything is queued
        // or sent, so no waiting callback is left behind.
        if (ring > 4 || ring < 0) {
            callback.onOperation(false, new TrackerException(6203, "The value of the device alarm value is invalid"));
            return;
        }
        pendingCallbacks.add(callback);
        byte[] datas = new byte[16];
        datas[0] = 0;
        datas[1] = 2;
        datas[2] = 0x23;
        datas[3] = (byte) ring;
        byte[] rands = Tools.ranDomBytes(12);
        // The ring mode is stored locally before the write is attempted.
        setDeviceRing(ring);
        System.arraycopy(rands, 0, datas, 4, rands.length);
        try {
            byte[] put_datas = AESTools.encrypt(cipherKey, datas);
            BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, put_datas);
        } catch (Exception e) {
            failUnsent(callback);
        }
    }

    /**
     * 设置设备的报警响铃模式
     *
     * @param deviceRing 报警响铃模式
     */
    public void setDeviceRing(int deviceRing) {
        this.deviceRing = deviceRing;
    }

    /**
     * 设置断开连接的延迟报警时间
     *
     * @param delayTime 单位是秒
     * @param callback  OperationCallback
     */
    public void setDisAlarmDelay(int delayTime, final OperationCallback callback) {
        // Converts seconds to milliseconds; for example, 5 gives 5000 = 0x1388, which is sent low
        // byte first as {0x88, 0x13}.
        int time = delayTime * 1000;
        pendingCallbacks.add(callback);
        byte[] loseAlertParam = new byte[]{(byte) (time & 0xff), (byte) ((time >> 8) & 0xff)};
        // The two-byte parameter goes into a frame built by Tools.getWriteData with code 0x20, and
        // that frame is encrypted like the other commands.
        byte[] data = Tools.getWriteData((byte) 0x20, loseAlertParam);
        try {
            byte[] put_datas = AESTools.encrypt(cipherKey, data);
            BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, put_datas);
        } catch (Exception e) {
            failUnsent(callback);
        }
    }

    /**
     * 设置断开连接的距离报警值,
     *
     * @param powerLevel DistanceLevel
     * @param callback   OperationCallback
     */

    public void setDisAlarmDistance(DistanceLevel powerLevel, OperationCallback callback) {
        // Queued before the write; this write goes unencrypted to the TX power characteristic of
        // the configuration service, not to the communication characteristic.
        pendingCallbacks.add(callback);
        int distacelevel = 0;
        // Maps the level to a signed TX power byte: Near gives -20 (sent as 0xEC), Middle gives -8
        // and Far gives 4; any other level sends 0.
        switch (powerLevel) {
            case PowerLevel_Near:
                distacelevel = -20;
                break;
            case PowerLevel_Middle:
                distacelevel = -8;
                break;
            case PowerLevel_Far:
                distacelevel = 4;
                break;
            default:
                break;
        }
        BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.ES_CONFIGURATION_SERVICE_UUID, TrackerConstans.CHAR_RADIO_TX_POWER, new byte[]{(byte) distacelevel});
    }

    /**
     * Must be set before setMoveSensitivity is called with level 1, which calls equals on this
     * value.
     */
    public void setFirmwareVersion(FinderVersionEnum firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * 设置设备的防丢属性
     *
     * @param isAlert  是否打开防丢
     * @param callback OperationCallback
     */
    public void setLoseAlert(boolean isAlert, OperationCallback callback) {
        // The flag changes before sending and is set back in the catch block if nothing could be
        // written.
        this.lossAlert = isAlert;
        pendingCallbacks.add(callback);
        byte[] datas = null;
        // Enabling sends 0x00 and disabling sends 0x01, both under code 0x1e.
        if (isAlert) {
            datas = new byte[]{0x00};
        } else {
            datas = new byte[]{0x01};
        }
        byte[] data = Tools.getWriteData((byte) 0x1e, datas);
        try {
            byte[] put_datas = AESTools.encrypt(cipherKey, data);
            BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, put_datas);
        } catch (Exception e) {
            // Nothing was sent: the flag goes back.
            this.lossAlert = !isAlert;
            failUnsent(callback);
        }
    }

    /**
     * 设置是否打开防丢
     *
     * @param lossAlert 是否打开防丢
     */
    public void setLossAlert(boolean lossAlert) {
        this.lossAlert = lossAlert;
    }

    /**
     * 设置移动报警状态
     *
     * @param state    true是打开状态，false是关闭状态
     * @param callback OperationCallback
     */
    public void setMoveAlarm(boolean state, OperationCallback callback) {
        // Code 0x25 with argument 1 to switch the alarm on or 0 to switch it off; openSensitivity
        // follows the requested state and is set back if the write fails.
        pendingCallbacks.add(callback);
        byte[] datas = new byte[16];
        datas[0] = 0;
        datas[1] = 2;
        datas[2] = 0x25;
        if (state) {
            datas[3] = 1;
        } else {
            datas[3] = 0;
        }
        setOpenSensitivity(state);
        byte[] rands = Tools.ranDomBytes(12);
        System.arraycopy(rands, 0, datas, 4, rands.length);
        try {
            byte[] put_datas = AESTools.encrypt(cipherKey, datas);
            BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, put_datas);
        } catch (Exception e) {
            // Nothing was sent: the flag goes back.
            setOpenSensitivity(!state);
            failUnsent(callback);
        }
    }

    /**
     * 设置设备的移动敏感度
     *
     * @param sensitivity 取值1到3
     * @param callback    OperationCallback
     */
    public void setMoveSensitivity(int sensitivity, OperationCallback callback) {
        // Levels outside 1 to 3 fail through the callback with code 6204 before anything is
        // queued.
        if (sensitivity < 1 || sensitivity > 3) {
            callback.onOperation(false, new TrackerException(6204, "The value of the device'sensitivity is invalid"));
            return;
        }
        pendingCallbacks.add(callback);
        byte[] datas = new byte[16];
        datas[0] = 0;
        datas[1] = 2;
        datas[2] = 0x27;
        // Translates the level into the device value: level 1 gives 6 on VERSION1_0_73 firmware
        // and 3 on other firmware, level 2 gives 13 and level 3 gives 26.
        if (sensitivity == 1) {
            if (firmwareVersion.equals(FinderVersionEnum.VERSION1_0_73)) {
                datas[3] = 6;
            } else {
                datas[3] = 3;
            }
        } else if (sensitivity == 2) {
            datas[3] = 13;
        } else
            datas[3] = 26;
        // Stores the caller's level from 1 to 3, not the device value placed in byte 3.
        setSensitivity(sensitivity);
        byte[] rands = Tools.ranDomBytes(12);
        System.arraycopy(rands, 0, datas, 4, rands.length);
        try {
            byte[] put_datas = AESTools.encrypt(cipherKey, datas);
            BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, put_datas);
        } catch (Exception e) {
            failUnsent(callback);
        }
    }

    /**
     * 设置设备的型号
     *
     * @param model TrackerModel
     */
    public void setName(TrackerModel model) {
        // Stores the model that getName returns.
        this.model = model;
    }

    public void setOpenSensitivity(boolean openSensitivity) {
        this.openSensitivity = openSensitivity;
    }

    public void setReceiveListener(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setTrackerListener(MTTrackerListener trackerListener) {
        this.trackerListener = trackerListener;
    }

    /**
     * 打开或者关闭设备响铃状态
     *
     * @param isOn 是否响铃
     */
    public void switchBellStatus(boolean isOn, OperationCallback callback) {
        // Code 0x05 frame: argument 0x00 starts the ring, and 0x01 silences it.
        pendingCallbacks.add(callback);
        byte code = 0x05;
        byte[] datas = null;
        if (isOn) {
            datas = new byte[]{0x00}; //0 响铃
        } else {
            datas = new byte[]{0x01};//1 静音
        }

        byte[] data = Tools.getWriteData(code, datas);
        try {
            // Logs the tracker's toString before the command is encrypted.
            LogUtils.e("token", "----" + this.toString());
            byte[] put_datas = AESTools.encrypt(cipherKey, data);
            BaseBleManager.getInstance().writeCharacteristic(macAddress, TrackerConstans.COMMUI_SERVICE_UUID, TrackerConstans.COMMUI_CHARACTER_UUID, put_datas);
        } catch (Exception e) {
            failUnsent(callback);
        }
    }

}
