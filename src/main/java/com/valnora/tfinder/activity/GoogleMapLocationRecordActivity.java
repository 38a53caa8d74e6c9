/*
 * Shows where one bound tracker is on a Google map, chosen by the "macaddress" intent extra: the
 * phone's current fix while the tracker is connected, or the last entry of its recent loss list
 * when it is not. onCreate binds views and gets the tracker manager; the location-permission grant
 * sets permissionGranted and runs initViews, and onResume then reruns initViews and requests the
 * map, whose onMapReady draws the head-image row and lower card. The record button switches to
 * record mode, where buildDayList turns the loss list into a strip of days and showRecord marks
 * the chosen day. All marker drawing reads googleMap, which only onMapReady sets, and street
 * addresses arrive later through GaodeLocationUtil callbacks.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.adapter.GoogleStateInfoWindowAdapter;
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
 * Acts as the click handler for the back, record and two scroll views, and as the receiver of the
 * asynchronous map load.
 */
public class GoogleMapLocationRecordActivity extends BasePermissionActivity implements View.OnClickListener, OnMapReadyCallback {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.isconnected)
    ImageView mIsconnected;
    @BindView(R.id.adevice_name)
    TextView mAdeviceName;
    @BindView(R.id.adevice_time)
    TextView mAdeviceTime;
    @BindView(R.id.adevice_address)
    TextView mAdeviceAddress;
    @BindView(R.id.lossrecord)
    LinearLayout mLossrecord;
    @BindView(R.id.advicelossview)
    LinearLayout mAdvicelossview;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.device_address)
    TextView mDeviceAddress;
    @BindView(R.id.dateview)
    LinearLayout mDateview;
    @BindView(R.id.device_img)
    LinearLayout mDeviceImg;
    @BindView(R.id.sroll_left)
    ImageView mSrollLeft;
    @BindView(R.id.record_recycle)
    RecyclerView mRecordRecycle;
    @BindView(R.id.sroll_right)
    ImageView mSrollRight;
    @BindView(R.id.record)
    TextView mRecord;
    @BindView(R.id.device_name)
    TextView mDeviceName;
    /**
     * Position of the marker drawn last; each card-update path overwrites it before adding its
     * marker.
     */
    private LatLng currentLatLng;

    /**
     * Tracker whose cards are shown; set by populateDeviceImages to the tracker matching
     * macAddress and by the head-image click handler.
     */
    private MinewTracker currentTracker;
    private MinewTrackerManager trackerManager;
    /**
     * Address of the shown tracker; compared against every bound tracker in populateDeviceImages
     * and used as the key for loss lookups and the firstDisconnect preference.
     */
    private String macAddress;
    /**
     * Title for every marker; taken from currentTracker in populateDeviceImages, so it must run
     * before any marker is drawn.
     */
    private String nickname;
    private LinearLayoutManager layoutManager;
    private GoogleMap googleMap;
    private RecordRecycleAdapter recordAdapter;
    /**
     * Display width in pixels, handed to the record adapter together with the day list.
     */
    private int screenWidth;
    /**
     * Only the record button changes it, and only to true; after that, head-image taps rebuild the
     * upper loss card and the day strip instead of the lower card.
     */
    private boolean recordMode = false;//是否记录模式

    /**
     * Created in onCreate and installed on the map in onMapReady, so every showInfoWindow call
     * renders through it.
     */
    private GoogleStateInfoWindowAdapter infoAdapter;
    /**
     * Fills the upper card from one loss record: the current tracker's nickname, the disconnected
     * icon and the loss time right away, and the street address later, once the reverse lookup of
     * the stored latitude and longitude calls onAddress.
     */
    private void showLossInfo(LossLocation record) {
        mAdeviceName.setText(currentTracker.getNickname());
        GaodeLocationUtil.getInstance(this).latLngToAddress(new GeocodeListener() {
            @Override
            public void onAddress(String address) {
                GoogleMapLocationRecordActivity.this.mAdeviceAddress.setText(address);
            }

            @Override
            public void onlatLng(double lati, double longi, String address) {

            }
        },record.getLossLati(),record.getLossLong());
        mIsconnected.setImageResource(R.drawable.icon_cut);
        mAdeviceTime.setText(TimeTool.milsecondtodate(record.getLossDate()));
    }

    /**
     * Rebuilds the head-image row and a card for the tracker whose address equals macAddress. With
     * showLossTags true the candidates are only bound trackers with at least one recent loss;
     * otherwise all of bindTags. Only matching candidates get an image; each one becomes
     * currentTracker, supplies nickname, and refreshes the lower card (plain mode) or the upper
     * loss card (record mode), which both add a map marker.
     */
    private void populateDeviceImages(boolean showLossTags) {
        // Cleared first because this runs again on map ready, on each head-image tap and on the
        // record button; without it images would pile up.
        mDeviceImg.removeAllViews();
        List<MinewTracker> mTrackers;
        if (showLossTags) {
            mTrackers = new ArrayList<>();
            for (int i = 0; i < trackerManager.bindTags.size(); i++) {
                String trackerMac = trackerManager.bindTags.get(i).mMTracker.getMacAddress();
                List<LossLocation> losses = DataManager.getInstance().getRecentLossLocations(trackerMac);
                if (losses.size() > 0) {
                    mTrackers.add(trackerManager.bindTags.get(i));
                }
            }
        } else {
            // Plain mode walks the manager's own list rather than a filtered copy.
            mTrackers = trackerManager.bindTags;
        }
        for (int i = 0; i < mTrackers.size(); i++) {
            MinewTracker tracker = mTrackers.get(i);
            if (!tracker.mMTracker.getMacAddress().equals(macAddress)) {
                continue;
            }
            CircleImageView circleImg = new CircleImageView(this);
            String headImg = tracker.getHeadImg();
            // A tracker with no stored image URI gets the default head drawable.
            if (headImg != null)
                circleImg.setImageURI(Uri.parse(headImg));
            else
                circleImg.setImageResource(R.drawable.icon_headsculpture);
            // The white border set here is replaced a few lines below by main_color, since any
            // image built in this loop belongs to the selected tracker.
            circleImg.setBorderWidth(4);
            circleImg.setBorderColorResource(R.color.colorWhite);
            circleImg.setTag(tracker.mMTracker.getMacAddress());
            circleImg.setOnClickListener(deviceClickListener);
            boolean isConnected = tracker.isConnected();
            // Assigned here so the card methods and later record code work on the tracker whose
            // image was just built.
            currentTracker = tracker;
            circleImg.setBorderColorResource(R.color.main_color);
            circleImg.setSecondBorderColorResource(R.color.colorWhite);
            circleImg.setSecondBorderWidth(1);
            nickname=currentTracker.getNickname();
            // Record mode relies on the filter above: only trackers with losses reach
            // updateAdeviceCard, whose disconnected path reads the last loss without checking the
            // list size.
            if (showLossTags==false) {
                updateDeviceCard(isConnected,currentTracker);
            }else {
                updateAdeviceCard(isConnected,currentTracker);
            }
            // Width 100 and margin 20 are in pixels. The margin goes by the index in the candidate
            // list, so the image gets it whenever the matching tracker is not the first candidate.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i > 0)
                params.leftMargin = 20;
            mDeviceImg.addView(circleImg, params);
        }
    }

    /**
     * Fills the lower card and places a marker. Connected: shows the current time and starts a
     * location fix; when the fix arrives, the phone's position and address become a "connected"
     * marker and the camera centres there at zoom 16. Disconnected: the last entry of the recent
     * loss list supplies time, address and a "disconnected" marker.
     */
    private void updateDeviceCard(boolean isConnected,MinewTracker tracker) {
        this.mDeviceName.setText(tracker.getNickname());
        if (isConnected) {
            mTime.setText(TimeTool.milsecondtodate(System.currentTimeMillis()) + "");
            GaodeLocationUtil.getInstance(this).startLocation(new GeocodeListener() {
                @Override
                public void onAddress(String address) {

                }

                @Override
                public void onlatLng(double latitude, double longitude, String address) {
                    currentLatLng = new LatLng(latitude, longitude);
                    GoogleMapLocationRecordActivity.this.mDeviceAddress.setText(address);
                    // Runs inside the fix callback, so it uses whatever map googleMap holds when
                    // the fix arrives.
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location01))
                            .position(currentLatLng)
                            .title(nickname)
                            .snippet("connected"));
                    marker.showInfoWindow();
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,16));
                }
            });
        } else {
            // With an empty list nothing is drawn, and the card keeps its previous time and
            // address.
            List<LossLocation> losses = DataManager.getInstance().getRecentLossLocations(tracker.mMTracker.getMacAddress());
            if (losses.size() > 0) {
                double loss_lati = losses.get(losses.size() - 1).getLossLati();
                double loss_longi = losses.get(losses.size() - 1).getLossLong();
                mTime.setText(TimeTool.milsecondtodate(losses.get(losses.size() - 1).getLossDate()) + "");
                // The marker is placed right away at the stored coordinates; only the address text
                // waits for the reverse lookup.
                GaodeLocationUtil.getInstance(this).latLngToAddress(new GeocodeListener() {
                    @Override
                    public void onAddress(String address) {
                        GoogleMapLocationRecordActivity.this.mDeviceAddress.setText(address);
                    }

                    @Override
                    public void onlatLng(double lati, double longi, String address) {

                    }
                }, loss_lati, loss_longi);
                currentLatLng=new LatLng(loss_lati, loss_longi);
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_icon_location02))
                        .position(currentLatLng)
                        .title(nickname)
                        .snippet("disconnected"));
                marker.showInfoWindow();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,16));
            }
        }
    }

    /**
     * Same flow as updateDeviceCard, but it fills the upper loss card (mAdevice* views). The
     * disconnected branch needs a non-empty loss list for this tracker, because it indexes size()
     * - 1 directly.
     */
    private void updateAdeviceCard(boolean isConnected,MinewTracker tracker) {
        this.mAdeviceName.setText(tracker.getNickname());
        if (isConnected) {
            mAdeviceTime.setText(TimeTool.milsecondtodate(System.currentTimeMillis()) + "");
            GaodeLocationUtil.getInstance(GoogleMapLocationRecordActivity.this).startLocation(new GeocodeListener() {
                @Override
                public void onAddress(String address) {

                }

                @Override
                public void onlatLng(double latitude, double longitude, String address) {
                    currentLatLng = new LatLng(latitude, longitude);
                    GoogleMapLocationRecordActivity.this.mAdeviceAddress.setText(address);
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location01))
                            .position(currentLatLng)
                            .title(nickname)
                            .snippet("connected"));
                    marker.showInfoWindow();

                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,16));
                }
            });

        } else {
            // An empty list throws IndexOutOfBoundsException here; record mode only passes
            // trackers that passed the loss filter.
            List<LossLocation> losses = DataManager.getInstance().getRecentLossLocations(tracker.mMTracker.getMacAddress());
            double loss_lati = losses.get(losses.size() - 1).getLossLati();
            double loss_longi = losses.get(losses.size() - 1).getLossLong();
            mAdeviceTime.setText(TimeTool.milsecondtodate(losses.get(losses.size() - 1).getLossDate()) + "");
            GaodeLocationUtil.getInstance(GoogleMapLocationRecordActivity.this).latLngToAddress(new GeocodeListener() {
                @Override
                public void onAddress(String address) {
                    GoogleMapLocationRecordActivity.this.mAdeviceAddress.setText(address);
                }

                @Override
                public void onlatLng(double lati, double longi, String address) {

                }
            }, loss_lati, loss_longi);
            currentLatLng = new LatLng(loss_lati, loss_longi);

            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_icon_location02))
                    .position(currentLatLng)
                    .title(nickname)
                    .snippet("disconnected"));
            marker.showInfoWindow();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,16));
        }
    }

    /**
     * Switches to the tapped tracker: resets every border to white and clears the map, outlines
     * the tapped image, reads macAddress from the view's tag, and finds the matching bound
     * tracker. It then rebuilds the row and card in the current mode and either reloads the day
     * strip (record mode) or sets the connection icon.
     */
    private View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // googleMap.clear() sits inside the loop, so the map is cleared only when the row has
            // at least one image.
            for (int i = 0; i < mDeviceImg.getChildCount(); i++) {
                ((CircleImageView) mDeviceImg.getChildAt(i)).setBorderColorResource(R.color.colorWhite);
                googleMap.clear();
            }
            CircleImageView img = (CircleImageView) v;
            img.setBorderColorResource(R.color.main_color);
            macAddress = img.getTag().toString();
            //通过macaddress找对应的设备
            for (int i = 0; i < trackerManager.bindTags.size(); i++) {
                MinewTracker tracker = trackerManager.bindTags.get(i);
                if (macAddress.equals(tracker.mMTracker.getMacAddress())) {
                    currentTracker = tracker;
                    break;
                }
            }
            populateDeviceImages(recordMode);
            // In record mode the day strip is rebuilt for the new address, and the upper card
            // always shows the disconnected icon.
            if (recordMode) {
                DataManager.getInstance().getRecentLossLocations(macAddress);
                showLossRecords();
                mIsconnected.setImageResource(R.drawable.icon_cut);
            } else {

                // A null drawable hides the icon for a connected tracker; otherwise the
                // disconnected icon is shown.
                boolean isConnected = currentTracker.isConnected();
                if (isConnected) {
                    mIsconnected.setImageDrawable(null);
                } else {
                    mIsconnected.setImageResource(R.drawable.icon_cut);
                }
            }
        }
    };

    /**
     * Draws one day of the strip. Latitude -1 is the marker buildDayList gives days with no loss,
     * so such a day leaves the map empty. A real loss gets a "disconnected" marker and a zoom-16
     * camera move, and the upper card is filled from the same record.
     */
    private void showRecord(int index) {
        googleMap.clear();
        if (recordAdapter.getRecord(index).getLossLati() != -1) {
            LatLng latLng = new LatLng(recordAdapter.getRecord(index).getLossLati(), recordAdapter.getRecord(index).getLossLong());
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_icon_location02))
                    .position(latLng)
                    .title(nickname)
                    .snippet("disconnected"));
            marker.showInfoWindow();

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng,16));

            showLossInfo(recordAdapter.getRecord(index));
        }
    }

    /**
     * Set only by the grant callback; onResume builds views and requests the map only once it is
     * true.
     */
    private boolean permissionGranted = false;

    /**
     * Runs on every permission grant and on every later onResume, so it can run repeatedly. The
     * first run creates the layout manager and adapter; every run registers the click listeners
     * again.
     */
    private void initViews() {

        readMacAddress();
        // Uses the display's pixel width at the time of this run; it is read again on every run.
        screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        // setupRecycler must come first, because bindListeners calls into recordAdapter.
        setupRecycler();
        bindListeners();
    }

    /**
     * getMapAsync returns at once, and googleMap is set only later in onMapReady, so a resume
     * before that callback asks for the map again.
     */
    private void initMap() {

        if (googleMap == null) {

            // The map fragment comes from activity_location_record, the layout set in onCreate.
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_googlemap);
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Builds the horizontal day strip and its adapter once per activity instance.
     */
    private void setupRecycler() {
        // A later run keeps the day list, so a resume in loss mode still shows its records.
        if (recordAdapter != null) return;

        mToolbar.setTitle("");

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecordRecycle.setLayoutManager(layoutManager);

        recordAdapter = new RecordRecycleAdapter();
        mRecordRecycle.setAdapter(recordAdapter);
    }

    private void initTrackerManager() {
        this.trackerManager = MinewTrackerManager.getInstance(this);
    }

    /**
     * Runs on every initViews, so each resume resets macAddress to the intent's tracker, even
     * after another head image was tapped.
     */
    private void readMacAddress() {
        this.macAddress = getIntent().getStringExtra("macaddress");
    }

    /**
     * Sends the four views to onClick and taps on a day to showRecord. It runs on every initViews
     * and sets the same listeners again over the old ones.
     */
    private void bindListeners() {
        mRecord.setOnClickListener(this);
        mSrollLeft.setOnClickListener(this);
        mSrollRight.setOnClickListener(this);
        mBack.setOnClickListener(this);
        recordAdapter.setListener(new RecordRecycleAdapter.OnRecordClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showRecord(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Loads recent losses for macAddress, gives the adapter a fresh day list, and builds a second
     * list only to read the index kept in its first entry. That index is scrolled to, set as the
     * adapter's start position and drawn with showRecord.
     */
    private void showLossRecords() {

        recordAdapter.clearRecords();
        List<LossLocation> list = DataManager.getInstance().getRecentLossLocations(macAddress);
        mDateview.setVisibility(View.VISIBLE);
        //增加空记录
        recordAdapter.setRecords(buildDayList(list), screenWidth);
        //建立以当前日期为起始的一个月记录
        List<LossLocation> days = buildDayList(list);
        //滚动到最近一次丢失记录所在的位置
        int last = Integer.parseInt(days.get(0).getMacAddress());

        // last is the index of the newest day that has a loss, or the final index when no day
        // matched, for example 35 when built on a Monday.
        mRecordRecycle.scrollToPosition(last);
        recordAdapter.setInitialPosition(last);
        showRecord(last);
    }

    /**
     * The my-location layer needs the location permission from getPermissions; initMap only runs
     * after that grant.
     */
    private void setupMap() {

        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

    }

    /**
     * 建立以本周周日为结束的30天记录，有丢失记录的日期填入丢失位置，
     * 最近一次丢失记录的位置存入第一条记录的macAddress
     */
    public List<LossLocation> buildDayList(List<LossLocation> missings) {

        // The same instant feeds both the weekday calculation and every day offset, so all entries
        // are relative to one moment.
        long now = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(now));
        //今天是周几
        int current = calendar.get(Calendar.DAY_OF_WEEK);

        List<LossLocation> records = new ArrayList<>();
        //最后一天为周天的逆序天数
        int difference = (8 - current) % 7;

        LossLocation record;
        long timestamp;
        // difference is the number of days to the coming Sunday (Calendar counts Sunday as 1 and
        // Saturday as 7). Monday gives (8-2)%7 = 6 and Sunday gives 7%7 = 0. The list runs from 29
        // days back to that Sunday, difference+30 entries; on a Monday position is 35.
        int position = difference + 30 - 1;
        int last = position;

        boolean contain;
        // Counting i down puts the oldest day first: i = position is 29 days ago, i = difference
        // is today, and i = 0 is the Sunday.
        for (int i = position; i >= 0; i--) {

            record = new LossLocation();

            //计算中间天的时间戳
            if (i >= difference) {
                // (i - difference) * 86400 stays inside int for at most 35 days before the 1000L
                // widens it to long milliseconds. For example, i = 10 on a Monday gives now minus
                // 4 days.
                timestamp = now - (i - difference) * 24 * 60 * 60 * 1000L;
            } else {
                timestamp = now + (difference - i) * 24 * 60 * 60 * 1000L;
            }

            contain = false;

            int size = missings.size();
            for (int j = 0; j < size; j++) {
                LossLocation missing = missings.get(j);
                // Days are compared through TimeTool's short date strings, so a loss at any hour
                // of that day matches. The break keeps only the first matching loss in the input
                // order.
                if (TimeTool.getStringDateShort(missing.getLossDate()).equals(TimeTool.getStringDateShort(timestamp))) {
                    // records.size() is the index this record takes when it is added below, so
                    // last ends at the newest matching day.
                    last = records.size();
                    contain = true;
                    record.setLossDate(missing.getLossDate());
                    record.setLossLati(missing.getLossLati());
                    record.setLossLong(missing.getLossLong());
                    break;
                }
            }

            // A day with no loss keeps its own timestamp and latitude -1, which showRecord checks
            // before drawing.
            if (!contain) {
                record.setLossDate(timestamp);
                record.setLossLati(-1);
            }

            records.add(record);
        }

        // The index is stored as text in the first record's macAddress field, and showLossRecords
        // parses it back. With an empty missings list it stays position, the index of the final
        // entry.
        records.get(0).setMacAddress(last + "");

        return records;
    }

    /**
     * A grant sets permissionGranted, binds stored trackers if the manager has none, and builds
     * the views. A refusal shows the permission dialog with initialRequestCode, and a refusal with
     * never-ask-again shows it with manualOpenCode.
     */
    @Override
    protected PermissionManager.PermissionInfoListener createPermissionInfoListener() {
        return new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] allPermissions) {
                permissionGranted = true;
                trackerManager.bindStoredTrackersIfNone();
                initViews();
            }

            @Override
            public void refusePermissions(int requestCode, String[] needPermissions, String[] rejectPermissions) {
                showPermissionDialog(initialRequestCode);
            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] needPermissions, String[] rejectPermissions, String[] alwaysRefusePermissions) {
                showPermissionDialog(manualOpenCode);
            }
        };
    }

    /**
     * Coarse and fine location are requested together; the grant is what lets onResume build views
     * and the map.
     */
    @Override
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    protected int getRequestCode() {
        return 14;
    }

    @Override
    protected int getRationaleCode() {
        return R.string.permission_need_open;
    }

    /**
     * Back finishes the screen; record enters record mode; the scroll arrows move the day strip
     * and swap their icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.record:
                List<LossLocation> losses = DataManager.getInstance().getRecentLossLocations(macAddress);
                // Record mode opens only if the tracker has recent losses and the "sessiontoken"
                // preferences hold the text true under macAddress + ":firstDisconnect". A missing
                // key returns the default and fails the check, so a toast appears instead.
                String firstDisconnect = TrackerApplication.getInstance().getSharedPreferences("sessiontoken",MODE_PRIVATE).getString(macAddress + ":firstDisconnect", "");
                if (losses != null && losses.size() > 0 && firstDisconnect.equals("true")) {
                    // The plain view's header is hidden and the day strip and loss card are shown;
                    // recordMode is set before populateDeviceImages so the row uses the loss
                    // filter.
                    mLossrecord.setVisibility(View.GONE);
                    mDateview.setVisibility(View.VISIBLE);
                    recordMode = true;
                    mAdvicelossview.setVisibility(View.VISIBLE);
                    populateDeviceImages(recordMode);
                    showLossRecords();
                } else {
                    Toast.makeText(this, getString(R.string.norecord), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sroll_left:
                // The icon is chosen from the position before scrolling: icon_back03 when the
                // first visible day is below index 8, icon_back01 otherwise. The strip is then
                // asked to show the day before it.
                int first = layoutManager.findFirstVisibleItemPosition();
                if (first < 8) {
                    mSrollLeft.setImageResource(R.drawable.icon_back03);
                } else {
                    mSrollLeft.setImageResource(R.drawable.icon_back01);
                }
                mRecordRecycle.scrollToPosition(first - 1);
                break;
            case R.id.sroll_right:
                // The right arrow jumps to last + 7. Its icon turns to icon_back04 when fewer than
                // 8 items run from the last visible one to the end, for example 36 items with last
                // visible 30 gives 6.
                int last = layoutManager.findLastVisibleItemPosition();
                if ((layoutManager.getItemCount() - last) < 8) {
                    mSrollRight.setImageResource(R.drawable.icon_back04);
                } else {
                    mSrollRight.setImageResource(R.drawable.icon_back02);
                }
                mRecordRecycle.scrollToPosition(last + 7);
                break;
        }
    }

    /**
     * Only binds views, creates the info-window adapter and gets the tracker manager; the list,
     * listeners and map wait for the permission grant and onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_record);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorWhite), true);
        ButterKnife.bind(this);
        infoAdapter= new GoogleStateInfoWindowAdapter();
        initTrackerManager();
    }


    /**
     * Stores the map, installs the info-window adapter used by every showInfoWindow call, and
     * builds the plain-mode row and lower card. The marker-drawing methods all read googleMap,
     * which is set only here.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        googleMap.setInfoWindowAdapter(infoAdapter);
        setupMap();
        populateDeviceImages(false);
    }

    /**
     * The home item finishes the screen, and the item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Before the grant nothing is built. Each later resume reruns initViews, which rereads
     * macAddress and sets the listeners again, and requests the map if it is not set yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (permissionGranted) {
            initViews();
            initMap();
        }
    }
}
