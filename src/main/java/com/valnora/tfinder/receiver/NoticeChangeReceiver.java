/*
 * Turns network, Bluetooth and location-provider broadcasts into updates of one Notice object and
 * publishes it through the NoticeChange singleton after each handled event. The Notice is seeded
 * with the GPS state at construction. Bluetooth state can also be pushed in from outside through
 * updateBluetoothState, which does not publish. Each handler sets its own flag plus a problem
 * number from 1 to 6 that records which event happened last. Every publish passes the same Notice
 * instance.
 */
package com.valnora.tfinder.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valnora.mttrackit.enums.BluetoothState;
import com.valnora.tfinder.models.Notice;
import com.valnora.tfinder.utils.GpsUtil;
import com.valnora.tfinder.utils.NoticeChange;

public class NoticeChangeReceiver extends BroadcastReceiver {
    private int problemState = 0;
    /**
     * Accumulates all states; each handler overwrites only its own flag, so the other fields keep
     * their last known values.
     */
    Notice notice = new Notice();

    /**
     * Only GPS is seeded here; the connected and Bluetooth fields keep the Notice defaults until
     * the first broadcast or the first updateBluetoothState call.
     */
    public NoticeChangeReceiver(Context context) {
        notice.setGpsOpen(GpsUtil.isGpsOpen(context));

    }

    public void updateBluetoothState(BluetoothState state) {
        // Any state other than BluetoothStatePowerOff counts as enabled. Listeners only see this
        // change with the next published event.
        boolean bluetoothEnabled = (state == BluetoothState.BluetoothStatePowerOff) ? false : true;
        notice.setBluetooth(bluetoothEnabled);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning here also avoids the NullPointerException that a switch on a null String would
        // throw.
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no active network, and that case
                // is treated as disconnected.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // 网络可用
                    notice.setConnected(true);

                    // Problem number 1 marks the network as connected; 2, in the else branch,
                    // marks it as disconnected.
                    notice.setProblemNum(1);
                    NoticeChange.getInstance().notifyDataChange(notice);
                } else {
                    // 网络连接断开或者无网络
                    notice.setConnected(false);
                    notice.setProblemNum(2);
                    NoticeChange.getInstance().notifyDataChange(notice);
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // The default of 0 matches none of the adapter state constants, so an intent
                // without the extra falls to the default branch.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    // Transitional states are folded into their end states, so listeners hear
                    // about the change as it starts: turning on gives 3 and turning off gives 4.
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                        notice.setBluetooth(true);
                        notice.setProblemNum(3);
                        NoticeChange.getInstance().notifyDataChange(notice);
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                    case BluetoothAdapter.STATE_OFF:
                        notice.setBluetooth(false);
                        notice.setProblemNum(4);
                        NoticeChange.getInstance().notifyDataChange(notice);
                        break;
                    default:
                        // Republishes the Notice unchanged; the problem number keeps its previous
                        // value.
                        NoticeChange.getInstance().notifyDataChange(notice);
                        break;

                }
                break;

            case LocationManager.PROVIDERS_CHANGED_ACTION:
                // GPS on gives problem number 5 and off gives 6; the publish below runs in both
                // cases.
                if (GpsUtil.isGpsOpen(context)) {
                    notice.setGpsOpen(true);
                    notice.setProblemNum(5);

                }else {
                    notice.setGpsOpen(false);
                    notice.setProblemNum(6);
                }
                NoticeChange.getInstance().notifyDataChange(notice);
                break;

            default:
                break;
        }

    }

}
