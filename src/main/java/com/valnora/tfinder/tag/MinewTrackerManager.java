/*
 * Keeps the app's list of bound trackers (MinewTracker wrappers around MTTracker) in step with the
 * MTTrackerManager singleton, and turns its scan, binding and connection callbacks into
 * TrackerScanCallback events. bindMinewTrackers builds wrappers from stored BindDevice records.
 * startScan is the only place that registers both the scan callback and the connection listener,
 * so connection events arrive only after it has run once. On disconnect, a runnable records loss
 * time, location and history. With a positive user loss delay, that runnable waits while a rescan
 * runs, and a reconnect for the same MAC cancels it through pendingLosses. bindTags, pendingLosses
 * and the isScan flag are shared by these callbacks and by the Handler created with this object.
 */
package com.valnora.tfinder.tag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.valnora.mttrackit.MTTracker;
import com.valnora.mttrackit.MTTrackerManager;
import com.valnora.mttrackit.enums.BluetoothState;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.enums.TrackerModel;
import com.valnora.mttrackit.interfaces.ConnectionStateCallback;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.mttrackit.interfaces.ScanTrackerCallback;
import com.valnora.mttrackit.interfaces.TrackerManagerListener;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.TrackerScanCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.TrackerTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MinewTrackerManager {

    /**
     * Bound wrappers, matched everywhere by MAC address; adding does not check for an existing
     * entry with the same MAC.
     */
    public List<MinewTracker> bindTags = new ArrayList<>();
    private static Context mContext;
    private TrackerScanCallback listener;
    private static MinewTrackerManager instance;
    private boolean isScan;
    private boolean isDelay;
    private String[] mPermissionsArr;
    /**
     * The context from the first call is stored and used for every later SDK call; contexts passed
     * on later calls are ignored.
     */
    public static MinewTrackerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MinewTrackerManager.class) {
                if (instance == null) {
                    instance = new MinewTrackerManager();
                    mContext = context;
                }
            }
        }
        return instance;
    }

    /**
     * With no trackers in memory, as after a process restart, binds the active user's stored
     * devices; trackers already in memory are left as they are.
     */
    public void bindStoredTrackersIfNone() {
        if (bindTags.isEmpty()) {
            bindMinewTrackers(DataManager.getInstance().getBindDevices(DataManager.getInstance().getActiveUser().getUserId()));
        }
    }

    /**
     * Binds each stored MAC in the SDK and copies the stored settings into a new wrapper. Entries
     * are appended, so calling this twice with the same list leaves duplicate wrappers.
     */
    public void bindMinewTrackers(List<BindDevice> bindDevices) {
        for (int i = 0; i < bindDevices.size(); i++) {
            BindDevice currentDevice = bindDevices.get(i);
            LogUtils.e("tfinder", "bindMinewTrackers: " + currentDevice.toString());
            String mac = currentDevice.getMacAddress();
            MTTracker device = MTTrackerManager.getInstance(mContext).bindMTTracker(mac);
            MinewTracker minewTracker = new MinewTracker();
            minewTracker.setLossMode(currentDevice.getLossMode());
            minewTracker.setRemind(currentDevice.getIsRemind());
            // Stored model codes map as -1 Finder, 0 F4S, 1 F3S, 2 F5, 3 F6; any other code leaves
            // the SDK tracker's name unset.
            switch (currentDevice.getTrackerModel()) {
                case -1:
                    device.setName(TrackerModel.MODEL_Finder);
                    break;
                case 0:
                    device.setName(TrackerModel.MODEL_F4S);
                    break;
                case 1:
                    device.setName(TrackerModel.MODEL_F3S);

                    break;
                case 2:
                    device.setName(TrackerModel.MODEL_F5);
                    break;
                case 3:
                    device.setName(TrackerModel.MODEL_F6);
                    break;
            }
            minewTracker.setMTracker(device);
            minewTracker.setMusicTime(currentDevice.getMusicTime());
            minewTracker.setMusicType(currentDevice.getMusicType());
            minewTracker.setBindTime(currentDevice.getBindTime());
            Log.e("setListener", "MinewTrackermanager");
            minewTracker.setContext(mContext);
            minewTracker.setHeadImg(currentDevice.getHeadImg());
            minewTracker.setNickname(currentDevice.getNickName());
            minewTracker.setDisappearTime(currentDevice.getLossDate());
            // Every restored tracker starts disconnected until onUpdateConnectionState reports
            // otherwise.
            minewTracker.setConnected(false);
            bindTags.add(minewTracker);
        }
    }
    /**
     * MAC to the loss runnable still waiting out its delay; a reconnect uses it to cancel the
     * loss, and its emptiness decides whether a reconnect stops scanning.
     */
    private Map<String,Runnable>  pendingLosses=new HashMap<>();
    /**
     * Runs the scan timeout and the delayed loss runnables on the thread whose looper was current
     * when this manager was built.
     */
    private Handler mHandler=new Handler();
    public void disconnect(MinewTracker minewTracker) {
        MTTrackerManager.getInstance(mContext).disconnect(minewTracker.mMTracker);
    }

    public void connect(MinewTracker minewTracker) {
    }

    public BluetoothState checkBluetoothState() {
        return  MTTrackerManager.getInstance(mContext).checkBluetoothState();
    }
    /**
     * Empties both the local wrappers and the SDK's bound list, so a later
     * bindStoredTrackersIfNone rebinds from storage.
     */
    public void clearTags() {
        bindTags.clear();
        MTTrackerManager.getInstance(mContext).bindTrackers.clear();
    }

    public void validate(MinewTracker minewTracker, ConnectionStateCallback listener) {
        MTTrackerManager.getInstance(mContext).bindingVerify(minewTracker.mMTracker, listener);
    }

    public void bindMinewTracker(MinewTracker minewTracker) {
        String mac = minewTracker.mMTracker.getMacAddress();
        MTTrackerManager.getInstance(mContext).bindMTTracker(mac);
        bindTags.add(minewTracker);
    }

    /**
     * Asks the SDK to unbind once for each entry whose MAC matches; bindTags itself is not changed
     * here.
     */
    public void unBindMinewTracker(MinewTracker minewTracker, OperationCallback listener) {
        for (int i = 0; i < bindTags.size(); i++) {
            if (bindTags.get(i).mMTracker.getMacAddress().equals(minewTracker.mMTracker.getMacAddress())) {
                MTTrackerManager.getInstance(mContext).unBindMTTracker(minewTracker.mMTracker.getMacAddress(), listener);
            }
        }
    }


    /**
     * Scan timeout: stops the SDK scan and clears the flag; posted by startScan.
     */
    private Runnable scanTimeRunnable = new Runnable() {
        @Override
        public void run() {
            MTTrackerManager.getInstance(mContext).stopScan();
            isScan = false;
        }
    };

    public boolean isScan() {
        return isScan;
    }

    public void setPassword(String password) {
        MTTrackerManager.getInstance(mContext).setPassword(password);
    }


    public void setMinewTrackerManagerListener(TrackerScanCallback listener) {
        this.listener = listener;
    }
    /**
     * Only sets the flag; the SDK scan and the pending timeout are left as they are.
     */
    public void setScan(boolean scan) {
        isScan = scan;
    }

    /**
     * Stopping first restarts an active scan with this callback. Reposting the timeout means each
     * call scans for 60 seconds from now, for example a call at 40 s into a scan pushes the stop
     * to 100 s.
     */
    public void startScan() {
        MTTrackerManager.getInstance(mContext).stopScan();
        MTTrackerManager.getInstance(mContext).startScan(mScanTrackerCallback);
        MTTrackerManager.getInstance(mContext).setTrackerManangerListener(mTrackerManagerListener);

        isScan = true;
        mHandler.removeCallbacks(scanTimeRunnable);
        mHandler.postDelayed(scanTimeRunnable, 60 * 1000);
    }

    public void stopScan() {
        mHandler.removeCallbacks(scanTimeRunnable);
        MTTrackerManager.getInstance(mContext).stopScan();
        isScan = false;
    }

    /**
     * Wraps each scan result in a new MinewTracker; results are dropped when no listener is set or
     * the list is null or empty.
     */
    private ScanTrackerCallback mScanTrackerCallback = new ScanTrackerCallback() {
        @Override
        public void onScannedTracker(LinkedList<MTTracker> trackers) {
            if (listener != null) {
                List<MinewTracker> outTrackers = new ArrayList<>();
                if ((trackers == null) || (trackers.size() == 0)) {
                    return;
                }
                for (MTTracker t : trackers) {
                    outTrackers.add(new MinewTracker(t));
                }
                listener.onTrackersScanned(outTrackers);
            }
        }
    };

    private TrackerManagerListener mTrackerManagerListener = new TrackerManagerListener() {


        // Swaps in the SDK's fresh MTTracker object for each bound wrapper with the same MAC,
        // keeping the wrapper's own settings, then reports the whole list.
        @Override
        public void onUpdateBindTrackers(List<MTTracker> trackers) {

            for (int i = 0; i < bindTags.size(); i++) {
                for (int j = 0; j < trackers.size(); j++) {
                    if (bindTags.get(i).mMTracker.getMacAddress().equals(trackers.get(j).getMacAddress())) {
                        bindTags.get(i).setMTracker(trackers.get(j));
                        break;
                    }
                }
            }
            listener.onTrackersUpdated(bindTags);
        }

        @Override
        public void onUpdateConnectionState(MTTracker mTracker, ConnectionState state) {
            listener.onConnectionStateChanged(state);
            final String mac = mTracker.getMacAddress();
            MinewTracker minewTracker = null;
            for (int i = 0; i < bindTags.size(); i++) {
                if (bindTags.get(i).mMTracker.getMacAddress().equals(mac)) {
                    minewTracker = bindTags.get(i);
                    minewTracker.setMTracker(mTracker);
                    break;
                }
            }
            // A MAC with no bound wrapper only shows a toast; no state is changed.
            if (minewTracker == null) {
                Toast.makeText(mContext, mContext.getString(R.string.not_find_device), Toast.LENGTH_LONG).show();
                return;
            }

            switch (state) {
                case DeviceLinkStatus_Connected:
                    minewTracker.setConnected(true);
                    TrackerTools.checkIfWriteRing(mContext);
                    listener.onTrackersUpdated(bindTags);
                    // Drops this MAC's waiting loss, if any, so a reconnect within the delay never
                    // records a loss.
                    Runnable pendingLoss = pendingLosses.remove(mac);
                    mHandler.removeCallbacks(pendingLoss);
                    // A connection ends the rescan started on disconnect and also clears its
                    // 60-second timeout, unless another tracker's loss delay still waits on it.
                    if (pendingLosses.isEmpty()) {
                        stopScan();
                    }
                    //开启连接后，发送报警延时和防丢距离给设备
                    Log.e("onScanResult", "MinewTrackerManger  stopScan");
                    // Sends the stored alarm delay and distance each time a connection is made.
                    TrackerTools.sendDisAlarmDelaytoDevice(minewTracker, mContext);
                    TrackerTools.sendDisAlarmDistancetoDevice(minewTracker, mContext);


                    break;
                case DeviceLinkStatus_Disconnect:
                    // Loss delay is in seconds; it is multiplied by 1000 below.
                    final int lossDelay = DataManager.getInstance().getActiveUser().getLossDelay();
                    minewTracker.setConnected(false);
                    final MinewTracker disconnectedTracker = minewTracker;
                    Runnable disconnectRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Removes the map entry only if it still holds this runnable. For
                            // example, two disconnects without a reconnect post A then B; when A
                            // fires it leaves B's entry in place.
                            if (pendingLosses.get(mac) == this) {
                                pendingLosses.remove(mac);
                            }
                            Log.e("disconnect","DeviceLinkStatus_Disconnect");
                            // 判断是否有位置权限，如果有再去更新数据
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                mPermissionsArr = new String[]{android.Manifest.permission.
                                        ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

                                if (!PermissionManager.newInstance().hasPermissionDeny(mContext, mPermissionsArr)) {
                                    updateDisconnectState(disconnectedTracker);
                                }
                            } else {
                                updateDisconnectState(disconnectedTracker);
                            }
                            if (listener != null) {
                                listener.onTrackersUpdated(bindTags);

                                Log.e("disconnect", getClass().getSimpleName() + "onUpdateConnectionState DeviceLinkStatus_Disconnect onUpdateBindDevice");
                            }
                        }

                    };
                    // 有丢失延时时先重新扫描，延时到期仍未重连才记录丢失
                    if (lossDelay>0){
                        startScan();
                        pendingLosses.put(mac,disconnectRunnable);
                        mHandler.postDelayed(disconnectRunnable,lossDelay*1000);
                    }else {
                        // Zero or negative delay still runs the loss asynchronously through the
                        // Handler, not inline.
                        mHandler.post(disconnectRunnable);
                    }
                    break;
            }
        }
    };

    /**
     * Saves the loss date at once, then starts a location request; the rest is stored only when a
     * fix arrives. That gives up to three timestamps: the one saved here, disconnecttime, and the
     * LossLocation date.
     */
    private void updateDisconnectState(final MinewTracker minewTracker) {
        DataManager.getInstance().updateLossDate(minewTracker.mMTracker.getMacAddress(), System.currentTimeMillis());

        GaodeLocationUtil.getInstance(mContext).startLocation(new GeocodeListener() {
            @Override
            public void onAddress(String address) {

            }

            @Override
            public void onlatLng(double lat, double lng, String address) {
                LatLng latLng;
                long disconnecttime;
                disconnecttime = System.currentTimeMillis();
                minewTracker.setDisappearTime(disconnecttime);
                latLng = new LatLng(lat, lng);
                // Location updates are stopped as soon as a fix arrives.
                GaodeLocationUtil.getInstance(mContext).stop();

                // The wrapper gets the same time and coordinates that are written to the bound
                // device record below.
                minewTracker.setDisappearLatitude(latLng.latitude);
                minewTracker.setDisappearLongitude(latLng.longitude);
                Log.e("disconnect", "lat:" + latLng.latitude + "---long：" + latLng.longitude + "--time:" + disconnecttime);


                //保存消失时间和位置
                DataManager.getInstance().updateBindDeviceLossInfo(
                        latLng.longitude, latLng.latitude, disconnecttime, minewTracker.mMTracker.getMacAddress());



                // Each fix appends one entry to the loss history for this MAC.
                LossLocation lossLocation = new LossLocation();
                lossLocation.setLossDate(System.currentTimeMillis());
                lossLocation.setLossLati(latLng.latitude);
                lossLocation.setLossLong(latLng.longitude);
                lossLocation.setMacAddress(minewTracker.mMTracker.getMacAddress());
                Log.e("saveLossLocation----", "---");
                DataManager.getInstance().saveLossLocation(lossLocation);

                SharedPreferences sharedPreferences = TrackerApplication.
                        getInstance().
                        getSharedPreferences("sessiontoken", Context.MODE_PRIVATE);
                // Marks "<mac>:firstDisconnect" as "true" in the sessiontoken preferences; commit
                // writes synchronously.
                sharedPreferences.edit().putString(minewTracker.mMTracker.getMacAddress()+":firstDisconnect","true").commit();
                // The recent loss history is read here only to log its size.
                List<LossLocation> elements=  DataManager.getInstance().getRecentLossLocations(minewTracker.mMTracker.getMacAddress());
                Log.e("mtgsss",""+elements.size());
            }
        });
    }

}
