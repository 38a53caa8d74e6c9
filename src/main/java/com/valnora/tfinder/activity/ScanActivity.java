/*
 * Scans for nearby trackers, lists them, and binds the one the user taps. Binding runs in stages.
 * A tap stops the scan and sends the MAC to the bind presenter. Then onBindSuccess has
 * MinewTrackerManager validate the tracker, and connectionCallback either stores it with default
 * settings and opens BindActivity, or shows the failure view and sends the MAC to the unbind
 * presenter. While scanning, a self-reposting runnable moves the search icon around a circle;
 * startScan and stopScan start and stop it together with the manager's scan.
 */
package com.valnora.tfinder.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.mttrackit.TrackerException;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.interfaces.ConnectionStateCallback;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.TrackerScanCallback;
import com.valnora.tfinder.adapter.ScanListAdapter;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.BindDeviceContract;
import com.valnora.tfinder.contract.UnbindDeviceContract;
import com.valnora.tfinder.presenter.BindDevicePresenter;
import com.valnora.tfinder.presenter.UnbindDevicePresenter;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.DensityUtil;
import com.valnora.tfinder.utils.RecycleViewDivider;

import java.util.List;

//扫描设备页面
public class ScanActivity extends BaseActivity implements View.OnClickListener, BindDeviceContract.View, UnbindDeviceContract.View {

    /**
     * Centre of the search icon's circular path, in the pixel units passed to setX and setY. It is
     * set once in onCreate.
     */
    float centerY;
    float centerX;
    /**
     * Current position on the circle in degrees, starting at 270. radius is the circle's radius in
     * pixels.
     */
    float angle = 270;
    float radius = 50.0f;
    @BindView(R.id.scan_recyeler)
    RecyclerView mRecycle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.scan_tips)
    LinearLayout mScanTips;
    @BindView(R.id.scan_view)
    LinearLayout mScanView;
    @BindView(R.id.connectingview)
    LinearLayout mConnectingview;
    @BindView(R.id.searchimg)
    ImageView mSearchimg;
    @BindView(R.id.searchrl)
    RelativeLayout mSearchrl;
    @BindView(R.id.reconnect)
    Button mReconnect;
    @BindView(R.id.connectfailview)
    LinearLayout mConnectfailview;
    @BindView(R.id.move)
    ImageView mMove;
    @BindView(R.id.orview)
    LinearLayout mOrview;
    private Handler handler = new Handler();
    private ScanListAdapter adapter;
    private MinewTrackerManager trackerManager;
    private boolean scanning;
    /**
     * The tracker picked for binding. It is set on tap and read by the presenter and connection
     * callbacks that follow.
     */
    private MinewTracker selectedTracker;
    private AlertDialog dialog;
    private BindDeviceContract.Presenter bindPresenter;
    private UnbindDevicePresenter unbindPresenter;

    //搜索动画
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // angle runs 270, 274 up to 358, then 362. On the next tick 362 is reset to 0 and
            // advanced to 4, so the cycle continues in 4-degree steps.
            if (angle >= 360) {
                angle = 0;
            }
            angle = angle + 4;
            // The quadrant checks turn the absolute cos and sin back into signed offsets. At angle
            // 274 with radius 50, rx is about 3.49 and ry about 49.88. Since 274 lies outside both
            // ranges, the icon goes to centerX - 3.49, centerY + 49.88.
            double rx = Math.abs(Math.cos((angle * Math.PI) / 180)) * radius;
            double dx;
            if (angle > 90 && angle < 270) {
                dx = centerX + rx;
            } else {
                dx = centerX - rx;
            }

            double ry = Math.abs(Math.sin((angle * Math.PI) / 180)) * radius;
            double dy;
            if (angle > 0 && angle < 180) {
                dy = centerY - ry;
            } else {
                dy = centerY + ry;
            }
            mSearchimg.setX((float) dx);
            mSearchimg.setY((float) dy);
            // At 4 degrees per 10 ms tick, a full turn takes 90 ticks, about 0.9 s plus drawing
            // time.
            handler.postDelayed(scanRunnable, 10);
        }
    };

    /**
     * Copies the tracker's MAC, ring, time, reminder and loss-mode settings into a BindDevice for
     * the current user, with the tracker's name value as the model, and saves it through
     * DataManager. It is called after connectionCallback sets the defaults, so those defaults are
     * the values stored.
     */
    private void saveBindDevice(MinewTracker tracker) {
        BindDevice bindDevice = new BindDevice();
        bindDevice.setUserId(TrackerApplication.getInstance().getCurrentUser().getUserId());
        bindDevice.setMacAddress(tracker.mMTracker.getMacAddress());
        bindDevice.setMusicTime(tracker.getMusicTime());
        bindDevice.setMusicType(tracker.getMusicType());
        bindDevice.setBindTime(tracker.getBindTime());
        bindDevice.setIsRemind(tracker.isRemind());
        bindDevice.setLossMode(tracker.isLossMode());
        bindDevice.setTrackerModel(tracker.mMTracker.getName().getValue());
        DataManager.getInstance().saveBindDevice(bindDevice);
    }

    private void setListeners() {
        mReconnect.setOnClickListener(this);
        trackerManager.setMinewTrackerManagerListener(scanCallback);
        mRefresh.setOnRefreshListener(refreshListener);
        adapter.setListener(new ScanListAdapter.OnScanClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {

            }

            @Override
            public void onItemClick(View v, int position) {
                // Only trackers with RSSI above -60 can be bound; weaker ones get the scantips
                // toast. The check bindTags.size() > 3 refuses once four trackers are bound, so
                // sizes 0 to 3 proceed.
                if (adapter.getTracker(position).mMTracker.getRssi() > -60) {


                    if (trackerManager.bindTags.size() > 3) {
                        Toast.makeText(ScanActivity.this, getString(R.string.binds_size), Toast.LENGTH_SHORT).show();
                    } else {
                        // Swaps the list for the animated connecting view and stops the scan and
                        // search animation before sending the bind request. The flow continues in
                        // onBindSuccess or showBindError.
                        mConnectingview.setVisibility(View.VISIBLE);
                        AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.connect_anim);
                        mMove.setBackground(animationDrawable);
                        animationDrawable.start();
                        mRefresh.setVisibility(View.GONE);
                        stopScan();
                        selectedTracker = adapter.getTracker(position);
                        bindPresenter.requestBindDevice(TrackerApplication.getInstance().getSessionToken(),
                                selectedTracker.mMTracker.getMacAddress(), "1", "60", 1, 1, getString(R.string.finder), "-1",
                                selectedTracker.mMTracker.getName().getValue() + "");
                    }

                } else {
                    Toast.makeText(ScanActivity.this, getString(R.string.scantips), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private TrackerScanCallback scanCallback = new TrackerScanCallback() {
        @Override
        public void onTrackersUpdated(List<MinewTracker> trackers) {

        }

        @Override
        public void onTrackersScanned(List<MinewTracker> trackers) {
            // The list is updated at once. The choice between the list and the empty tips waits 3
            // s and reads the item count at that moment, and every scan update posts another such
            // check.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getItemCount() > 0) {
                        mScanView.setVisibility(View.VISIBLE);
                        mScanTips.setVisibility(View.GONE);
                    } else {
                        mScanView.setVisibility(View.GONE);
                        mScanTips.setVisibility(View.VISIBLE);
                    }
                }
            }, 3000);
            adapter.setTrackers(trackers);
        }

        @Override
        public void onConnectionStateChanged(ConnectionState connectionState) {

        }
    };

    private ConnectionStateCallback connectionCallback = new ConnectionStateCallback() {
        @Override
        public void onUpdateConnectionState(boolean success, TrackerException e) {
            // Both branches post their view and tracker work through runOnUiThread, so it runs on
            // the UI thread whatever thread delivers the result.
            if (success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("scanActivity", "本地蓝牙绑定成功");
                        // On success the tracker gets its defaults (loss mode and reminder on,
                        // ring 1, music time 60, bind time now) before the manager adopts it and
                        // the local record is saved. Then BindActivity opens for its MAC and this
                        // page finishes.
                        selectedTracker.setConnected(true);
                        selectedTracker.setLossMode(true);
                        selectedTracker.setRemind(true);
                        selectedTracker.setMusicTime(60);
                        selectedTracker.setMusicType(1);
                        selectedTracker.setBindTime(System.currentTimeMillis());
                        Log.e("setListener", "ScanActivity");
                        selectedTracker.setContext(ScanActivity.this);
                        trackerManager.bindMinewTracker(selectedTracker);
                        saveBindDevice(selectedTracker);
                        Intent intent = new Intent(ScanActivity.this, BindActivity.class);
                        intent.putExtra("macaddress", selectedTracker.mMTracker.getMacAddress());
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the connecting view gives way to the retry view. The MAC is
                        // sent for unbinding because the bind request had already succeeded before
                        // validation ran.
                        mConnectingview.setVisibility(View.GONE);
                        mConnectfailview.setVisibility(View.VISIBLE);
                        unbindPresenter.unbindDevice(TrackerApplication.getInstance().getSessionToken(), selectedTracker.mMTracker.getMacAddress());
                    }
                });
            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is cleared as soon as startScan returns. Results arrive later through
            // scanCallback.
            mRefresh.setRefreshing(true);
            startScan();
            mRefresh.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sca);
        ButterKnife.bind(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is halved as an integer and then offset by 30 px, so a 1080-px-wide screen
        // gives a centerX of 510. centerY is 200 passed through DensityUtil.px2dip.
        centerX = (metrics.widthPixels / 2) - 30;
        centerY = DensityUtil.px2dip(this, 200.0F);
        // initViews creates the adapter and initManager the manager, and setListeners needs both,
        // so this order must hold.
        initViews();
        initManager();
        initPresenters();
        setListeners();
    }

    private void initPresenters() {
        bindPresenter = new BindDevicePresenter(this);
        unbindPresenter = new UnbindDevicePresenter(this);
    }

    private void initManager() {
        trackerManager = MinewTrackerManager.getInstance(this);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(manager);
        adapter = new ScanListAdapter();
        mRecycle.setAdapter(adapter);
        mRecycle.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(this, R.color.colorLine)));
    }

    private void startScan() {
        scanning = true;
        adapter.clearTrackers();
        trackerManager.startScan();
        // Removing any pending tick before posting keeps a single animation loop. Two loops would
        // each add 4 degrees per tick and double the speed.
        handler.removeCallbacks(scanRunnable);
        handler.post(scanRunnable);
    }

    private void stopScan() {
        scanning = false;
        trackerManager.stopScan();
        handler.removeCallbacks(scanRunnable);
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showBindError(String errorMsg) {
        // A refused bind returns the page from the connecting view to the list. Scanning stays off
        // until the user pulls to refresh or the page resumes.
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        mRefresh.setVisibility(View.VISIBLE);
        mConnectingview.setVisibility(View.GONE);
    }

    @Override
    public void onUnbindSuccess() {

    }

    @Override
    public void onBindSuccess() {
        // The server bind succeeded, so the outcome now rests on validating selectedTracker, which
        // is reported to connectionCallback.
        trackerManager.validate(selectedTracker, connectionCallback);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reconnect:
                // Retry after a failed connection hides the failure view, shows the list again and
                // starts a new scan.
                mConnectfailview.setVisibility(View.GONE);
                mRefresh.setVisibility(View.VISIBLE);
                startScan();
                break;
            case R.id.yes:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning restarts every time the page resumes. stopScan runs when a tracker is chosen
        // for binding and when the page pauses.
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page (back, home, or on to BindActivity) stops the scan and the search
        // animation, which would otherwise repost itself for good.
        stopScan();
    }
}
