/*
 * Wraps one Bluetooth tag device object and turns its events into alerts on the phone. A button
 * press on the tag either sends a photo broadcast while the camera is open or rings the phone with
 * a dialog and a notification, and a disconnect can raise a delayed loss alarm. The two listeners
 * registered in setContext share the Handler, the SoundPool alarm, both dialogs and the playing
 * flag with the Runnables that time out or cancel alerts. Connection changes are passed on to a
 * ConnectionCallback, and a disconnect stores the phone's location and time as loss info through
 * DataManager.
 */
package com.valnora.tfinder.tag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.valnora.mttrackit.MTTracker;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.enums.DistanceLevel;
import com.valnora.mttrackit.enums.ReceiveIndex;
import com.valnora.mttrackit.interfaces.MTTrackerListener;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.mttrackit.interfaces.ReceiveListener;
import com.valnora.tfinder.ConnectionCallback;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.callback.ActionCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.service.ManagerService;
import com.valnora.tfinder.utils.DisturbUtil;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.NotifycationTools;
import com.valnora.tfinder.utils.TrackerTools;

import java.util.List;

public class MinewTracker {

    private String nickname;
    /**
     * Device object that every device call and MAC comparison goes through. The no-argument
     * constructor leaves it null, so it must be set before setContext or any event handling.
     */
    public MTTracker mMTracker;
    private SoundPool soundPool;
    private String headImg;
    /**
     * Wall-clock milliseconds of the last disconnect, filled in once the location lookup answers.
     */
    private long disappearTime;
    private boolean isConnected;
    private Context mContext;
    private boolean lossMode;//防丢模式
    private double disappearLatitude;
    private double disappearLongitude;
    /**
     * Length of the disconnect alarm in seconds; disconnectRunnable multiplies it by 1000, so 10
     * stops the sound after 10000 ms.
     */
    private int musicTime;
    private int musicType;
    private long bindTime;
    private boolean isRing;//是否响铃中
    private boolean isRemind;//是否连接提醒
    private ConnectionCallback mMinewTrackerListener;
    private ArrayMap<Integer, Integer> soundPoolMap;
    /**
     * Id of the stream that the last play call returned; every stop call needs it to silence that
     * stream.
     */
    private int streamID;
    /**
     * True from playSound until stopSound. The button handler reads it, so a second press while
     * the alarm sounds stops the alarm instead of starting a new one.
     */
    private boolean isplay;
    private Handler mHandler = new Handler();
    private ActionCallback mStopCallback;
    private AlertDialog dialog;
    private AlertDialog disconnectDialog;
    /**
     * Delay in milliseconds for stopRunnable, 25000 ms being 25 seconds.
     */
    private int stopTime = 25000;
    /**
     * Recomputed on each connection change as the negation of the stored disturb setting. When
     * true, notifications and the loss alarm go ahead.
     */
    private boolean isNotDisturb;//免打扰模式
    private final int STREAM_TYPE = AudioManager.STREAM_MUSIC;//音乐音频流
    /**
     * Runs stopTime after setStop: it clears the ringing flag and tells the stop callback that
     * ringing has finished.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            isRing = false;
            if (mStopCallback != null) {
                mStopCallback.onFinished();
            }
        }
    };

    /**
     * Posted 60 seconds after a button-press alert so that an unanswered alert silences itself and
     * closes its dialog; stop() removes it when the user answers first.
     */
    private Runnable cancelDialogAndSound = new Runnable() {
        @Override
        public void run() {
            stopSound();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Removes every pending post of stopRunnable. The Handler queues each post separately, so
     * calling setStop twice without this runs the callback twice.
     */
    public void removeStop() {
        mHandler.removeCallbacks(stopRunnable);
    }

    public void setStop() {
        mHandler.postDelayed(stopRunnable, stopTime);
    }

    public void setStopCallback(ActionCallback stopCallback) {
        mStopCallback = stopCallback;
    }

    /**
     * Clears the flag before stopping, so the button handler treats the alarm as off even when no
     * stream is playing.
     */
    public void stopSound() {
        isplay = false;
        soundPool.stop(streamID);
    }

    /**
     * Handles data pushed from the tag; only the button-press index does anything.
     */
    private ReceiveListener mReceiveListener = new ReceiveListener() {
        @Override

        public void onReceive(ReceiveIndex receiveIndex) {
            Log.e("onCharacterChanged", "ReceiveListener " + "");
            switch (receiveIndex) {
                case InstrucIndex_ButtonPushed:
                    // While the camera is open, a press is sent on as a broadcast for taking a
                    // picture and no alarm starts.
                    if (TrackerApplication.getInstance().isCameraOpen()) {
                        Log.e("takephoto", "true");
                        Intent intent = new Intent();
                        intent.setAction("com.minew.takepic");
                        TrackerApplication.getInstance().getResumedActivity().sendBroadcast(intent);
                    } else {
                        if (MinewTracker.this.isplay) {
                            stop();
                            return;
                        }
                        // Drops the press when this tag's MAC is no longer in the manager's bound
                        // list, for example after unbinding.
                        if (!isContinue()) {
                            break;
                        }
                        Activity activity = TrackerApplication.getInstance().getResumedActivity();
                        View dialogView = View.inflate(activity, R.layout.call_dialog, null);
                        ImageView tipsImage = dialogView.findViewById(R.id.tipsimg);
                        TextView tipView = dialogView.findViewById(R.id.delete_bindtip);
                        String name;
                        // An empty or null nickname falls back to the generic finder string for
                        // the dialog text.
                        if (TextUtils.isEmpty(getNickname())) {
                            name = mContext.getString(R.string.finder);
                        } else {
                            name = getNickname();
                        }

                        tipView.setText(name + mContext.getString(R.string.call_tip));
                        if (getHeadImg() != null) {
                            tipsImage.setImageURI(Uri.parse(getHeadImg()));
                        } else {
                            tipsImage.setImageResource(R.drawable.icon_headsculpture);
                        }
                        dialogView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stop();
                            }
                        });
                        LogUtils.e("device " + "设备呼叫 " + mMTracker.getMacAddress());
                        NotifycationTools.createNotification(mContext, nickname + mContext.getString(R.string.ringing), mContext.getString(R.string.mode_call));
                        // Loop count -1 makes SoundPool repeat the tone until it is stopped. The
                        // tone comes from the bound device's stored music type.
                        playSound(-1, getDeviceMusicType());
                        mHandler.postDelayed(cancelDialogAndSound, 60 * 1000);
                        // The dialog is only built for an activity that still exists; sound and
                        // notification have already started either way.
                        if (!activity.isDestroyed()) {
                            dialog = new AlertDialog.Builder(activity).setView(dialogView).setCancelable(false).create();
                            dialog.show();
                            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            // Dialog width is 80% of the display width, so a 1080-pixel-wide
                            // screen gives 864.
                            params.width = (int) (defaultDisplay.getWidth() * 0.8);
                            dialog.getWindow().setAttributes(params);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MinewTracker(MTTracker mTracker) {
        mMTracker = mTracker;
    }

    public MinewTracker() {
    }

    /**
     * Looks up this tag's stored tone by MAC in the active user's bound devices. The loop does not
     * stop early, so the last match wins, and no match gives type 1, the first of the four loaded
     * rings.
     */
    private int getDeviceMusicType() {
        List<BindDevice> bindDevices = DataManager.getInstance().getBindDevices(DataManager.getInstance().getActiveUser().getUserId());
        BindDevice device = null;
        for (BindDevice bindDevice : bindDevices) {
            if (bindDevice.getMacAddress().equals(mMTracker.getMacAddress())) {
                device = bindDevice;
            }
        }
        if (device == null) {
            return 1;
        }
        return device.getMusicType();
    }

    /**
     * True only when a wrapper with the same MAC is in the manager's bound list. The manager is
     * fetched with the resumed activity as its context.
     */
    private boolean isContinue() {
        List<MinewTracker> bindTags = MinewTrackerManager.getInstance(TrackerApplication.getInstance().getResumedActivity()).bindTags;
        if (bindTags == null || bindTags.size() == 0) {
            return false;
        }
        for (MinewTracker minewTracker : bindTags) {
            if (minewTracker.mMTracker.getMacAddress().equals(mMTracker.getMacAddress())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Stops the current stream, clears the playing flag, removes the 60-second auto-cancel and
     * closes the call dialog, so nothing left behind fires later.
     */
    private void stop() {
        soundPool.stop(streamID);
        stopSound();
        mHandler.removeCallbacks(cancelDialogAndSound);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private MTTrackerListener mMTTrackerListener = new MTTrackerListener() {
        @Override
        public void onUpdateTracker(MTTracker mtTracker) {
            ConnectionState connectionState = mtTracker.getConnectionState();
            //通过mac地址找到对应的MinewTracker
            MinewTracker minewTracker = null;
            List<MinewTracker> minewTrackers = MinewTrackerManager.getInstance(mContext).bindTags;
            for (MinewTracker tracker : minewTrackers) {
                if (tracker.mMTracker.getMacAddress().equals(mtTracker.getMacAddress())) {
                    minewTracker = tracker;
                    // Swaps in the updated device object so that later reads of RSSI and state on
                    // the wrapper see fresh values.
                    minewTracker.setMTracker(mtTracker);
                    break;
                }
            }
            if (minewTracker == null) {
                return;
            }
            switch (connectionState) {
                case DeviceLinkStatus_Connected:
                    minewTracker.setConnected(true);
                    break;
                case DeviceLinkStatus_Disconnect:
                    minewTracker.setConnected(false);
                    final MinewTracker trackerRef = minewTracker;
                    // On disconnect, asks for a location fix; when coordinates arrive, the time
                    // and position are kept on the wrapper and also stored by MAC in DataManager,
                    // which takes longitude before latitude.
                    GaodeLocationUtil.getInstance(mContext).startLocation(new GeocodeListener() {
                        @Override
                        public void onlatLng(double latitude, double longitude, String address) {
                            LatLng latLng = new LatLng(latitude, longitude);
                            long millis = System.currentTimeMillis();
                            trackerRef.setDisappearTime(millis);
                            trackerRef.setDisappearLatitude(latLng.latitude);
                            trackerRef.setDisappearLongitude(latLng.longitude);
                            DataManager.getInstance().updateBindDeviceLossInfo(latLng.longitude, latLng.latitude, millis, trackerRef.mMTracker.getMacAddress());
                        }
                        @Override
                        public void onAddress(String address) {

                        }
                    });
                    break;
                default:
                    break;
            }
            // The wrapper is reported after each update, whatever the connection state.
            if (mMinewTrackerListener != null && minewTracker != null) {
                mMinewTrackerListener.onTrackerUpdated(minewTracker);
            }
        }

        @Override
        public void onUpdateConnectionState(ConnectionState state) {
            //当连接状态有变化时会回调
            int lossDelay = DataManager.getInstance().getActiveUser().getLossDelay();
            isNotDisturb = !DisturbUtil.getDistrubSetting();
            if (state == ConnectionState.DeviceLinkStatus_Disconnect) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // With Bluetooth on, scanning restarts and the alarm is only scheduled; the early
                // return skips the final callback because disconnectRunnable reports the
                // disconnect when it runs. With Bluetooth off, the disconnect is reported at once
                // and no alarm is scheduled.
                if (ManagerService.bluetoothEnabled) {
                    MinewTrackerManager.getInstance(mContext).startScan();
                    mHandler.postDelayed(disconnectRunnable, lossDelay * 1000 + 100);
                    if (isNotDisturb && MinewTracker.this.isLossMode()) {//开启防丢模式
                        Log.e("disconnect", "device " + "设备断开连接 " + mMTracker.getMacAddress());
                        NotifycationTools.createNotification(mContext, nickname + mContext.getString(R.string.disconnecttips), mContext.getString(R.string.mode_connect));
                    }
                    return;
                } else if (mMinewTrackerListener != null) {
                    mMinewTrackerListener.onConnectionStateChanged(ConnectionState.DeviceLinkStatus_Disconnect);
                    return;
                }
            } else if (state == ConnectionState.DeviceLinkStatus_Connected) {
                if (soundPool != null) {
                    stopSound();
                }
                // Removing both Runnables means a reconnect inside the loss delay cancels the
                // pending alarm, and a reconnect during the alarm cancels its stop timer, since
                // the sound has already been stopped.
                mHandler.removeCallbacks(disconnectRunnable);
                mHandler.removeCallbacks(disconnectSoundStop);
                if (isRemind && isNotDisturb) {
                    LogUtils.e("device " + "设备连接上 " + mMTracker.getMacAddress());
                    NotifycationTools.createNotification(mContext, nickname + mContext.getString(R.string.connecttips), mContext.getString(R.string.mode_connect));
                }
                TrackerTools.checkIfWriteRing(mContext);
                if (disconnectDialog != null) {
                    disconnectDialog.dismiss();
                }
            }

            if (mMinewTrackerListener != null) {
                mMinewTrackerListener.onConnectionStateChanged(state);
            }
        }
    };

    /** The disconnect alarm's time limit; a reconnect removes it with disconnectRunnable. */
    private Runnable disconnectSoundStop = new Runnable() {
        @Override
        public void run() {
            if (soundPool != null) {
                stopSound();
            }
        }
    };

    /**
     * Runs after the loss delay. It starts the alarm's time limit, shows the disconnect dialog
     * when the activity is alive and the tag is still bound, plays the tone when alerts are
     * allowed and loss mode is on, and then reports the disconnect.
     */
    private Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted before any check, so the musicTime limit is already in place when the sound
            // starts below.
            mHandler.postDelayed(disconnectSoundStop, musicTime * 1000);
            Activity activity = TrackerApplication.getInstance().getResumedActivity();
            if (!activity.isDestroyed()) {
                // Returning here also skips the sound and the callback for a tag that has been
                // unbound in the meantime.
                if (!isContinue()) {
                    return;
                }
                if (isNotDisturb && MinewTracker.this.isLossMode()) {//免打扰模式之内且开启防丢模式
                    View dialogView = View.inflate(activity, R.layout.call_dialog, null);
                    ImageView tipsImage = dialogView.findViewById(R.id.tipsimg);
                    TextView tipView = dialogView.findViewById(R.id.delete_bindtip);
                    tipView.setText(getNickname() + mContext.getString(R.string.disconnect));
                    if (getHeadImg() != null) {
                        tipsImage.setImageURI(Uri.parse(getHeadImg()));
                    } else {
                        tipsImage.setImageResource(R.drawable.icon_headsculpture);
                    }
                    dialogView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (disconnectDialog != null) {
                                if (soundPool != null) {
                                    stopSound();
                                }
                                disconnectDialog.dismiss();
                            }
                        }
                    });
                    disconnectDialog = new AlertDialog.Builder(activity).setView(dialogView).setCancelable(false).create();
                    disconnectDialog.show();
                    Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams params = disconnectDialog.getWindow().getAttributes();
                    params.width = (int) (defaultDisplay.getWidth() * 0.8);
                    disconnectDialog.getWindow().setAttributes(params);
                }
            }
            // The sound does not depend on the activity being alive, so the alarm can still play
            // when no dialog can be shown.
            if (isNotDisturb && MinewTracker.this.isLossMode()) {//免打扰模式之内且开启防丢模式
                playSound(-1, getDeviceMusicType());
            }
            if (mMinewTrackerListener != null) {
                mMinewTrackerListener.onConnectionStateChanged(ConnectionState.DeviceLinkStatus_Disconnect);
            }
        }
    };

    public void setMTracker(MTTracker mTracker) {
        mMTracker = mTracker;
    }

    public MTTracker getmMTracker() {
        return mMTracker;
    }

    /**
     * Builds a pool limited to one stream on the music stream type and loads the four ring
     * resources, keyed 1 to 4 in soundPoolMap. Loading is asynchronous, which is why the first
     * playSound waits for a load-complete callback.
     */
    public void initializeAlarm() {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(1);
        AudioAttributes.Builder attributes = new AudioAttributes.Builder();
        attributes.setLegacyStreamType(STREAM_TYPE);
        builder.setAudioAttributes(attributes.build());
        soundPool = builder.build();
        soundPoolMap = new ArrayMap();
        soundPoolMap.put(1, soundPool.load(mContext, R.raw.ring1, 2));
        soundPoolMap.put(2, soundPool.load(mContext, R.raw.ring2, 2));
        soundPoolMap.put(3, soundPool.load(mContext, R.raw.ring3, 2));
        soundPoolMap.put(4, soundPool.load(mContext, R.raw.ring4, 2));
    }

    /**
     * 外界调用开始播放警报，在类中如果soundPool 对象为空，那么调用方法initialize 进行初始化
     *
     * @param loop 循环次数  -1 表示无限循环
     * @param type 音频类型
     */
    public void playSound(final int loop, final int type) {
        // Needs the device object; without it nothing plays and the flag stays unchanged.
        if(mMTracker == null) return;
        isplay = true;
        if (soundPool != null) {
            // Stopping the previous stream first keeps a single alarm sounding at a time.
            soundPool.stop(streamID);
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            float currentVolume = audioManager.getStreamVolume(STREAM_TYPE);
            float maxVolume = audioManager.getStreamMaxVolume(STREAM_TYPE);
            float volume = currentVolume / maxVolume;
            LogUtils.e("tetetete", currentVolume + " " + maxVolume + " " + volume);
            // The tone is played at a fixed 0.8 on both channels with priority 1 and normal rate;
            // a type key outside 1 to 4 has no sample in the map.
            streamID = soundPool.play(soundPoolMap.get(type), 0.8f, 0.8f, 1, loop, 1f);
        } else {
            // The first call creates the pool here. The listener below runs as each loaded sample
            // completes, and every run starts the requested type and stores its stream id.
            initializeAlarm();

            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    float currentVolume = audioManager.getStreamVolume(STREAM_TYPE);
                    float maxVolume = audioManager.getStreamMaxVolume(STREAM_TYPE);
                    streamID = soundPool.play(soundPoolMap.get(type), 0.8f, 0.8f, 1, loop, 1f);
                }
            });
        }
    }

    public void setMinewTrackerListener(ConnectionCallback minewTrackerListener) {
        mMinewTrackerListener = minewTrackerListener;
    }

    /**
     * 释放soundpool资源
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }


    /**
     * Buckets RSSI in dBm: at least -50 is "around", from -70 up to -51 is "near", and anything
     * weaker is "far", so -60 gives "near" and -71 gives "far".
     */
    public String getDeviceDistance() {
        if (mMTracker.getRssi() >= -50) {
            return "around";
        } else if (mMTracker.getRssi() < -50 && mMTracker.getRssi() >= -70) {
            return "near";
        } else {
            return "far";
        }
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getDisappearTime() {
        return disappearTime;
    }

    public void setDisappearTime(long disappearTime) {
        this.disappearTime = disappearTime;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    /**
     * Registers both listeners on the device object, so no events are handled before this call; it
     * needs mMTracker to be set already.
     */
    public void setContext(Context context) {
        this.mContext = context;
        mMTracker.setTrackerListener(mMTTrackerListener);
        mMTracker.setReceiveListener(mReceiveListener);
    }

    public Context getContext() {
        return mContext;
    }

    public SoundPool getSoundPool() {
        return soundPool;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Exposed so that callers can post or remove the 60-second auto-cancel on this wrapper's
     * Handler.
     */
    public Runnable getCancelDialogAndSound() {
        return cancelDialogAndSound;
    }

    public boolean isLossMode() {
        return lossMode;
    }

    public void setLossMode(boolean lossMode) {
        this.lossMode = lossMode;
    }

    public double getDisappearLatitude() {
        return disappearLatitude;
    }

    public void setDisappearLatitude(double disappearLatitude) {
        this.disappearLatitude = disappearLatitude;
    }

    public double getDisappearLongitude() {
        return disappearLongitude;
    }

    public void setDisappearLongitude(double disappearLongitude) {
        this.disappearLongitude = disappearLongitude;
    }

    public int getMusicTime() {
        return musicTime;
    }

    public void setMusicTime(int musicTime) {
        this.musicTime = musicTime;
    }

    public int getMusicType() {
        return musicType;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public boolean isRing() {
        return isRing;
    }

    public void setRing(boolean ring) {
        isRing = ring;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public boolean isIsplay() {
        return isplay;
    }

    public void setIsplay(boolean isplay) {
        this.isplay = isplay;
    }

    /**
     * Handler that all of this class's timers are posted to; removing callbacks must use this same
     * instance.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public int getStreamID() {
        return streamID;
    }

    /**
     * Forwards the disconnect-alarm delay to the device; the outcome is reported through the
     * callback.
     */
    public void setDisAlarmDelay(int delay, OperationCallback callback) {
        mMTracker.setDisAlarmDelay(delay, callback);
    }

    /**
     * Forwards the alarm distance level to the device, which reports the result through the
     * callback.
     */
    public void setDisAlarmDistance(DistanceLevel distance, OperationCallback callback) {
        mMTracker.setDisAlarmDistance(distance, callback);
    }

    @Override
    public String toString() {
        return "MinewTracker{" +
                "nickname='" + nickname + '\'' +
                ", mMTracker=" + mMTracker +
                ", soundPool=" + soundPool +
                ", headImg='" + headImg + '\'' +
                ", disappearTime=" + disappearTime +
                ", isConnected=" + isConnected +
                ", mContext=" + mContext +
                ", lossMode=" + lossMode +
                ", disappearLatitude=" + disappearLatitude +
                ", disappearLongitude=" + disappearLongitude +
                ", musicTime=" + musicTime +
                ", musicType=" + musicType +
                ", bindTime=" + bindTime +
                ", isRing=" + isRing +
                ", isRemind=" + isRemind +
                ", mMinewTrackerListener=" + mMinewTrackerListener +
                ", soundPoolMap=" + soundPoolMap +
                ", streamID=" + streamID +
                ", isplay=" + isplay +
                ", mHandler=" + mHandler +
                ", mStopCallback=" + mStopCallback +
                ", dialog=" + dialog +
                ", disconnectDialog=" + disconnectDialog +
                ", stopTime=" + stopTime +
                ", stopRunnable=" + stopRunnable +
                ", isNotDisturb=" + isNotDisturb +
                ", cancelDialogAndSound=" + cancelDialogAndSound +
                ", mReceiveListener=" + mReceiveListener +
                ", mMTTrackerListener=" + mMTTrackerListener +
                ", disconnectRunnable=" + disconnectRunnable +
                '}';
    }
}
