/*
 * Shows on an AMap map where one bound tracker tag was last seen, and in record mode lets the user
 * browse that tag's past loss locations day by day. Only the tracker manager is set up until
 * location permissions are granted. The grant callback then builds the map, the device strip for
 * the tag named by the intent's "macaddress" extra, and a horizontal day list. refreshDeviceList
 * selects the tag and hands it to showDeviceLocation or showAdeviceLocation. The record button
 * turns recordMode on, then showLossRecords fills the day list from buildThirtyDayRecords and
 * showRecordAt draws the chosen day.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.adapter.AmapStateInfoWindowAdapter;
import com.valnora.tfinder.adapter.RecordRecycleAdapter;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.TimeTool;
import com.valnora.tfinder.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The base class runs the permission request flow through the four overrides near the end; this
 * activity handles its own clicks for the record, scroll and back buttons.
 */
public class LocationRecordActivity extends BasePermissionActivity implements View.OnClickListener {

    @BindView(R.id.record)
    TextView mRecord;
    @BindView(R.id.record_recycle)
    RecyclerView mRecordRecycle;
    @BindView(R.id.sroll_left)
    ImageView mSrollLeft;
    @BindView(R.id.sroll_right)
    ImageView mSrollRight;
    @BindView(R.id.device_img)
    LinearLayout mDeviceImg;
    @BindView(R.id.device_name)
    TextView mDeviceName;
    @BindView(R.id.device_address)
    TextView mDeviceAddress;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.dateview)
    LinearLayout mDateview;
    @BindView(R.id.lossrecord)
    LinearLayout mLossrecord;
    @BindView(R.id.adevice_name)
    TextView mAdeviceName;
    @BindView(R.id.adevice_time)
    TextView mAdeviceTime;
    @BindView(R.id.adevice_address)
    TextView mAdeviceAddress;
    @BindView(R.id.advicelossview)
    LinearLayout mAdvicelossview;
    @BindView(R.id.isconnected)
    ImageView mIsconnected;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.googlell)
    LinearLayout mGooglell;
    /**
     * Horizontal manager for the day list; the scroll buttons also read visible positions from it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * False shows the live panel; set true only after the record button's checks pass, and nothing
     * here sets it back to false.
     */
    private boolean recordMode = false;
    private RecordRecycleAdapter recordAdapter;
    /**
     * Pixel width handed to the record adapter in showLossRecords, so initViews must set it before
     * record mode can be entered.
     */
    private int screenWidth;
    //是否开启定位权限
    private boolean permissionGranted = false;
    /**
     * Position of the most recent marker; an asynchronous location callback may overwrite it after
     * a later synchronous write.
     */
    private LatLng latLng;
    private AMap aMap;
    /**
     * Selected tag's address: starts from the intent extra and is replaced on avatar click; it
     * keys loss lookups and the shared-preferences flag.
     */
    private String macAddress;
    private AmapStateInfoWindowAdapter infoWindowAdapter;
    /**
     * Selected tag, set when refreshDeviceList draws a matching tag or when an avatar is clicked;
     * showLossInfo reads its nickname.
     */
    private MinewTracker tracker;
    /**
     * Marker title; location callbacks read it when they fire, not when they are registered.
     */
    private String nickname;
    private MinewTrackerManager trackerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_record);
        ButterKnife.bind(this);
        // Only the manager is fetched here. The map, device strip and list are built in
        // initViews once the location permissions are granted, and grantPermissions
        // already reads trackerManager.bindTags.
        initTrackerManager();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Finishes on the toolbar home arrow, and still passes the item on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        // Takes the map from the layout's fragment; it must exist before loadIntentDevice, which
        // adds markers.
        aMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment)).getMap();

        // Installed before any marker calls showInfoWindow, so every info window is drawn through
        // this adapter.
        infoWindowAdapter = new AmapStateInfoWindowAdapter();
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        loadIntentDevice();

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Uses the display width in pixels, read here once per initViews call.
        screenWidth = wm.getDefaultDisplay().getWidth();
        initRecyclerView();
        // Must come after initRecyclerView, because bindListeners sets the item listener on
        // recordAdapter.
        bindListeners();
    }

    /**
     * 根据权限申请结果，初始化相关控件
     **/
    private void initRecyclerView() {
        // A later grant keeps the day list, so coming back in record mode still shows its records.
        if (recordAdapter != null) return;
        mToolbar.setTitle("");
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecordRecycle.setLayoutManager(layoutManager);
        recordAdapter = new RecordRecycleAdapter();
        mRecordRecycle.setAdapter(recordAdapter);
        // Hides the googlell container; this runs only on the first call, because of the early
        // return above.
        mGooglell.setVisibility(View.GONE);
    }

    private void initTrackerManager() {
        trackerManager = MinewTrackerManager.getInstance(this);
    }

    private void loadIntentDevice() {
        macAddress = getIntent().getStringExtra("macaddress");
        // Always draws the live panel (false), whatever recordMode currently holds.
        refreshDeviceList(false);
    }

    private void bindListeners() {
        mRecord.setOnClickListener(this);
        mSrollLeft.setOnClickListener(this);
        mSrollRight.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // A tap on a day draws that day's record; long presses do nothing.
        recordAdapter.setListener(new RecordRecycleAdapter.OnRecordClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showRecordAt(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    private View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Resets every avatar border to white and clears the map, so the new selection draws
            // on an empty map.
            for (int i = 0; i < mDeviceImg.getChildCount(); i++) {
                CircleImageView c = (CircleImageView) mDeviceImg.getChildAt(i);
                c.setBorderColorResource(R.color.colorWhite);
                aMap.clear();
            }
            final CircleImageView circleImageView = (CircleImageView) view;
            circleImageView.setBorderColorResource(R.color.main_color);
            macAddress = view.getTag().toString();
            // Linear search by address; if no bound tag matches, tracker keeps its previous value.
            for (int i = 0; i < trackerManager.bindTags.size(); i++) {
                if (macAddress.equals(trackerManager.bindTags.get(i).mMTracker.getMacAddress())) {
                    tracker = trackerManager.bindTags.get(i);
                    break;
                }
            }
            // Rebuilds the strip, replacing the view highlighted above with a freshly highlighted
            // one.
            refreshDeviceList(recordMode);
            // In record mode the day list is reloaded and the cut icon always shows; otherwise the
            // icon is cleared when the tag is connected.
            if (recordMode) {
                DataManager.getInstance().getRecentLossLocations(macAddress);
                showLossRecords();
                mIsconnected.setImageResource(R.drawable.icon_cut);
            } else {
                if (tracker.isConnected()) {
                    mIsconnected.setImageDrawable(null);
                } else {
                    mIsconnected.setImageResource(R.drawable.icon_cut);
                }
            }
        }
    };

    /**
     * 展示丢失设备的丢失位置
     **/
    private void showLossInfo(LossLocation recentLossLocation) {
        // The name and time are set at once; the address arrives later through the reverse geocode
        // callback.
        mAdeviceName.setText(tracker.getNickname());
        GaodeLocationUtil.getInstance(this).latLngToAddress(new GeocodeListener() {
            @Override
            public void onAddress(String address) {
                mAdeviceAddress.setText(address);
            }

            @Override
            public void onlatLng(double latitude, double longitude, String address) {

            }
        }, recentLossLocation.getLossLati(), recentLossLocation.getLossLong());


        mIsconnected.setImageResource(R.drawable.icon_cut);
        mAdeviceTime.setText(TimeTool.milsecondtodate(recentLossLocation.getLossDate()));


    }

    /**
     * 重新刷新设备列表
     **/
    private void refreshDeviceList(boolean recordMode) {
        mDeviceImg.removeAllViews();

        List<MinewTracker> tags = new ArrayList<>();
        // Record mode keeps only tags with at least one stored loss location; showAdeviceLocation
        // depends on this to find a last entry.
        if (recordMode) {
            for (int i = 0; i < trackerManager.bindTags.size(); i++) {
                String macAddress = trackerManager.bindTags.get(i).mMTracker.getMacAddress();

                if (DataManager.getInstance().getRecentLossLocations(macAddress).size() > 0) {
                    tags.add(trackerManager.bindTags.get(i));
                }
            }
        } else {
            // Takes a reference to the manager's list; it is only read below.
            tags = trackerManager.bindTags;
        }

        for (int i = 0; i < tags.size(); i++) {
            MinewTracker tag = tags.get(i);
            // Only tags whose address equals macAddress get a view. If none match, the strip stays
            // empty and nothing is drawn.
            if (tag.mMTracker.getMacAddress().equals(macAddress)) {
                CircleImageView circleImageView = new CircleImageView(this);
                String headImg = tag.getHeadImg();
                if (headImg != null) {
                    circleImageView.setImageURI(Uri.parse(headImg));
                } else {
                    circleImageView.setImageResource(R.drawable.icon_headsculpture);
                }
                // The white border is replaced by main_color a few lines down, since every view
                // added here is the selected tag.
                circleImageView.setBorderWidth(4);
                circleImageView.setBorderColorResource(R.color.colorWhite);

                circleImageView.setTag(tag.mMTracker.getMacAddress());
                circleImageView.setOnClickListener(deviceClickListener);
                // Captures the connection state once, so both show methods see the same value.
                final boolean tagConnected = tag.isConnected();


                // 选中当前设备
                tracker = tag;
                circleImageView.setBorderColorResource(R.color.main_color);
                circleImageView.setSecondBorderColorResource(R.color.colorWhite);
                circleImageView.setSecondBorderWidth(1);
                nickname = tracker.getNickname();
                if (!recordMode) {
                    showDeviceLocation(tagConnected, tracker);
                } else {
                    showAdeviceLocation(tagConnected, tracker);

                }


                // Each avatar is 100 px wide. The 20 px left margin depends on the tag's index in
                // tags, not on how many views were already added.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
                if (i > 0) {
                    params.leftMargin = 20;
                }
                mDeviceImg.addView(circleImageView, params);
            }
        }
    }

    /**
     * 刷新设备在线地图
     **/
    private void showDeviceLocation(boolean tagConnected, MinewTracker tracker) {
        // When connected, the time is now and the marker marks the phone's own location fix. The
        // marker is added in the callback, so it appears only after a fix arrives.
        mDeviceName.setText(tracker.getNickname());
        if (tagConnected) {
            mTime.setText("" + TimeTool.milsecondtodate(System.currentTimeMillis()));//设备连接时当前时间

            GaodeLocationUtil.getInstance(this).startLocation(new GeocodeListener() {
                @Override
                public void onAddress(String address) {

                }

                @Override
                public void onlatLng(double latitude, double longitude, String address) {
                    latLng = new LatLng(latitude, longitude);

                    mDeviceAddress.setText(address);
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_location01)).position(latLng).title(nickname).snippet("connected"));
                    marker.showInfoWindow();
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(latLng, 18f));
                }
            });
        } else {//断开连接
            // When disconnected, the last list entry is taken as the latest loss. An empty list
            // leaves only the name set, with no time, address or marker.
            List<LossLocation> list = DataManager.getInstance().getRecentLossLocations(tracker.mMTracker.getMacAddress());
            if (list.size() > 0) {
                final double latitude = list.get(list.size() - 1).getLossLati();
                final double longitude = list.get(list.size() - 1).getLossLong();
                mTime.setText("" + TimeTool.milsecondtodate(list.get(list.size() - 1).getLossDate()));

                // Reverse geocoding fills the address asynchronously, while the marker and camera
                // move happen immediately below.
                GaodeLocationUtil.getInstance(this).latLngToAddress(new GeocodeListener() {
                    @Override
                    public void onAddress(String address) {
                        mDeviceAddress.setText(address);
                    }

                    @Override
                    public void onlatLng(double latitude, double longitude, String address) {

                    }
                }, latitude, longitude);

                latLng = new LatLng(latitude, longitude);
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_icon_location02)).position(latLng).title(nickname).snippet("disconnected"));
                marker.showInfoWindow();
                // Both branches centre the camera on the marker at zoom level 18.
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng, 18f));
            }
        }
    }

    /**
     * 展示最近丢失的设备地址
     **/
    private void showAdeviceLocation(boolean tagConnected, MinewTracker tracker) {
        // Same two branches as showDeviceLocation, but they fill the loss panel's name, time and
        // address views.
        mAdeviceName.setText(tracker.getNickname());
        if (tagConnected) {
            mAdeviceTime.setText("" + TimeTool.milsecondtodate(System.currentTimeMillis()));
            GaodeLocationUtil.getInstance(this).startLocation(new GeocodeListener() {
                @Override
                public void onAddress(String address) {

                }

                @Override
                public void onlatLng(double latitude, double longitude, String address) {
                    latLng = new LatLng(latitude, longitude);
                    mAdeviceAddress.setText(address);
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_location01)).position(latLng).title(nickname).snippet("connected"));
                    marker.showInfoWindow();
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(latLng, 18f));
                }
            });

        } else {//断开连接

            // Reads the last entry without a size check; it relies on record mode listing only
            // tags that have loss locations.
            List<LossLocation> list = DataManager.getInstance().getRecentLossLocations(tracker.mMTracker.getMacAddress());

            final double latitude = list.get(list.size() - 1).getLossLati();
            final double longitude = list.get(list.size() - 1).getLossLong();
            mAdeviceTime.setText("" + TimeTool.milsecondtodate(list.get(list.size() - 1).getLossDate()));
            GaodeLocationUtil.getInstance(this).latLngToAddress(new GeocodeListener() {
                @Override
                public void onAddress(String address) {
                    mAdeviceAddress.setText(address);

                }

                @Override
                public void onlatLng(double latitude, double longitude, String address) {

                }
            }, latitude, longitude);
            latLng = new LatLng(latitude, longitude);
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_icon_location02)).position(latLng).title(nickname).snippet("disconnected"));
            marker.showInfoWindow();
            aMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(latLng, 18f));
        }

    }

    private void showRecordAt(int position) {
        // Clears the map first, so only the chosen day's marker remains.
        aMap.clear();
        LossLocation recentLossLocation = recordAdapter.getRecord(position);
        // A latitude of -1 is the "no loss that day" marker written by buildThirtyDayRecords; such
        // a day shows a toast and hides the loss panel.
        if (recentLossLocation.getLossLati() != -1) {
            LatLng recordLatLng = new LatLng(recordAdapter.getRecord(position).getLossLati(), recordAdapter.getRecord(position).getLossLong());
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_icon_location02)).position(recordLatLng).title(nickname).snippet("disconnected"));
            marker.showInfoWindow();
            aMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(recordLatLng, 18f));
            showLossInfo(recentLossLocation);
            mAdvicelossview.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, R.string.no_any_record, Toast.LENGTH_SHORT).show();
            mAdvicelossview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 查看某一设备的丢失记录
     **/
    private void showLossRecords() {
        // Clears the adapter, then loads one entry per day, from 29 days ago through the coming
        // Sunday.
        recordAdapter.clearRecords();
        List<LossLocation> list = DataManager.getInstance().getRecentLossLocations(macAddress);
        mDateview.setVisibility(View.VISIBLE);
        recordAdapter.setRecords(buildThirtyDayRecords(list), screenWidth);
        List<LossLocation> allLocations = buildThirtyDayRecords(list);

        // The index to open on is carried as a string in the first entry's address field. For
        // example, "35" scrolls to and draws the last day.
        int position = Integer.parseInt(allLocations.get(0).getMacAddress());
        mRecordRecycle.scrollToPosition(position);
        recordAdapter.setInitialPosition(position);

        showRecordAt(position);
    }


    /**
     * Builds 30 + skip entries, oldest first. Each day takes a copy of the first stored location
     * whose short date string matches that day, or a placeholder with latitude -1 and that day's
     * time if nothing matches.
     */
    public List<LossLocation> buildThirtyDayRecords(List<LossLocation> datas) {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentTimeMillis));
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        List<LossLocation> allRecords = new ArrayList<>();
        // Calendar counts Sunday as 1 and Saturday as 7. So Sunday gives 0, Monday 6 and Saturday
        // 1: the number of days left until the next Sunday.
        int skip = (8 - dayOfWeek) % 7;
        // Highest index. On a Monday skip is 6, so toTime is 35 and 36 entries are built: 30 up to
        // today, then Tuesday through Sunday.
        int toTime = 30 + skip - 1;
        int initialPosition = toTime;
        for (int i = toTime; i >= 0; i--) {
            boolean found = false;
            LossLocation lossLocation = new LossLocation();
            long time;
            if (i >= skip) {
                // For i from toTime down to skip, the entries run from 29 days ago (i = toTime) to
                // today (i = skip).
                time = currentTimeMillis - (i - skip) * 86400000L;
            } else {
                // For i below skip, the entries are future days up to the coming Sunday; their
                // latitude is always -1 unless a stored date happens to fall on them.
                time = currentTimeMillis + (skip - i) * 86400000L;
            }
            for (int j = 0; j < datas.size(); j++) {
                LossLocation storedLocation = datas.get(j);

                // Matches by calendar day string, not by timestamp, so at most one stored location
                // is used per day.
                if (TimeTool.getStringDateShort(storedLocation.getLossDate()).equals(TimeTool.getStringDateShort(time))) {
                    lossLocation.setLossDate(storedLocation.getLossDate());
                    lossLocation.setLossLati(storedLocation.getLossLati());
                    lossLocation.setLossLong(storedLocation.getLossLong());
                    // This is the index the entry is about to take, so after the loop it points at
                    // the latest matched day. With no match it stays toTime, the last entry.
                    initialPosition = allRecords.size();
                    found = true;
                    break;
                }
            }
            if (!found) {//没有找到某日丢失记录
                lossLocation.setLossDate(time);
                lossLocation.setLossLati(-1);
            }
            allRecords.add(lossLocation);
        }
        // Stores the opening index in the first entry's address field, which showLossRecords
        // parses back.
        allRecords.get(0).setMacAddress("" + initialPosition);
        return allRecords;
    }


    @Override
    protected PermissionManager.PermissionInfoListener createPermissionInfoListener() {
        return new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                permissionGranted = true;
                // Trackers are bound before initViews, because the device strip reads
                // trackerManager.bindTags.
                trackerManager.bindStoredTrackersIfNone();
                initViews();
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String[] denyPermissions) {
                // Refused but still askable: shows the dialog with the base class's initial
                // request code.
                showPermissionDialog(initialRequestCode);

            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] denyPermissions, String[] notAsk) {
                // Refused with "don't ask again": shows the dialog with the manual-open code.
                showPermissionDialog(manualOpenCode);
            }

        };
    }

    @Override
    protected String[] getPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sroll_right:
                // Switches to the end icon when fewer than 8 items follow the last visible one,
                // then jumps 7 items past it.
                int position = layoutManager.findLastVisibleItemPosition();
                int endposition = layoutManager.getItemCount();
                if (endposition - position < 8) {
                    mSrollRight.setImageResource(R.drawable.icon_back04);
                } else {
                    mSrollRight.setImageResource(R.drawable.icon_back02);
                }
                mRecordRecycle.scrollToPosition(position + 7);
                break;
            case R.id.sroll_left:
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // Switches to the start icon when the first visible item is within the first 8,
                // then scrolls to the item just before it.
                if (firstPosition < 8) {
                    mSrollLeft.setImageResource(R.drawable.icon_back03);
                } else {
                    mSrollLeft.setImageResource(R.drawable.icon_back01);
                }
                mRecordRecycle.scrollToPosition(firstPosition - 1);
                break;
            case R.id.record:

                List<LossLocation> recentLossLocations = DataManager.getInstance().getRecentLossLocations(macAddress);
                // Record mode opens only if the tag has loss locations and its "firstDisconnect"
                // preference holds exactly "true"; a missing key reads as "" and shows the
                // no-record toast.
                String firstDisconnect = TrackerApplication.getInstance().getSharedPreferences("sessiontoken", Context.MODE_PRIVATE).getString(macAddress + ":firstDisconnect", "");
                if (recentLossLocations == null || recentLossLocations.size() <= 0 || !firstDisconnect.equals("true")) {
                    Toast.makeText(this, getString(R.string.norecord), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hides the record button's container and shows the date strip and loss panel,
                // then redraws the strip in record mode before loading the days.
                mLossrecord.setVisibility(View.GONE);
                mDateview.setVisibility(View.VISIBLE);
                recordMode = true;
                mAdvicelossview.setVisibility(View.VISIBLE);
                refreshDeviceList(recordMode);
                showLossRecords();
                break;
            case R.id.back:
                finish();
                break;

            default:
                break;
        }

    }

}
