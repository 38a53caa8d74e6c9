/*
 * Shows bound devices on a Google map, with a row of avatar buttons above it. Each onResume asks
 * the child SupportMapFragment for its map. onMapReady stores the map, hides the map toolbar and
 * starts a location request through GaodeLocationUtil. When a fix arrives, updateDeviceMarkers
 * rebuilds the avatars and markers and fills deviceLocations. fitMapToDevices then derives a
 * bounding box, its distance and a zoom level from those locations and centres the camera. The
 * location, extreme and zoom fields are shared state that each refresh overwrites.
 */
package com.valnora.tfinder.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.activity.GoogleMapLocationRecordActivity;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.GeoHasher;
import com.valnora.tfinder.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMapFragmentz extends Fragment implements AMapLocationListener, OnMapReadyCallback {


    Unbinder unbinder;
    @BindView(R.id.gaodell)
    LinearLayout mGaodell;
    @BindView(R.id.googlell)
    LinearLayout mGooglell;
    @BindView(R.id.device_img)
    LinearLayout mDeviceImg;
    /**
     * Set only in onMapReady; updateDeviceMarkers and moveCamera both need it to be non-null.
     */
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    /**
     * The latest fix from onMapReady's location callback, used as the marker position for
     * connected devices and for devices without loss records.
     */
    private LatLng currentLocation;
    /**
     * Tracker objects known to MinewTrackerManager, searched by MAC address to learn whether a
     * bound device is connected.
     */
    private List<MinewTracker> trackers;
    /**
     * One entry per bound device drawn in the latest refresh, in avatar order; fitMapToDevices
     * reads it.
     */
    private ArrayList<LatLng> deviceLocations;
    private ArrayList<Double> latitudes = new ArrayList<>();
    private ArrayList<Double> longitudes = new ArrayList<>();
    /**
     * Extremes of deviceLocations, written by computeLatLngRange and read by computeDistance and
     * moveCamera.
     */
    private double maxLatitude;
    private double minLatitude;
    private double maxLongitude;
    private double minLongitude;
    private double distance;
    /**
     * Camera zoom used for fitting. It starts at 17 and keeps its previous value when no threshold
     * in computeZoomLevel matches.
     */
    private float zoomLevel = 17f;
    private ArrayList<BitmapDescriptor> markerIcons;

    private void showGoogleLayout() {
        mGooglell.setVisibility(View.VISIBLE);
        mGaodell.setVisibility(View.GONE);
    }


    /**
     * Looks up the child map fragment only while no map has been delivered; later calls reuse the
     * stored mapFragment. Every call requests the map again, so each resume leads to a fresh
     * onMapReady and a new location request.
     */
    private void initMap() {
        if (googleMap == null) {
            mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id
                    .fragment_googlemap));
        }
        mapFragment.getMapAsync(this);
    }

    private void initData() {
        // Holds a reference to the manager's bindTags list itself; no copy is made here.
        trackers = MinewTrackerManager.getInstance(getActivity()).bindTags;
        markerIcons = new ArrayList<>();
        deviceLocations = new ArrayList<>();
    }

    /**
     * Rebuilds the avatar row and all markers from the bound devices DataManager stores for the
     * current user. Everything drawn earlier is removed first, so repeated refreshes do not stack
     * views or markers. A null list leaves the map empty. An empty list only moves the camera to a
     * new fix at zoom 15, and deviceLocations stays empty, so fitMapToDevices does nothing.
     */
    private void updateDeviceMarkers() { //显示头像；
        mDeviceImg.removeAllViews();
        List<BindDevice> bindDevices;
        deviceLocations.clear();
        markerIcons.clear();
        googleMap.clear();
        String userId = TrackerApplication.getInstance().getCurrentUser().getUserId();
        bindDevices = DataManager.getInstance().getBindDevices(userId);
        if (bindDevices != null) {
            if (bindDevices.size() == 0) { //没有绑定设备
                GaodeLocationUtil.getInstance(getContext()).startLocation(new GeocodeListener() {
                    @Override
                    public void onAddress(String address) {

                    }

                    @Override
                    public void onlatLng(double latitude, double longitude, String address) {
                        // Uses a local LatLng, so the currentLocation field is not updated on this
                        // path.
                        LatLng currentLocation = new LatLng(latitude, longitude);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation,
                                15.0f));
                    }
                });

            } else {
                for (int i = 0; i < bindDevices.size(); i++) {
                    CircleImageView imageView = new CircleImageView(getActivity());
                    String headImg = bindDevices.get(i).getHeadImg();
                    // A stored head image is loaded from its URI string; without one, the default
                    // head picture is shown.
                    if (headImg != null) {
                        imageView.setImageURI(Uri.parse(headImg));
                    } else {
                        imageView.setImageResource(R.drawable.icon_headsculpture);
                    }
                    imageView.setBorderWidth(2);
                    imageView.setBorderColorResource(R.color.colorWhite);
                    MinewTracker tracker = null;
                    boolean connected = false;
                    // Captured as final so the click listener can pass this device's MAC address
                    // to the location record screen.
                    final String macAddress = bindDevices.get(i).getMacAddress();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), GoogleMapLocationRecordActivity.class);
                            intent.putExtra("macaddress", macAddress);
                            startActivity(intent);
                        }
                    });
                    // Each avatar is 100 pixels wide and fills the row's height. Every avatar
                    // after the first gets a 20-pixel gap from its left neighbour.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, ViewGroup
                            .LayoutParams.MATCH_PARENT);
                    if (i > 0) {
                        params.leftMargin = 20;
                    }
                    mDeviceImg.addView(imageView, params);
                    // Linear search of the manager's trackers by MAC address; a bound device with
                    // no matching tracker counts as not connected.
                    for (int j = 0; j < trackers.size(); j++) {
                        if (trackers.get(j).mMTracker.getMacAddress().equals(bindDevices.get(i)
                                .getMacAddress())) {
                            connected = trackers.get(j).isConnected();
                            tracker = trackers.get(j);
                            break;
                        }
                    }
                    // A connected device gets icon_location01 at currentLocation. Otherwise it gets
                    // icon_icon_location02 at the last entry of its recent loss locations, or at
                    // currentLocation when it has none.
                    markerIcons.clear();
                    LatLng deviceLocation = currentLocation;
                    if (connected) { //设备连接状态，则用大头针当前位置
                        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable
                                .icon_location01));
                    } else {
                        List<LossLocation> recentLossLocations = DataManager.getInstance().getRecentLossLocations
                                (macAddress);
                        if (recentLossLocations.size() > 0) { //如果有断连点
                            // The last element of the loss list is taken as the device's position;
                            // with no entries the marker stays at currentLocation.
                            double lossLati = recentLossLocations.get(recentLossLocations.size() - 1).getLossLati();
                            double lossLong = recentLossLocations.get(recentLossLocations.size() - 1).getLossLong();
                            deviceLocation = new LatLng(lossLati, lossLong);
                        }
                        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.icon_icon_location02));
                    }
                    for (BitmapDescriptor markerIcon:markerIcons) {
                        googleMap.addMarker(new MarkerOptions().position(deviceLocation).alpha(1f)
                                .icon(markerIcon));
                    }
                    // Recorded in avatar order so that fitMapToDevices frames every drawn marker.
                    deviceLocations.add(deviceLocation);

                }
            }
        }
    }

    /**
     * Reads the deviceLocations that updateDeviceMarkers just filled. The four steps must stay in
     * this order because each reads fields the previous one wrote.
     */
    private void fitMapToDevices() {
        // without device locations there is no range to fit
        if (deviceLocations.isEmpty()) {
            return;
        }
        computeLatLngRange();
        computeDistance();
        computeZoomLevel();
        moveCamera();
    }

    private void computeLatLngRange() {
        // Only the present refresh's devices: the lists are fields that every refresh reuses.
        latitudes.clear();
        longitudes.clear();
        for (int i = 0; i < deviceLocations.size(); i++) {
            double latitude = deviceLocations.get(i).latitude;
            double longitude = deviceLocations.get(i).longitude;
            latitudes.add(latitude);
            longitudes.add(longitude);
        }
        // Collections.max and min throw on empty lists, which the isEmpty check in fitMapToDevices
        // prevents.
        maxLatitude = Collections.max(latitudes);
        minLatitude = Collections.min(latitudes);
        maxLongitude = Collections.max(longitudes);
        minLongitude = Collections.min(longitudes);
    }

    private void computeDistance() { //计算最大值和最小值坐标之间的距离
        // Takes the distance between the box's two opposite corners, as GeoHasher.GetDistance
        // computes it.
        distance = GeoHasher.GetDistance(maxLatitude, maxLongitude, minLatitude, minLongitude);
    }

    private void computeZoomLevel() {
        // Thresholds are compared against distance times 1000, and the index of the first larger
        // entry picks the zoom. Example: distance 0.3 gives 300; the first larger entry is 500 at
        // index 6, so zoomLevel = 17 - 6 - 1 = 10. A scaled value below 10 gives index 0 and zoom
        // 16. If no entry exceeds the value, the loop ends without a match and zoomLevel keeps its
        // old value.
        int[] distances = {10, 10, 25, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 30000,
                50000, 100000, 200000, 500000, 1000000, 1000000};
        Log.i("info", "maxLatitude==" + maxLatitude + ";minLatitude==" + minLatitude + ";maxLongitude==" +
                "" + maxLongitude + ";minLongitude==" + minLongitude);
        Log.i("info", "distance==" + distance);
        for (int i = 0; i < distances.length; i++) {
            if (distances[i] - distance * 1000 > 0
                    ) { //until find just bigger than distance
                zoomLevel = 17 - i - 1; //find the accurate zoom level and offset
                break;
            }
        }
    }

    private void moveCamera() {
        // Centres on the midpoint of the box; with one device, this is that device's own position.
        double middleLatitude = (maxLatitude + minLatitude) / 2;
        double middleLongitude = (maxLongitude + minLongitude) / 2;
        LatLng middleLocation = new LatLng(middleLatitude, middleLongitude);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(middleLocation, zoomLevel));
    }

    private void disableMapToolbar() {
        //hide toolbar
        googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    public void refreshMap() {
        initMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_map, null, false);
        unbinder = ButterKnife.bind(this, view);
        showGoogleLayout();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    /**
     * Each delivery of the map starts a new location request; it is the fix, not the map, that
     * triggers drawing.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        disableMapToolbar();
        GaodeLocationUtil.getInstance(getContext()).startLocation(new GeocodeListener() {
            @Override
            public void onAddress(String address) {

            }

            @Override
            public void onlatLng(double latitude, double longitude, String address) {
                // A fix that arrives after onDestroyView has no views left to draw into.
                if (mDeviceImg == null) {
                    return;
                }
                // Stored before updateDeviceMarkers, because connected devices and devices without
                // loss records are placed at this position.
                currentLocation = new LatLng(latitude, longitude);
                updateDeviceMarkers();
                fitMapToDevices();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Requests the map again on every resume, so the avatars and markers are rebuilt each time
        // the fragment comes back.
        refreshMap();
    }
}
