// Stand-in for the AMap (Gaode) location SDK: the location client. While started it listens to
// every enabled Android LocationManager provider and, every interval, hands the newest last-known
// fix to the listener on the main thread (with the address from android.location.Geocoder when
// asked), like the SDK's continuous mode. Coordinates are Android's (WGS-84), not converted.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Only fixes and the missing-permission code posted by startLocation ever reach the listener;
 * every other failure passes without a callback.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final LocationListener updates = this::deliver;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver(lastKnownLocation());
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        if (!started) {
            started = true;
            try {
                for (String provider : locationManager.getProviders(true)) {
                    locationManager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                handler.post(() -> report(new AMapLocation(LocationManager.GPS_PROVIDER, 12)));
            }
        }
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
        locationManager.removeUpdates(updates);
    }

    private Location lastKnownLocation() {
        Location newest = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    private void deliver(Location fix) {
        // A missing fix, or a mock fix while mocks are off, is dropped without a callback, unlike
        // AMap, which calls the listener back with a nonzero error code.
        if (!started || fix == null || (!option.mockEnable && fix.isMock())) {
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        if (option.needAddress && Geocoder.isPresent()) {
            Locale locale = option.geoLanguage == AMapLocationClientOption.GeoLanguage.ZH ? Locale.CHINESE
                    : option.geoLanguage == AMapLocationClientOption.GeoLanguage.EN ? Locale.ENGLISH : Locale.getDefault();
            try {
                List<Address> found = new Geocoder(context, locale).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.city = textOf(address.getLocality());
                    location.district = textOf(address.getSubLocality());
                    location.poiName = textOf(address.getFeatureName());
                }
            } catch (IOException e) {
                // no address: the fix is still reported
            }
        }
        report(location);
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private static String textOf(String value) {
        return value == null ? "" : value;
    }
}
