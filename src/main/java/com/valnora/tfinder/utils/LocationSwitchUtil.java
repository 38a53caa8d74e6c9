package com.valnora.tfinder.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class LocationSwitchUtil {

    /** True when GPS or network location is switched on. */
    public static boolean isLocationSwitchOpen(Context context) {
        return GpsUtil.isGpsOpen(context);
    }

    /** Opens the system location settings; the context may be a receiver's. */
    public static void startLocationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
