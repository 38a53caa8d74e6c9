/*
 * Shows one bound tracker, chosen by the MAC address passed in the launching intent: its name,
 * picture, battery, a distance ring, an address, and a loss-mode switch. It also lets the user
 * ring the tracker or open map, settings, help and alarm screens for the same address. onCreate
 * binds views, finds the tracker and draws its state once. Live updates start only after location
 * permission is granted, when setupTrackerCallbacks registers listeners that redraw connection,
 * distance and ringing state on the UI thread. Loss-mode changes are stored locally and then sent
 * through the presenter, whose outcome returns through the ModifyDeviceInfoContract.View methods.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.mttrackit.TrackerException;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.tfinder.ConnectionCallback;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.callback.ActionCallback;
import com.valnora.tfinder.contract.ModifyDeviceInfoContract;
import com.valnora.tfinder.presenter.ModifyDeviceInfoPresenter;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.TimeTool;
import com.valnora.tfinder.utils.TrackerTools;
import com.valnora.tfinder.widget.CircleImageView;
import com.valnora.tfinder.widget.RoundProgress;

import java.io.File;
import java.util.List;

public class DeviceDetailActivity extends BasePermissionActivity implements View.OnClickListener, ModifyDeviceInfoContract.View {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.device_map)
    RelativeLayout mDeviceMap;
    @BindView(R.id.device_mode)
    Switch mDeviceMode;
    @BindView(R.id.device_help)
    RelativeLayout mDeviceHelp;
    @BindView(R.id.device_setting)
    RelativeLayout mDeviceSetting;
    @BindView(R.id.distance)
    TextView mDistance;
    @BindView(R.id.calldevice)
    TextView mCallDevice;
    @BindView(R.id.deviceaddress)
    TextView mDeviceaddress;
    @BindView(R.id.roundprogress)
    RoundProgress mRoundprogress;
    @BindView(R.id.circleimg)
    CircleImageView mCircleimg;
    @BindView(R.id.device_name)
    TextView mDeviceName;
    @BindView(R.id.device_alarm)
    RelativeLayout mDeviceAlarm;
    @BindView(R.id.battery)
    TextView mBattery;


    /**
     * The tracker being shown; found by findTracker in onCreate and later replaced by each
     * instance that onTrackerUpdated delivers.
     */
    private MinewTracker tracker;
    private MinewTrackerManager trackerManager;
    private Handler handler;
    /**
     * Created at the end of onCreate; within this class only the loss-mode switch listener uses
     * it.
     */
    private ModifyDeviceInfoContract.Presenter presenter;
    /**
     * Active user read in onCreate; its map type decides which map screen the map row opens.
     */
    private User user;

    /**
     * A value of 0 is shown as the no-battery text, which is why the disconnected paths pass 0.
     * Any other value fills the battery format string, with a percent sign appended, so 80 gives
     * that formatted text followed by "%".
     */
    private void showBattery(int battery){
        if(battery==0){
            mBattery.setText(getString(R.string.nobattery));
        }else mBattery.setText(String.format(getString(R.string.battery),battery)+"%");
    }


    /**
     * Clears the title and installs the toolbar as the action bar with an up arrow;
     * onOptionsItemSelected treats that arrow as a close.
     */
    private void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Picks the address source. While the tracker is disconnected and has stored loss locations,
     * the last entry of the list is reverse-geocoded. Otherwise, whether connected or with no
     * record, the phone's own location is looked up. Each listener fills the address view from
     * only one of its two callbacks.
     */
    private void loadAddress() {
        List<LossLocation> lossLocations = DataManager.getInstance().getRecentLossLocations(tracker.mMTracker.getMacAddress());
        if (!tracker.isConnected() && lossLocations.size() != 0) {
            // The last element of the list is used, so with three stored entries it is index 2.
            LossLocation location = lossLocations.get(lossLocations.size() - 1);
            GaodeLocationUtil.getInstance(DeviceDetailActivity.this).latLngToAddress(new GeocodeListener() {
                @Override
                public void onlatLng(double lat, double lng, String addr) {
                }

                @Override
                public void onAddress(String addr) {
                    mDeviceaddress.setText(addr);
                }


            }, location.getLossLati(), location.getLossLong());

        } else {

            // Connected, or no stored loss location: the shown address comes from a fresh fix of
            // the phone's position, delivered through onlatLng.
            GaodeLocationUtil.getInstance(DeviceDetailActivity.this).startLocation(new GeocodeListener() {
                @Override
                public void onlatLng(double lat, double lng, String addr) {
                    mDeviceaddress.setText(addr);
                }

                @Override
                public void onAddress(String addr) {


                }
            });
        }
    }

    /**
     * Within this class this is called only from the permission-granted path, so the address
     * lookup, stop listener and connection listener exist only after location access is granted.
     * They are attached to the tracker found in onCreate.
     */
    private void setupTrackerCallbacks() {
        //手机开启地图定位权限后，默认显示
        loadAddress();
        // When the tracker reports this stop action finished, the ring button label returns to
        // ring, so the next tap starts ringing again.
        tracker.setStopCallback(new ActionCallback() {
            @Override
            public void onFinished() {
                mCallDevice.setText(R.string.ring);
            }
        });
        tracker.setMinewTrackerListener(new ConnectionCallback() {

            @Override
            public void onConnectionStateChanged(final ConnectionState state) {

                // Listener calls are posted to the UI thread because views may only be changed
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any state other than connected is drawn as disconnected: empty ring,
                        // ring label, dimmed disabled button and no-battery text. This is the same
                        // look refreshView gives a disconnected tracker.
                        if (state != ConnectionState.DeviceLinkStatus_Connected) {
                            mDistance.setText(R.string.disconnect);
                            mRoundprogress.setProgress(0);
                            mCallDevice.setText(getString(R.string.ring));
                            mCallDevice.setEnabled(false);
                            mCallDevice.setBackground(ContextCompat.getDrawable(DeviceDetailActivity.this, R.drawable.calling_bg70));
                            showBattery(0);
                        }else{
                            showBattery(tracker.mMTracker.getBattery());
                        }
                    }
                });
            }

            @Override
            public void onTrackerUpdated(final MinewTracker tracker) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the delivered instance, so later clicks and the switch act on it
                        // rather than on the one found in onCreate.
                        DeviceDetailActivity.this.tracker=tracker;
                        String distance = DeviceDetailActivity.this.tracker.getDeviceDistance();
                        // An update means the device is reachable, so the ring button is enabled
                        // and undimmed again.
                        mCallDevice.setEnabled(true);
                        mCallDevice.setBackground(ContextCompat.getDrawable(DeviceDetailActivity.this, R.drawable.calling_bg));
                        if (DeviceDetailActivity.this.tracker.getHeadImg() != null) {
                            mCircleimg.setImageURI(Uri.parse(DeviceDetailActivity.this.tracker.getHeadImg()));
                        }
                        // Distance mapping: "around" fills the ring to 100, "near" fills it to 66,
                        // and any other value, including far, fills it to 33 with the far label.
                        if (distance.equals("around")) {
                            mRoundprogress.setProgress(100);
                            mDistance.setText(R.string.around);
                        } else if (distance.equals("near")) {
                            mRoundprogress.setProgress(66);
                            mDistance.setText(R.string.near);
                        } else {
                            mRoundprogress.setProgress(33);
                            mDistance.setText(R.string.far);
                        }
                    }
                });

            }
        });
    }

    /**
     * Draws the full state once from the tracker found in onCreate. It runs before
     * bindClickListeners, so setChecked on the switch here does not reach lossModeListener and
     * sends nothing to the presenter.
     */
    private void refreshView() {
        mDeviceName.setText(tracker.getNickname());
        String distance = tracker.getDeviceDistance();
        if (tracker.getHeadImg() != null) {
            // Clearing first makes the ImageView load the file again, because setImageURI ignores
            // a URI equal to the one already set.
            mCircleimg.setImageDrawable(null);
            mCircleimg.setImageURI(Uri.parse(tracker.getHeadImg()));
        }
        if (tracker.isConnected()) {
            showBattery(tracker.mMTracker.getBattery());
            mCallDevice.setEnabled(true);
            mCallDevice.setBackground(ContextCompat.getDrawable(DeviceDetailActivity.this, R.drawable.calling_bg));
            // Same distance mapping as in onTrackerUpdated; for example, "near" gives 66 and the
            // near label.
            if (distance.equals("around")) {
                mRoundprogress.setProgress(100);
                mDistance.setText(R.string.around);
            } else if (distance.equals("near")) {
                mRoundprogress.setProgress(66);
                mDistance.setText(R.string.near);
            } else {
                mRoundprogress.setProgress(33);
                mDistance.setText(R.string.far);
            }
        } else {
            showBattery(0);
            mDistance.setText(R.string.disconnect);
            mRoundprogress.setProgress(0);
            mCallDevice.setEnabled(false);
            mCallDevice.setBackground(ContextCompat.getDrawable(DeviceDetailActivity.this, R.drawable.calling_bg70));

        }
        mDeviceMode.setChecked(tracker.isLossMode());
        // The label follows the stored ringing flag, so a tracker left ringing opens with the stop
        // label.
        if (tracker.isRing()) {
            mCallDevice.setText(R.string.stop);
        } else {
            mCallDevice.setText(R.string.ring);
        }
    }

    private void bindClickListeners() {
        mCallDevice.setOnClickListener(this);
        // The switch listener is attached only here, after refreshView has set the switch's
        // initial state.
        mDeviceMode.setOnCheckedChangeListener(lossModeListener);
        mDeviceMap.setOnClickListener(this);
        mDeviceSetting.setOnClickListener(this);
        mDeviceHelp.setOnClickListener(this);
        mDeviceAlarm.setOnClickListener(this);
    }

    /**
     * Linear scan by MAC address; the first match wins. With no match, tracker stays null. A
     * missing extra makes address null and throws here. When no trackers are bound in memory, as
     * after a process restart, the active user's stored devices are bound first.
     */
    private void findTracker() {
        String address = getIntent().getStringExtra("macaddress");
        trackerManager.bindStoredTrackersIfNone();
        for (int i = 0; i < trackerManager.bindTags.size(); i++) {
            if (address.equals(trackerManager.bindTags.get(i).getmMTracker().getMacAddress())) {
                tracker = trackerManager.bindTags.get(i);
                Log.e("mm", tracker.toString());
                break;

            }
        }
    }

    /**
     * Must run before findTracker, which reads this manager's bound tracker list.
     */
    private void initTrackerManager() {
        trackerManager = MinewTrackerManager.getInstance(this);

    }


    /**
     * Error text from the presenter is shown as a toast and also logged.
     */
    @Override
    public void showModifyInfoError(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        LogUtils.e("DeviceDetailActivity", "modifyInfoSettingFail " + s);
    }

    @Override
    public void onModifySuccess() {
        LogUtils.e("DeviceDetailActivity", "modifyInfoSettingSuccess 设置双向防丢成功");
    }

    @Override
    public void onModifyFailure() {
        LogUtils.e("DeviceDetailActivity", "modifyInfoSettingError");
    }

    /**
     * Saves the new loss mode on the tracker and in DataManager first, then sends the tracker's
     * whole settings set through the presenter. Booleans travel as 1 for true and 2 for false, so
     * turning loss mode on with reminders off sends remind 2 and loss mode 1. Ring, music type and
     * music time go as strings.
     */
    @SuppressWarnings("NullableProblems") // switch 不会传递值为null 的参数
    private CompoundButton.OnCheckedChangeListener lossModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            tracker.setLossMode(isChecked);
            DataManager.getInstance().updateBindDeviceLossMode(isChecked, tracker.mMTracker.getMacAddress());
            TrackerTools.checkIfWriteRing(DeviceDetailActivity.this);
            String deviceRing = "" + tracker.mMTracker.getDeviceRing();
            presenter.submitModifyInfo(deviceRing, "" + tracker.getMusicType(), ""
                    + tracker.getMusicTime(), tracker.isRemind() ? 1 : 2,
                    tracker.isLossMode() ? 1 : 2, tracker.getNickname(), tracker.mMTracker.getMacAddress());

        }
    };

    /**
     * Granting binds the stored trackers when none are bound and then installs the tracker
     * listeners. A refusal shows the permission dialog with initialRequestCode, and a refusal
     * marked never-ask shows it with manualOpenCode.
     */
    @Override
    protected PermissionManager.PermissionInfoListener createPermissionInfoListener() {
        return new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                trackerManager.bindStoredTrackersIfNone();
                setupTrackerCallbacks();
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String[] deniedPermissions) {
                showPermissionDialog(initialRequestCode);
            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] deniedPermissions, String[] neverAskPermissions) {
                showPermissionDialog(manualOpenCode);
            }
        };
    }

    /**
     * Coarse and fine location are requested together; the listener and address setup in
     * setupTrackerCallbacks runs only once they are granted.
     */
    @Override
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    protected int getRequestCode() {
        return 14;
    }

    /**
     * Returns a string resource id for the rationale text, not a request number.
     */
    @Override
    protected int getRationaleCode() {
        return R.string.permission_need_open;
    }

    /**
     * Only the result code is checked, whatever request is answering; code 2 closes this screen
     * too. The settings screen is the only one this class starts for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            finish();
        }
    }

    /**
     * Every branch reads tracker.mMTracker; this relies on onCreate having finished the activity
     * when no tracker matched.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calldevice:
                // The ring button is dimmed and disabled until the command's callback arrives, so
                // a second tap cannot send another command meanwhile. The callback re-enables it
                // whether or not the send worked.
                mCallDevice.setBackground(ContextCompat.getDrawable(DeviceDetailActivity.this, R.drawable.calling_bg70));
                mCallDevice.setEnabled(false);
                // The stored ringing flag chooses the command: if the tracker is ringing, the bell
                // is switched off; otherwise it is switched on.
                if (tracker.isRing()) {
                    tracker.mMTracker.switchBellStatus(false, new OperationCallback() {
                        @Override
                        public void onOperation(boolean success, TrackerException e) {
                            mCallDevice.setEnabled(true);
                            mCallDevice.setBackground(ContextCompat.getDrawable(DeviceDetailActivity.this, R.drawable.calling_bg));
                            if (!success) {
                                Toast.makeText(DeviceDetailActivity.this, "sendfail", Toast.LENGTH_SHORT).show();
                            } else {
                                // The ringing flag, label and stop handling change only after the
                                // command succeeded; on failure they keep their old values and a
                                // toast appears.
                                tracker.setRing(false);
                                mCallDevice.setText(getString(R.string.ring));
                                tracker.removeStop();
                            }
                        }
                    });

                } else {
                    tracker.mMTracker.switchBellStatus(true, new OperationCallback() {
                        @Override
                        public void onOperation(boolean success, TrackerException e) {
                            mCallDevice.setEnabled(true);
                            mCallDevice.setBackground(ContextCompat.getDrawable(DeviceDetailActivity.this, R.drawable.calling_bg));
                            if (!success) {
                                Toast.makeText(DeviceDetailActivity.this, "sendfail", Toast.LENGTH_SHORT).show();
                            } else {
                                tracker.setRing(true);
                                mCallDevice.setText(getString(R.string.stop));
                                tracker.setStop();
                            }
                        }
                    });
                }
                break;
            case R.id.device_map:
                // Map type 1 opens GoogleSingleMapActivity and 2 opens SingleMapActivity. Any
                // other value chooses by TimeTool.isZh(): SingleMapActivity when true,
                // GoogleSingleMapActivity otherwise.
                int type = user.getMapType();
                Intent mapintent;
                if(type==1){
                    mapintent = new Intent(this, GoogleSingleMapActivity.class);
                }else if(type==2){
                    mapintent = new Intent(this, SingleMapActivity.class);
                }else{
                    if(TimeTool.isZh())
                        mapintent = new Intent(this, SingleMapActivity.class);
                    else mapintent = new Intent(this, GoogleSingleMapActivity.class);
                }
                // Each child screen gets the same macaddress extra, taken back from the tracker.
                mapintent.putExtra("macaddress",tracker.mMTracker.getMacAddress());
                startActivity(mapintent);
                break;
            case R.id.device_setting:
                Intent intent = new Intent(this, DeviceSettingActivity.class);
                intent.putExtra("macaddress", tracker.mMTracker.getMacAddress());
                // Started for a result with request code 1; onActivityResult reacts only to the
                // result code it returns.
                startActivityForResult(intent, 1);
                if(tracker.getHeadImg()!=null){
                    File file = new File(tracker.getHeadImg());
                    Log.e("tetetete","jiebang "+tracker.getHeadImg()+" te : "+file.getAbsolutePath());
                    file.deleteOnExit();}
                break;
            case R.id.device_help:
                Intent helpintent = new Intent(this, HelpActivity.class);
                helpintent.putExtra("macaddress",tracker.mMTracker.getMacAddress());
                startActivity(helpintent);
                break;
            case R.id.device_alarm:
                Intent alarmintent = new Intent(this, PhoneAlarmSettingActivity.class);
                alarmintent.putExtra("macaddress",tracker.mMTracker.getMacAddress());
                startActivity(alarmintent);
                break;
        }
    }

    /**
     * Order matters here. Views are bound before anything touches them, and the manager exists
     * before findTracker reads it. A missing tracker ends the screen before refreshView
     * dereferences it. user and presenter are set last; they are read only by the click and switch
     * handlers, which run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        initTrackerManager();
        findTracker();
        // No bound tracker has this address, e.g. it was unbound before the system ended the app:
        // there is nothing to show.
        if (tracker == null) {
            finish();
            return;
        }
        refreshView();
        bindClickListeners();
        initToolbar();

        handler = new Handler();
        user = DataManager.getInstance().getActiveUser();
        presenter = new ModifyDeviceInfoPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; every item still goes on to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-reads the nickname and picture each time the screen returns to the front, so a changed
     * name or image shows then. The switch, battery and distance are not redrawn here. The null
     * check covers a start in which onCreate found no tracker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(tracker!=null){
        mDeviceName.setText(tracker.getNickname());
        if(tracker.getHeadImg()!=null){
            // Cleared first for the same reason as in refreshView: a repeated URI would otherwise
            // not be reloaded.
            mCircleimg.setImageBitmap(null);
            mCircleimg.setImageURI(Uri.parse(tracker.getHeadImg()));
        }}
    }
}
