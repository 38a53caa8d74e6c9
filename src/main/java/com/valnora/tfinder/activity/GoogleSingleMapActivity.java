/*
 * Shows a single tracker, chosen by the "macaddress" intent extra, as a marker on a Google map.
 * Nothing map-related runs in onCreate: only once location permission is granted does the listener
 * call initViews, which looks up the tracker and sets the toolbar, and then request the map
 * asynchronously. When the map arrives, onMapReady installs the info window adapter, enables the
 * my-location layer and draws the marker. The tracker found in initViews is shared state that the
 * toolbar and marker code read, so the lookup has to come before either of them.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.adapter.GoogleInfoWindowAdapter;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.TimeTool;

import java.util.List;

public class GoogleSingleMapActivity extends BasePermissionActivity implements OnMapReadyCallback {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.gaodell)
    LinearLayout mGaodell;
    @BindView(R.id.googlell)
    LinearLayout mGooglell;
    @BindView(R.id.map_name)
    TextView mMapName;
    private MinewTrackerManager trackerManager;
    private MinewTracker currentTracker;
    /**
     * Null until onMapReady supplies the map, and initMapFragment checks it so the map is
     * requested only while no map has arrived yet.
     */
    private GoogleMap googleMap;
    private GoogleInfoWindowAdapter infoWindowAdapter;
    private  boolean autoLocate = true;




    /**
     * Renders a view that is not attached to a window into a bitmap for use as a marker icon. The
     * old cache is destroyed first so a stale image is not returned. UNSPECIFIED measure specs let
     * the view take its natural size. Laying it out at 0,0 gives it real bounds, so the drawing
     * cache can be built.
     */
    public static Bitmap viewToBitmap(View view){
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache(true);
    }

    /**
     * Runs from both grantPermissions and onResume. The tracker has to be loaded before
     * setupToolbar, which reads its nickname.
     */
    private void initViews() {
        showGoogleLayout();
        initTrackerManager();
        loadCurrentTracker();
        setupToolbar();

    }
    private void setupToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty or null nickname is shown as an empty title rather than the text "null".
        mMapName.setText(TextUtils.isEmpty(currentTracker.getNickname()) ? "" : currentTracker.getNickname());
    }
    private void showGoogleLayout() {
        mGaodell.setVisibility(View.GONE);
        mGooglell.setVisibility(View.VISIBLE);
    }
    private void initTrackerManager() {
        trackerManager = MinewTrackerManager.getInstance(this);
    }

    /**
     * Picks the tracker whose MAC address equals the intent extra. If the manager has no bound
     * trackers, they are rebuilt first from the active user's stored devices. The loop keeps
     * scanning after a match, so with duplicate addresses the last one wins. With no match,
     * currentTracker keeps whatever value it had before.
     */
    private void loadCurrentTracker() {
        String macaddress = getIntent().getStringExtra("macaddress");
        List<MinewTracker> minewTrackers = trackerManager.bindTags;
        if (minewTrackers == null || minewTrackers.size()  == 0){
            List<BindDevice> bindDevices = DataManager.getInstance().getBindDevices(DataManager.getInstance().getActiveUser().getUserId());
            if (bindDevices != null && bindDevices.size() > 0){
                trackerManager.bindMinewTrackers(bindDevices);
            }
        }
        for (int i = 0; i <minewTrackers.size() ; i++) {
            if (macaddress.equals(minewTrackers.get(i).mMTracker.getMacAddress())){
                currentTracker = minewTrackers.get(i);
            }
        }
    }
    private void initMapFragment(){
        // Requests the map only while none is held. The map is then delivered to onMapReady on
        // this activity.
        if (googleMap == null ){
            ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_googlemap)).getMapAsync(this);
        }
    }

    /**
     * The map is cleared first so that drawing again replaces the old marker instead of adding
     * another one.
     */
    private void showLocationMarker(){
        googleMap.clear();
        List<LossLocation> lossLocations = DataManager.getInstance().getRecentLossLocations(currentTracker.mMTracker.getMacAddress());
        // A disconnected tracker that has recorded loss locations is shown at the last element of
        // the list DataManager returns. Every other case, including a connected tracker or an
        // empty list, shows the phone's current position.
        if (!currentTracker.isConnected() && lossLocations.size() != 0  ){
            LossLocation lossLocation = lossLocations.get(lossLocations.size() - 1);
            LatLng latLng = new LatLng(lossLocation.getLossLati(), lossLocation.getLossLong());
            View myview = View.inflate(this,R.layout.single_disconnectmapmarker,null);
            // The marker uses the disconnect layout as a half-transparent icon, the nickname as
            // its title and the loss time as its snippet. The info window is opened straight away.
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(myview)))
                    .position(latLng)
                    .draggable(true)
                    .alpha(0.5f)
                    .title(currentTracker.getNickname())
                    .snippet(TimeTool.milsecondtodate(lossLocation.getLossDate()))
            ).showInfoWindow();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,16));
        }else {
            // This branch is asynchronous: the marker is added only when the location callback
            // fires, and its snippet shows the time at that moment rather than a stored time.
            GaodeLocationUtil.getInstance(this).startLocation(new GeocodeListener() {
                @Override
                public void onAddress(String address) {

                }

                @Override
                public void onlatLng(double lat, double lng, String address) {
                    LatLng latlng = new LatLng(lat, lng);
                    View myview = View.inflate(GoogleSingleMapActivity.this,R.layout.single_mapmarker,null);
                    googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(myview)))
                            .position(latlng)
                            .draggable(true)
                            .alpha(0.5f)
                            .title(currentTracker.getNickname())
                            .snippet(TimeTool.milsecondtodate(System.currentTimeMillis()))
                    ).showInfoWindow();
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,16));
                }
            });
        }
    }

    /**
     * The my-location layer needs location permission. It is reached only through onMapReady,
     * which runs after the grant path has requested the map.
     */
    private void enableMyLocation() {
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    @Override
    protected PermissionManager.PermissionInfoListener createPermissionInfoListener() {
        // A plain refusal and a refusal with "don't ask again" pass different codes to
        // showPermissionDialog, so the two cases can be handled differently.
        return new PermissionManager.PermissionInfoListener() {


            @Override
            public void grantPermissions(int requestCode, String... permissions) {
                initViews();
                initMapFragment();
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String... refusePermissions) {
                showPermissionDialog(initialRequestCode);
            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] refusePermissions, String... refuseNotAskPermissions) {
                showPermissionDialog(manualOpenCode);
            }
        };
    }

    @Override
    protected String[] getPermissions() {
        // Both fine and coarse location are requested together.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    protected int getRequestCode() {
        return 14;
    }

    @Override
    protected int getRationaleCode() {
        return R.string.permission_need_open;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout, view bindings, status bar colour and info window adapter are set up
        // here. Tracker and map setup wait for the permission grant.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlemap);
        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarColor(this, android.support.v4.content.ContextCompat.getColor(this, R.color.colorWhite),true);
        infoWindowAdapter = new GoogleInfoWindowAdapter();
        LogUtils.e("exception","onCreate");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The info window adapter has to be set before any marker calls showInfoWindow in
        // showLocationMarker.
        googleMap = map;
        googleMap.setInfoWindowAdapter(infoWindowAdapter);

        enableMyLocation();
        // 更新界面
        showLocationMarker();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home only finishes the activity. The event is still passed to super afterwards.
            case android.R.id.home:
                // 返回事件
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the tracker lookup and toolbar title are redone each time the
        // screen returns to the foreground. This is in addition to the call made from
        // grantPermissions.
        initViews();
    }
}
