/*
 * On each location-provider change broadcast, checks whether the device location switch is off
 * and, if so, shows a dialog over the currently resumed activity whose confirm button opens the
 * system location settings. The receiver keeps the last dialog it showed in a field, so a repeat
 * broadcast closes a dialog that is still visible before showing a new one.
 */
package com.valnora.tfinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.fragment.UniversalDialogFragment;
import com.valnora.tfinder.utils.LocationSwitchUtil;
import com.valnora.tfinder.utils.LogUtils;

public class LocationSwitchReceiver extends BroadcastReceiver {
    /**
     * Last dialog this receiver instance showed; it is replaced on every "switch off" broadcast
     * and lives only as long as this receiver object.
     */
    private UniversalDialogFragment dialogFragment;


    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            Bundle bundle = new Bundle();
            AppCompatActivity activity;
            LocationSwitchUtil.isLocationSwitchOpen(context);
            if (!LocationSwitchUtil.isLocationSwitchOpen(context)) {

                // A dialog fragment needs a FragmentManager, so it is attached to whichever
                // activity the application reports as resumed.
                activity = (AppCompatActivity) TrackerApplication.getInstance().getResumedActivity();
                LogUtils.e("zzq","LocationSwitchReceiver  activity = "+activity.getClass().getSimpleName());
                bundle.putString("universal_content", "应用需要获取位置信息以确定与寻物器距离");
                // Dismissing a still-showing dialog first keeps several provider-change broadcasts
                // in a row from stacking dialogs on top of each other.
                if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()){
                    dialogFragment.dismiss();
                }
                dialogFragment = UniversalDialogFragment.newInstance(bundle);
                dialogFragment.show(activity.getSupportFragmentManager(), "location_switch_change");
                // Cancel takes no action here; only confirm has an effect.
                dialogFragment.setListener(new UniversalDialogFragment.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // Uses the receiver's context to open the location settings screen.
                        LocationSwitchUtil.startLocationSetting(context);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        }
    }




}
