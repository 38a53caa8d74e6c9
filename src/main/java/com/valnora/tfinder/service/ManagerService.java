/*
 * A foreground service that keeps tracker connections going. A loop that repeats every 15 seconds
 * starts a scan while any bound tracker is disconnected and stops it once all trackers are
 * connected. A second loop, every 60 seconds, runs the ring-write check. Both loops run on
 * Handlers created on the thread that constructs the service, which is the main thread. The
 * service also keeps the adapter's on/off state in a static flag that other classes can read, and
 * posts a notification when it changes. onCreate starts the loops and the receiver; onDestroy
 * cancels them.
 */
package com.valnora.tfinder.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valnora.tfinder.R;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.ScanActivity;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.NotifycationTools;
import com.valnora.tfinder.utils.TrackerTools;

public class ManagerService extends Service {

    /**
     * Each loop has its own Handler, so each can be cancelled on its own with removeCallbacks.
     */
    private Handler scanHandler = new Handler();
    private Handler ringHandler = new Handler();
    /**
     * Static and shared across the app; it stays true until onCreate reads the real adapter state.
     */
    public static boolean bluetoothEnabled = true;

    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            boolean needScan = false;
            // One disconnected tracker is enough to need a scan. With an empty bindTags, needScan
            // stays false and the else branch may stop scanning.
            for (MinewTracker tracker : MinewTrackerManager.getInstance(ManagerService.this).bindTags) {
                if (!tracker.isConnected()) {
                    needScan = true;
                    break;
                }
            }
            if (needScan) {     //如果有未连接的tracker,则开始扫描
                // Checking isScan first stops repeated ticks from restarting a scan that is
                // already running.
                if (!MinewTrackerManager.getInstance(ManagerService.this).isScan()) {
                    MinewTrackerManager.getInstance(ManagerService.this).startScan();
                    Log.e("onScanResult", "startScan");

                }

            } else {            //所有的tracker都连接上了，关闭扫描
                // The scan is left running while ScanActivity is the resumed activity, even when
                // every tracker is connected.
                if (MinewTrackerManager.getInstance(ManagerService.this).isScan() && !(TrackerApplication.getInstance().getResumedActivity() instanceof ScanActivity)) {
                    MinewTrackerManager.getInstance(ManagerService.this).stopScan();
                    Log.e("onScanResult", "stopScan");
                }
            }
            // The loop reschedules itself, so it repeats every 15000 ms until onDestroy removes
            // the pending callback.
            scanHandler.postDelayed(scanRunnable, 15000);
        }
    };

    private Runnable ringCheckRunnable = new Runnable() {
        @Override
        public void run() {
            TrackerTools.checkIfWriteRing(ManagerService.this);
            // Same self-rescheduling pattern as the scan loop, every 60000 ms.
            ringHandler.postDelayed(ringCheckRunnable, 60000);
        }
    };


    @Override
    public void onCreate() {
        // Creates or fetches the tracker manager before either loop is queued.
        MinewTrackerManager.getInstance(this);
        // post queues the first run instead of running it inline, so the rest of onCreate,
        // including startForeground, finishes first.
        scanHandler.post(scanRunnable);
        ringHandler.post(ringCheckRunnable);
        BluetoothAdapter adapter=((BluetoothManager)getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // Seeds the flag from the current adapter state, because the receiver only reports later
        // changes.
        bluetoothEnabled=adapter.isEnabled();
        registerReceiver(bluetoothStateReceiver,new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        startForegroundNotification();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removing the pending callbacks ends both self-rescheduling loops. Without this they
        // would keep firing on the main looper after the service is destroyed.
        scanHandler.removeCallbacks(scanRunnable);
        ringHandler.removeCallbacks(ringCheckRunnable);
        // This matches the registration in onCreate. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(bluetoothStateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startForegroundNotification() {
        Intent intent = new Intent(ManagerService.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
        // reused with its extras updated. Tapping opens MainActivity with SINGLE_TOP.
        PendingIntent pendingIntent = PendingIntent.getActivities(ManagerService.this, 0, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;
        // Android O and later need a notification channel, so the channel named by mode_protected
        // is created before the builder uses it as its id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this);
        } else {
            NotifycationTools.createNotificationChannel(this, getString(R.string.mode_protected));
            builder = new NotificationCompat.Builder(this, getString(R.string.mode_protected));
        }
        Notification notification = builder.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.app_name) + getString(R.string.protectyou)).setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false).setDefaults(0).setAutoCancel(true).setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher).build();
        // Direct assignment replaces every flag the builder set, leaving FLAG_AUTO_CANCEL alone.
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        // 1235 is the id that ties this notification to the service's foreground state.
        startForeground(1235, notification);
    }


    /**
     * Only the settled STATE_ON and STATE_OFF change the static flag and post a notification; the
     * turning states are only logged.
     */
    BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of 0 matches no case, so an intent without the extra is ignored.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.i("tracker", "blueState: STATE_TURNING_ON");
                    break;

                case BluetoothAdapter.STATE_ON:
                    Log.i("tracker", "blueState: STATE_ON");
                    bluetoothEnabled = true;
                    NotifycationTools.createBluetoothChangeNotification(true, ManagerService.this, getString(R.string.mode_bt));
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.i("tracker", "blueState: STATE_TURNING_OFF");
                    break;

                case BluetoothAdapter.STATE_OFF:
                    Log.i("tracker", "blueState: STATE_OFF");
                    bluetoothEnabled = false;
                    NotifycationTools.createBluetoothChangeNotification(false, ManagerService.this, getString(R.string.mode_bt));
                    break;

            }

        }
    };


}
