// Stand-in for the AMap (Gaode) search SDK: reverse geocoding answered by android.location.Geocoder
// (looked up when asked; the listener is called on the main thread). Code 1000 is success, 1900 a
// failed lookup; the result always carries an address object, with "" for unknown parts.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public final class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        Address found = null;
        int code = 1900;
        if (Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(
                        query.point.getLatitude(), query.point.getLongitude(), 1);
                code = 1000;
                found = list == null || list.isEmpty() ? null : list.get(0);
            } catch (IOException e) {
                // reported as a failed lookup
            }
        }
        final RegeocodeResult result = new RegeocodeResult(found == null ? new RegeocodeAddress("", "", "")
                : new RegeocodeAddress(textOf(found.getLocality()), textOf(found.getSubLocality()), textOf(found.getThoroughfare())));
        final int rCode = code;
        final OnGeocodeSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onRegeocodeSearched(result, rCode);
            }
        });
    }

    private static String textOf(String value) {
        return value == null ? "" : value;
    }
}
