/*
 * Shows the user's bound tracker devices as a row of head images and as markers on an AMap, or on
 * a Google map when isAmap is false, then frames all markers in the camera. Each onResume calls
 * refresh, which clears the map, asks GaodeLocationUtil for the phone's position and, when the fix
 * arrives, runs addDeviceMarkers and then updateMapView; onMapReady starts the same pair for the
 * Google map. addDeviceMarkers fills the shared locations list, and updateMapView reads it through
 * computeBounds, computeDistance, computeZoomLevel and moveCameraToCenter, in that order, each
 * step passing its result on through fields.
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
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.activity.LocationRecordActivity;
import com.valnora.tfinder.adapter.AmapStateInfoWindowAdapter;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.GeoHasher;
import com.valnora.tfinder.utils.TimeTool;
import com.valnora.tfinder.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 显示当前设备以及其丢失位置。
 */
public class MapFragmentz extends Fragment implements AMapLocationListener,
    OnMapReadyCallback {

  /**
   * Set by initAMap from the child map fragment; refresh and the marker and camera code draw on
   * it.
   */
  private AMap aMap;
  /**
   * Set only in onMapReady; the Google branches of addDeviceMarkers and moveCameraToCenter draw on
   * it.
   */
  private GoogleMap googleMap;

  @BindView(R.id.device_img) LinearLayout mDeviceImg;
  @BindView(R.id.gaodell) LinearLayout mGaodell;
  @BindView(R.id.googlell) LinearLayout mGooglell;
  //绑定的minewtrackers
  private List<MinewTracker> minewTrackers;
  /**
   * Positions of the markers added by the latest addDeviceMarkers run, cleared at its start;
   * computeBounds reads them to frame the camera.
   */
  private ArrayList<LatLng> locations;
  /**
   * Scratch lists that computeBounds refills on every call so Collections.max and min can scan
   * each axis.
   */
  private ArrayList<Double> latitudes = new ArrayList<Double>();
  private ArrayList<Double> longitudes = new ArrayList<Double>();
  /**
   * Bounding box of locations, written by computeBounds and read by computeDistance and
   * moveCameraToCenter.
   */
  private double maxLatitude, minLatitude, maxLongitude, minLongitude;
  private double distance;
  /**
   * Written by computeZoomLevel; it keeps its previous value (0 at first) when no distance bucket
   * matches, and the no-device path in addDeviceMarkers uses whatever it holds.
   */
  private float zoomLevel;
  private LatLng location, center; //当前标记的位置与地图中心
  private com.google.android.gms.maps.model.LatLng googleLocation;
  private ArrayList<BitmapDescriptor> markerIcons; //地图的标识
  private boolean loaded = false;

  /**
   * Selects the AMap or the Google branch when markers are drawn and the camera is moved;
   * switchToAmap sets it to true.
   */
  private boolean isAmap;
  private AmapStateInfoWindowAdapter infoWindowAdapter = new AmapStateInfoWindowAdapter();

  Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Binding must come before switchToAmap, which touches mGooglell and mGaodell, and initData
    // must allocate the lists before onResume's refresh can reach addDeviceMarkers.
    View view = inflater.inflate(R.layout.fra_map, null, false);
    unbinder = ButterKnife.bind(this, view);
    switchToAmap();
    initData();
    return view;
  }

  /**
   * 切换为高德地图
   */
  private void switchToAmap() {
    isAmap = true;
    mGooglell.setVisibility(View.GONE);
    mGaodell.setVisibility(View.VISIBLE);
    initAMap();
  }


  @Override public void onLocationChanged(AMapLocation aMapLocation) {
  }

  /**
   * 初始化高德地图
   */
  private void initAMap() {
    // Expects a SupportMapFragment with id gaodemap inside fra_map; getMap returns the AMap
    // instance the rest of the class draws on.
    aMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.gaodemap)).getMap();
    UiSettings uiSettings = aMap.getUiSettings();
    uiSettings.setLogoBottomMargin(-50);//隐藏logo
  }

  private void initData(){
    // Keeps a reference to the manager's bindTags list rather than a copy; addDeviceMarkers
    // searches it by MAC address.
    minewTrackers = MinewTrackerManager.getInstance(getActivity()).bindTags;
    markerIcons = new ArrayList<>();
    locations = new ArrayList<LatLng>();
  }

  /**
   * 添加设备头像和地图标识
   */
  private void addDeviceMarkers(){
    //添加设备图标
    mDeviceImg.removeAllViews();
    // Both lists are reset so markers from an earlier refresh do not stay in the bounds; with a
    // null binds list nothing is added, and updateMapView then returns early.
    locations.clear();
    markerIcons.clear();
    String userId = TrackerApplication.getInstance().getCurrentUser().getUserId();
    List<BindDevice> binds = DataManager.getInstance().getBindDevices(userId);
    if (binds != null) {
      // With no bound device there is nothing to frame, so the camera only centres on a fresh
      // phone fix at the current zoomLevel.
      if (binds.size() == 0) {
        //定位
        GaodeLocationUtil.getInstance(getContext()).startLocation(new GeocodeListener() {
          @Override public void onAddress(String address) {
          }

          @Override public void onlatLng(double latitude, double longitude, String address) {
            LatLng latLng = new LatLng(latitude, longitude);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
          }
        });
      }else {
        for (int i = 0; i < binds.size(); i++) {
          CircleImageView userImg = new CircleImageView(getActivity());
          String headImg = binds.get(i).getHeadImg();
          if (headImg != null) {
            userImg.setImageURI(Uri.parse(headImg));
          } else {
            userImg.setImageResource(R.drawable.icon_headsculpture);
          }
          userImg.setBorderWidth(2);
          userImg.setBorderColorResource(R.color.colorWhite);
          // Copied into a final local so that each row's click listener opens
          // LocationRecordActivity for its own device, under the extra key "macaddress".
          final String macAddress = binds.get(i).getMacAddress();
          userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(getActivity(), LocationRecordActivity.class);
              intent.putExtra("macaddress", macAddress);
              startActivity(intent);
            }
          });
          // Each head image is 100 px wide and as tall as the row, and every image after the first
          // gets a 20 px left gap, so three devices take 100 + 120 + 120 = 340 px.
          LinearLayout.LayoutParams params =
              new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
          if (i > 0) {
            params.leftMargin = 20;
          }
          mDeviceImg.addView(userImg, params);
          //获取设备的位置
          boolean connected = false;
          MinewTracker tracker = null;
          // Matches the bound device to a tracker by MAC address; with no match the device counts
          // as not connected and tracker stays null.
          for (int j = 0; j < minewTrackers.size(); j++) {
            if (minewTrackers.get(j).mMTracker.getMacAddress().equals(binds.get(i).getMacAddress())) {
              connected = minewTrackers.get(j).isConnected();
              tracker = minewTrackers.get(j);
              break;
            }
          }
          // A connected device is put at `location`, which refresh sets to the phone's position.
          // A disconnected one gets the lost icon at the last entry of its recent loss locations, or
          // at the phone's position if that list is empty. Each marker gets an icon list of its own.
          markerIcons = new ArrayList<>();
          LatLng deviceLocation = location;
          if (connected) {
            markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.icon_location01));
          } else {
            List<LossLocation> recentLossLocations =
                DataManager.getInstance().getRecentLossLocations(macAddress);
            if (recentLossLocations.size() > 0) {
              double lossLati = recentLossLocations.get(recentLossLocations.size() - 1).getLossLati();
              double lossLong = recentLossLocations.get(recentLossLocations.size() - 1).getLossLong();
              deviceLocation = new LatLng(lossLati, lossLong);
            }
            markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.icon_icon_location02));
          }
          //添加数据
          if (isAmap) {
            aMap.addMarker(new MarkerOptions().icons(markerIcons)
                .position(deviceLocation)
                .draggable(true)
                .alpha(1));
          } else {
            googleLocation = new com.google.android.gms.maps.model.LatLng(deviceLocation.latitude, deviceLocation.longitude);
            googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(
                googleLocation).alpha(1).icon(
                com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker()));
          }
          // Recorded on both branches so that updateMapView frames every device, including those
          // placed at the phone's position.
          locations.add(deviceLocation);
        }
      }
    }
  }

  /**
   * 显示所有的的位置。
   */
  private void updateMapView() {
    //没有位置时无法计算范围
    if (locations.isEmpty()) {
      return;
    }
    // The four steps must run in this order, because each one reads fields that the one before it
    // writes.
    computeBounds();
    computeDistance();
    computeZoomLevel();
    moveCameraToCenter();
  }

  /**
   * 计算出最大最小的经纬度
   */
  private void computeBounds() {
    // Cleared first so that positions from an earlier call do not widen the bounds.
    latitudes.clear();
    longitudes.clear();
    for (int i = 0; i < locations.size(); i++) {
      double lati = locations.get(i).latitude;
      double longi = locations.get(i).longitude;
      latitudes.add(lati);
      longitudes.add(longi);
    }
    // Collections.max and min throw on an empty list, which is why updateMapView returns early
    // when locations is empty.
    maxLatitude = Collections.max(latitudes); // 找到最大值
    minLatitude = Collections.min(latitudes);
    maxLongitude = Collections.max(longitudes);
    minLongitude = Collections.min(longitudes);
  }

  /**
   * 计算最大最小经纬度之间的距离
   */
  private void computeDistance(){
    // The distance between the box's opposite corners, max latitude and longitude to min latitude
    // and longitude, measures how widely the markers are spread.
    distance = GeoHasher.GetDistance(maxLatitude, maxLongitude, minLatitude, minLongitude);
  }

  /**
   * 计算出相应的zoomlevel
   */
  private void computeZoomLevel(){
    // Bucket thresholds are compared with distance × 1000, and the first bucket larger than that
    // value picks the level: for distance 0.3 the value is 300, the first larger entry is 500 at
    // index 6, so zoomLevel = 18 - 6 + 5 = 17.
    int[] distances = new int[] { 10, 10, 25, 50, 100, 200, 500, 1000,2000, 5000, 10000,
        20000, 30000, 50000, 100000, 200000, 500000, 1000000, 1000000 };
    Log.i("info", "maxLatitude==" + maxLatitude+";minLatitude=="+minLatitude+";maxLongitude=="+maxLongitude+";minLongitude=="+minLongitude);
    Log.i("info", "distance==" + distance);
    for (int i = 0; i < distances.length; i++) {
      // Equal values do not match because the test is strictly greater; a value of 1000000 or more
      // matches no entry and leaves zoomLevel unchanged.
      if (distances[i] - distance * 1000 > 0) {
        zoomLevel = 18 - i+5;
        break;
      }
    }
    Log.i("info", "level==" + zoomLevel);
  }

  /**
   * 移动到中心位置
   */
  private void moveCameraToCenter(){
    if (isAmap) {
      // The centre is the midpoint of the bounding box, e.g. latitudes 30.0 and 30.2 give 30.1.
      center = new LatLng((maxLatitude + minLatitude) / 2,
          (maxLongitude + minLongitude) / 2);
      Log.i("info", "center==" + center+"level=="+zoomLevel);
      // Outside a Chinese locale the level is lowered by 5, e.g. 17 becomes 12, which zooms
      // further out; the field itself is changed, not a local copy.
      if (TimeTool.isZh()) {
      } else {
        zoomLevel = zoomLevel - 5;
      }
      aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel));
    } else {
      // The Google path uses the same midpoint but applies zoomLevel without the locale
      // adjustment.
      double lati = (maxLatitude + minLatitude) / 2;
      double longi = (maxLongitude + minLongitude) / 2;
      com.google.android.gms.maps.model.LatLng center = new com.google.android.gms.maps.model.LatLng(lati, longi);
      googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(center, zoomLevel));
    }

  }

  /**
   * ***********************************************************google部分********************************************************************
   */
  private void setupGoogleMap(){
    googleMap.setMyLocationEnabled(true);
    googleMap.getUiSettings().setMapToolbarEnabled(false);
  }

  /**
   * 刷新地图
   */
  public void refresh() {
    // aMap is null only before initAMap has run; clearing removes the previous refresh's markers
    // before new ones are added.
    if (aMap != null) {
      aMap.clear();
    }
    //定位，读取数据并且添加标识、移动zoomlevel到中心
    GaodeLocationUtil.getInstance(getContext()).startLocation(new GeocodeListener() {
      @Override public void onAddress(String address) {
      }

      @Override public void onlatLng(double latitude, double longitude, String address) {
        // A fix that arrives after onDestroyView has no views left to draw into.
        if (mDeviceImg == null) {
          return;
        }
        // Stored for addDeviceMarkers, which puts connected devices, and disconnected ones with no
        // loss record, at this position.
        location = new LatLng(latitude, longitude);
        addDeviceMarkers();
        updateMapView();
      }
    });
    //设置地图语言
    if (TimeTool.isZh()) {
      aMap.setMapLanguage("zh_cn");
    } else {
      aMap.setMapLanguage("en");
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unbinding sets the bound views to null, which the refresh callback checks before it draws.
    unbinder.unbind();
  }

  @Override public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    setupGoogleMap();
    //需要定位一下
    GaodeLocationUtil.getInstance(getContext()).startLocation(new GeocodeListener() {
      @Override public void onAddress(String address) {
      }

      @Override public void onlatLng(double latitude, double longitude, String address) {
        // The fix is kept in googleLocation, while the marker positions in addDeviceMarkers come
        // from the location field that refresh fills.
        googleLocation = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
        addDeviceMarkers();
        updateMapView();
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
    // Markers are rebuilt from the current bound devices and tracker states each time the fragment
    // returns to the foreground.
    refresh();
  }
}
