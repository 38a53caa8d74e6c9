/*
 * Reports whether location is switched on by checking whether the GPS or network provider is
 * enabled. The class has only static members and cannot be instantiated.
 */
package com.valnora.tfinder.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {
    private GpsUtil() {
    }

    public static boolean isGpsOpen(Context context){
        Context appContext = context.getApplicationContext();
        LocationManager locationManager = (LocationManager)appContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//GPS
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//WIFI
        // The network provider alone is enough, so the result can be true with GPS off.
        if (gps || network) {
            return true;
        }else {
            return false;
        }

    }
}
