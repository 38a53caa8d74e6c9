/*
 * Shows where a bound tracker is on an AMap map. When the tracker is offline and has recorded loss
 * locations, a marker goes at the last recorded one, with the loss time as snippet, at close zoom.
 * Otherwise GaodeLocationUtil is asked for the phone's current position, which is marked at a
 * wider zoom. The activity asks for fine and coarse location through BasePermissionActivity, and
 * initViews runs from onCreate and again when the permission listener reports a grant; each run of
 * showTrackerLocation clears the map first.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.adapter.AmapInfoWindowAdapter;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.TimeTool;

import java.util.List;

public class SingleMapActivity extends BasePermissionActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.gaodell)
    LinearLayout mGaodell;
    @BindView(R.id.googlell)
    LinearLayout mGooglell;
    @BindView(R.id.map_name)
    TextView mMapName;
    private MinewTrackerManager trackerManager;
    private MinewTracker tracker;
    private AMap map;
    private AmapInfoWindowAdapter infoWindowAdapter;

    private boolean needsLocation = true;

    /**
     * Order matters: the map must be fetched before showTrackerLocation uses it, and the tracker
     * must be found before both showTrackerLocation and initToolbar read it. The map language is
     * zh_cn when TimeTool.isZh is true, en otherwise.
     */
    private void initViews() {
        // The fragment comes from the layout as mapFragment, so setContentView must already have
        // run.
        map=((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();

         if (TimeTool.isZh())
         {
             map.setMapLanguage("zh_cn");
         }
         else  map.setMapLanguage("en");

        infoWindowAdapter = new AmapInfoWindowAdapter();
        map.setInfoWindowAdapter(infoWindowAdapter);

            // The Google map container is hidden on every run; the map shown is the AMap fragment.
            hideGoogleLayout();
        initTrackerManager();
        findBoundTracker();

        showTrackerLocation();
        initToolbar();

    }

    private void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows the tracker's nickname, or an empty title when it has none.
        mMapName.setText(TextUtils.isEmpty(tracker.getNickname()) ? "" : tracker.getNickname());
    }


    private void hideGoogleLayout() {
        mGooglell.setVisibility(View.GONE);
    }

    private void initTrackerManager() {
        trackerManager = MinewTrackerManager.getInstance(this);
    }



    /**
     * Reads the lowercase "macaddress" extra, a different key from the "macAddress" used by the
     * settings screens. bindTags is read into a local before bindStoredTrackersIfNone runs, and
     * the loop has no break, so the last matching tracker wins. Later steps read tracker directly,
     * so the extra must match a bound tracker.
     */
    private void findBoundTracker() {
        String macaddress = getIntent().getStringExtra("macaddress");
        List<MinewTracker> bindTags = trackerManager.bindTags;
        trackerManager.bindStoredTrackersIfNone();
            for (int i = 0; i < bindTags.size(); i++) {
                if (macaddress.equals(bindTags.get(i).mMTracker.getMacAddress())) {
                    tracker = bindTags.get(i);
                }
            }

    }



    /**
     * Chooses between a recorded position and a live one. The offline branch uses the last entry
     * of the recent loss list; with three entries it reads index 2, centres there at zoom 20 and
     * shows its time through TimeTool.milsecondtodate. A connected tracker, or one with no
     * recorded loss, takes the live-location branch.
     */
    private void showTrackerLocation() {
        map.clear();
        List<LossLocation> locationList = DataManager.getInstance().getRecentLossLocations(tracker.mMTracker.getMacAddress());
        if (!tracker.isConnected() && locationList.size()!=0) {//离线提示
            LossLocation lossLocation = locationList.get(locationList.size()-1);
            double lati = lossLocation.getLossLati();
            double longt = lossLocation.getLossLong();
            LatLng latLng = new LatLng(lati, longt);
            View view= View.inflate(this, R.layout.single_disconnectmapmarker,null);
            map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .position(latLng)
                    .draggable(true)
                    .alpha(0.5f)
                    .title(tracker.getNickname())
                    .snippet(TimeTool.milsecondtodate(lossLocation.getLossDate()))
            ).showInfoWindow();

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20));
        } else {
            // A connected tracker is shown at the phone's own fix, using the single_mapmarker
            // layout at zoom 10; the address callback is left empty.
            GaodeLocationUtil.getInstance(this).startLocation(new GeocodeListener() {
                @Override
                public void onAddress(String addressStr) {
                }

                @Override
                public void onlatLng(double lat, double lng, String cityname) {
                    LatLng latLng = new LatLng(lat, lng);
                    View view= View.inflate(SingleMapActivity.this, R.layout.single_mapmarker,null);
                    map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(latLng)
                            .draggable(true)
                            .alpha(0.5f)
                            .title(tracker.getNickname())
                    ).showInfoWindow();
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
                }

            });
        }

    }

    /**
     * A grant runs initViews, which redraws the map. A plain refusal shows the permission dialog
     * with initialRequestCode; a refusal that also reports permissions as not to be asked again
     * shows it with manualOpenCode.
     */
    @Override
    protected PermissionManager.PermissionInfoListener createPermissionInfoListener() {
        return new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                initViews();
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String[] refused) {
                showPermissionDialog(initialRequestCode);
            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] refused, String[] notAsk) {
                showPermissionDialog(manualOpenCode);
            }
        };
    }

    @Override
    protected String[] getPermissions() {
        return new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
    }

    /**
     * Request code handed to the base class for this screen's location request.
     */
    @Override
    protected int getRequestCode() {
        return 14;
    }

    @Override
    protected int getRationaleCode() {
        // Returns a string resource id for the rationale text, not a count or code.
        return R.string.permission_need_open;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlemap);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
