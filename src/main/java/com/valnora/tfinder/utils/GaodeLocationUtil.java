/*
 * Wraps the AMap location SDK as a process-wide singleton for one-shot position fixes and reverse
 * geocoding. startLocation queues a listener and starts the shared client. The first successful
 * fix stops the client and is handed to every queued listener, with an address built from city,
 * district and POI. latLngToAddress runs a separate asynchronous reverse-geocode lookup, and
 * answerAddress turns its result into a city, district and neighborhood string. isGPSOpen reads
 * the system location setting.
 */
package com.valnora.tfinder.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.valnora.tfinder.location.GeocodeListener;

import java.util.LinkedList;
import java.util.Queue;

public class GaodeLocationUtil implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    private static GaodeLocationUtil instance;
    private static Context appContext;
    private AMapLocationClient locationClient;
    public GeocodeListener addressListener;
    private Queue<GeocodeListener> pendingListeners = new LinkedList<>();


    /**
     * The instance is created lazily, and the context passed on that first call is kept for good.
     * Contexts passed later are ignored.
     */
    public static GaodeLocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new GaodeLocationUtil();
            appContext = context;
        }
        return instance;
    }

    /**
     * From KitKat on, location is on unless LOCATION_MODE is OFF, and a missing setting counts as
     * off. On older versions it is on when any provider is allowed, meaning a non-empty list.
     */
    public boolean isGPSOpen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                int locationMode = Settings.Secure.getInt(appContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            String locationProviders = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * The result arrives asynchronously on the given listener through answerAddress. The search
     * radius is 200 metres, and the coordinates are read in AMap's own system.
     */
    public void latLngToAddress(final GeocodeListener listener, double latitude, double longitude) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(appContext);
        // Each lookup answers its own caller, even when several are under way at once.
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                answerAddress(listener, regeocodeResult, rCode);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation.getErrorCode() == 0) {
            Log.e("", "" + aMapLocation.getErrorCode());
            // Stopping on the first good fix makes each startLocation call one-shot.
            stop();
            String address = aMapLocation.getCity() + "" + aMapLocation.getDistrict() + aMapLocation.getPoiName();
            LogUtils.e("tFinder","" + aMapLocation.getLatitude() + "  lng = " + aMapLocation.getLongitude() + "  address = " + address);
            dispatchLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude(), address);

        } else {
            Log.e("location", "LocationFail");
        }
    }

    /**
     * Drains the queue recursively, so each waiting listener gets the same fix exactly once. A
     * listener queued while this runs is served by the same fix. Recursion depth equals the queue
     * length.
     */
    private void dispatchLocation(double latitude, double longitude, String address) {
        GeocodeListener listener = pendingListeners.poll();
        if (listener != null) {
            listener.onlatLng(latitude, longitude, address);
            dispatchLocation(latitude, longitude, address);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        answerAddress(addressListener, regeocodeResult, rCode);
    }

    private void answerAddress(GeocodeListener listener, RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the search's success code; a failed lookup (e.g. no network) carries no result,
        // so its caller gets an empty address.
        if (rCode != 1000) {
            listener.onAddress("");
            return;
        }
        // The address is city, district and neighborhood joined with no separator.
        String address = regeocodeResult.getRegeocodeAddress().getCity() + "" + regeocodeResult.getRegeocodeAddress().getDistrict() + regeocodeResult.getRegeocodeAddress().getNeighborhood();
        Log.e("address", address);
        listener.onAddress(address);
    }

    /**
     * The listener is queued before the client starts, so it is in place when the first fix
     * arrives. Calling this while a request is pending adds another listener, and both are
     * answered by the same fix.
     */
    public void startLocation(GeocodeListener listener) {
        if (TimeTool.isZh()) {
            ServiceSettings.getInstance().setLanguage("");
        }else {
            ServiceSettings.getInstance().setLanguage("");
        }
        Log.e("location", "start");
        pendingListeners.offer(listener);
        startClient();
    }

    /**
     * Does nothing if the client was never created or is not running.
     */
    public void stop() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
                Log.e("location", "stop");
            }
        }
    }

    /**
     * The client is created once and reused. Its options are rebuilt on every start: high
     * accuracy, continuous fixes every 2000 ms, address lookup on, mock locations allowed, a 5000
     * ms HTTP timeout and the geocode language chosen by the locale.
     */
    private void startClient() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(appContext);
        }

        locationClient.setLocationListener(this);
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setOnceLocationLatest(false);
        clientOption.setInterval(2000);
        clientOption.setNeedAddress(true);
        clientOption.setMockEnable(true);
        clientOption.setHttpTimeOut(5000);
        if (TimeTool.isZh()){
            clientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
        }else {
            clientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
        }
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }
}
