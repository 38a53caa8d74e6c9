/*
 * Runs the app's main screen, which swaps four fragments in one container from a bottom radio
 * group and handles the camera, location and Bluetooth prerequisites. onCreate loads the active
 * user, picks a map view, starts ManagerService and clears the in-memory bound trackers. It then
 * asks SyncInfoPresenter for the account's devices, unless a scan is under way. The result comes
 * back through onSyncInfoReceived, which rebuilds the bound trackers, the stored bind devices and
 * the avatar files, then refreshes the finder list. Permission outcomes come back through the
 * PermissionManager listener (request code 15 for the camera, 14 for location), while codes 4, 5,
 * 18 and SCAN_REQUEST_CODE come back in onActivityResult.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valnora.mttrackit.MTTracker;
import com.valnora.mttrackit.MTTrackerManager;
import com.valnora.mttrackit.enums.BluetoothState;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.enums.TrackerModel;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.TrackerScanCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.SyncInfoContract;
import com.valnora.tfinder.location.ItemSelectListener;
import com.valnora.tfinder.listener.BooleanCallback;
import com.valnora.tfinder.presenter.SyncInfoPresenter;
import com.valnora.tfinder.fragment.FinderFragment;
import com.valnora.tfinder.fragment.GoogleMapFragmentz;
import com.valnora.tfinder.fragment.MapFragmentz;
import com.valnora.tfinder.fragment.MyFragment;
import com.valnora.tfinder.fragment.RequirePermissionDialogFragment;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.network.models.SyncDeviceInfo;
import com.valnora.tfinder.service.ManagerService;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.SDFileHelper;
import com.valnora.tfinder.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the add button only, and as the sync contract's view so that the
 * presenter can hand back the device list.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, SyncInfoContract.View {

    @BindView(R.id.mcontent)
    FrameLayout mContent;
    @BindView(R.id.mygroup)
    RadioGroup myGroup;
    @BindView(R.id.mtitle)
    TextView mTitle;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.rb_finder)
    RadioButton mRbFinder;
    @BindView(R.id.rb_map)
    RadioButton mRbMap;
    @BindView(R.id.rb_my)
    RadioButton mRbMy;
    @BindView(R.id.rb_photo)
    RadioButton mRbPhoto;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    FinderFragment finderFragment;
    MyFragment myFragment;
    MapFragmentz mapFragment;
    private GoogleMapFragmentz googleMapFragment;
    /**
     * Order matters: index 0 is finderFragment, 1 googleMapFragment, 2 myFragment and 3
     * mapFragment; showFragment, setTitle and onWindowFocusChanged all index by these positions.
     */
    private Fragment[] fragments;

    private MinewTrackerManager trackerManager;
    private RequirePermissionDialogFragment permissionDialog;

    private PermissionManager permissionManager;
    private String[] permissions;
    private User user;
    private String accountName;
    /**
     * A value of -1 means no fragment is shown yet, so the first showFragment call has nothing to
     * hide.
     */
    private int currentIndex = -1;

    /**
     * Set by initMapType at startup and again each time the map tab is chosen; the map refresh
     * callbacks branch on it.
     */
    private boolean useGoogleMap;

    private Intent serviceIntent;

    /**
     * Remembers the last checked tab other than the photo tab, so a cancelled or refused camera
     * flow can re-check it.
     */
    private int checkedId = R.id.rb_finder;

    private final int SCAN_REQUEST_CODE = 435;
    /**
     * Set when the scanner is opened and again when its result returns; onCreate reads it and
     * resets it to skip the account sync.
     */
    private boolean scanning = false;

    private SyncInfoContract.Presenter syncPresenter;
    /**
     * Created in the field initializer, which runs on the thread building the activity, so its
     * delayed refreshes run there too.
     */
    private Handler handler = new Handler();
    /**
     * True only while a camera request started from the photo tab is pending; onActivityResult
     * uses it to tell a return from settings for the camera apart from one for location.
     */
    private boolean waitingCameraPermission = false;

    /**
     * Copies one tracker's settings into a BindDevice owned by the current user and persists it;
     * the model is stored as the value of the tracker name enum.
     */
    private void saveBindDevice(MinewTracker minewTracker) {
        BindDevice bindDevice = new BindDevice();
        bindDevice.setNickName(minewTracker.getNickname());
        bindDevice.setUserId(TrackerApplication.getInstance().getCurrentUser().getUserId());
        bindDevice.setMacAddress(minewTracker.mMTracker.getMacAddress());
        bindDevice.setMusicTime(minewTracker.getMusicTime());
        bindDevice.setMusicType(minewTracker.getMusicType());
        bindDevice.setBindTime(minewTracker.getBindTime());
        bindDevice.setIsRemind(minewTracker.isRemind());
        bindDevice.setLossMode(minewTracker.isLossMode());
        bindDevice.setTrackerModel(minewTracker.mMTracker.getName().getValue());
        bindDevice.setHeadImg(minewTracker.getHeadImg());
        DataManager.getInstance().saveBindDevice(bindDevice);
    }

    /**
     * Presenter callback after requestSyncInfo; a null or empty result is handled inside initData
     * by clearing every binding.
     */
    @Override
    public void onSyncInfoReceived(SyncDeviceInfo syncDeviceInfo) {
        initData(syncDeviceInfo);
    }

    /**
     * Inserts a colon after every two characters and upper-cases the result.
     */
    private String formatMacAddress(String deviceName) {
        // The bound i <= length - 2 keeps substring(i, i + 2) in range; with an odd length the
        // last character is dropped, so "a1b2c" becomes "A1:B2". Example: "a1b2c3" builds
        // "a1:b2:c3:", and after the trim it becomes "A1:B2:C3".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i <= deviceName.length() - 2; i += 2) {
            stringBuilder.append(deviceName.substring(i, i + 2) + ":");
        }
        // Removes the trailing colon. The input needs at least two characters, or this delete gets
        // a start of -1.
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * The file name is the formatted MAC followed by "crop_photo.jpg" inside the app's external
     * "crop" folder; initData builds the same path for the tracker's head image, so the two must
     * stay in step.
     */
    private void downloadImage(String urlPath, String macAddress) {
        String entireMac = formatMacAddress(macAddress);
        String title = entireMac + "crop_photo.jpg";
        File cropPhotoFile = new File(getExternalFilesDir("crop"), title);
        if (!cropPhotoFile.getParentFile().exists()) {
            cropPhotoFile.getParentFile().mkdirs();
        }
        if (cropPhotoFile.exists()) {
            // An existing file is only marked for deletion at VM exit; the stream opened below
            // truncates and overwrites it anyway.
            cropPhotoFile.deleteOnExit();
        }
        LogUtils.e("MainActivity", "downloadImage: url: " + cropPhotoFile.getAbsolutePath());
        // The base URL comes from the system property "tfinder.image.url", with a built-in
        // default; urlPath is appended as-is, so it must be relative to that base.
        Glide.with(this)
                .load(System.getProperty("tfinder.image.url", "https://api.tracker.example/") + urlPath)
                .asBitmap()
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        // The target is raw, so the resource arrives as Object; asBitmap() above
                        // is what makes the cast to Bitmap hold.
                        saveBitmap((Bitmap) resource, glideAnimation);
                    }

                    public void saveBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(cropPhotoFile);
                            assert resource != null;
                            // Writes a JPEG at full quality (100) into cropPhotoFile.
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Posted from finally, so the finder list is redrawn 100 ms later
                            // whether or not the write succeeded; each downloaded avatar adds one
                            // such refresh.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finderFragment.showTrackers(trackerManager.bindTags);
                                }
                            }, 100);
                            // The stream is closed after the refresh is scheduled; the refresh
                            // waits 100 ms, so it normally runs after the file is closed.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    // Rebuilds the bound trackers and the stored bind devices from the synced device list.
    private void initData(SyncDeviceInfo syncDeviceInfo) {
        // Connected MACs are gathered before the list is cleared, so a rebuilt tracker can inherit
        // its connected flag.
        List<MinewTracker> bindTags = this.trackerManager.bindTags;
        List<String> connectedMacs = new ArrayList<>();
        for (MinewTracker bindTag : bindTags) {
            if (bindTag.isConnected()) {
                connectedMacs.add(bindTag.mMTracker.getMacAddress());
            }
        }
        // Both the in-memory list and the stored bind devices are wiped before the rebuild, so the
        // server list fully replaces the local state.
        bindTags.clear();
        DataManager.getInstance().deleteAllBindDevices();
        if (syncDeviceInfo == null || syncDeviceInfo.getDevices() == null || syncDeviceInfo.getDevices().size() == 0) {
            // With no devices, the library-level bindings are dropped too, and the method returns
            // before the UI refresh and before the sync info is stored in the application.
            MTTrackerManager.getInstance(this).bindTrackers.clear();
            return;
        }
        // Downloads start asynchronously before the trackers are built, so the head-image URIs set
        // below may point at files not yet written; the refresh posted from saveBitmap redraws
        // once each file lands.
        for (int i = 0; i < syncDeviceInfo.getDevices().size(); i++) {
            SyncDeviceInfo.DevicesBean devicesBean = syncDeviceInfo.getDevices().get(i);
            String avatarPath = devicesBean.getAvatar();
            if (!TextUtils.isEmpty(avatarPath)) {
                downloadImage(avatarPath, devicesBean.getMac());
            }
        }
        for (SyncDeviceInfo.DevicesBean devicesBean : syncDeviceInfo.getDevices()) {
            String entireMacAddress = formatMacAddress(devicesBean.getMac());
            MinewTracker minewTracker = new MinewTracker();
            // The match only works when the library reports MAC addresses in the same upper-case,
            // colon-separated form that formatMacAddress produces.
            if (connectedMacs.contains(entireMacAddress)) {
                minewTracker.setConnected(true);
            }
            LogUtils.e("MainActivity", "initData entireMac: " + entireMacAddress);
            MTTracker tracker = MTTrackerManager.getInstance(this).bindMTTracker(entireMacAddress);
            TrackerModel trackerModel = TrackerModel.MODEL_Finder;
            if (!TextUtils.isEmpty(devicesBean.getFirmwareVersion())) {
                // The firmware version string is parsed as an integer: "0"→F4S, "1"→F3S, "2"→F5,
                // "3"→F6, and any other number keeps MODEL_Finder. A non-numeric string throws
                // NumberFormatException.
                switch (Integer.parseInt(devicesBean.getFirmwareVersion())) {
                    case 0:
                        trackerModel = TrackerModel.MODEL_F4S;
                        break;
                    case 1:
                        trackerModel = TrackerModel.MODEL_F3S;
                        break;
                    case 2:
                        trackerModel = TrackerModel.MODEL_F5;
                        break;
                    case 3:
                        trackerModel = TrackerModel.MODEL_F6;
                        break;
                }
            }
            tracker.setName(trackerModel);
            // A mode of 1 turns loss mode on, and a connectStatus of 1 turns the remind flag on;
            // any other value turns them off.
            minewTracker.setLossMode(devicesBean.getMode() == 1);
            minewTracker.setRemind(devicesBean.getConnectStatus() == 1);
            minewTracker.setMTracker(tracker);
            // productId is read as the music time, defaulting to 60 when empty; importId below is
            // read as the music type, defaulting to 1. Non-numeric text throws
            // NumberFormatException.
            minewTracker.setMusicTime(TextUtils.isEmpty(devicesBean.getProductId()) ? 60 : Integer.valueOf(devicesBean.getProductId()));
            if (TextUtils.isEmpty(devicesBean.getImportId())) {
                minewTracker.setMusicType(1);
            } else {
                minewTracker.setMusicType(Integer.valueOf(devicesBean.getImportId()));
            }
            // activateAt is in seconds and is scaled to milliseconds, so 90 becomes 90000; the
            // long literal keeps the product from overflowing int.
            minewTracker.setBindTime(devicesBean.getActivateAt() * 1000L);
            Log.e("setListener","mainActivity");
            minewTracker.setContext(this);
            if (!TextUtils.isEmpty(devicesBean.getAvatar())) {
                String title = entireMacAddress + "crop_photo.jpg";
                File cropPhotoFile = new File(getExternalFilesDir("crop"), title);
                minewTracker.setHeadImg(Uri.fromFile(cropPhotoFile).toString());
            }
            // Falls back to the localized "finder" string when the server sends no tag text.
            minewTracker.setNickname(TextUtils.isEmpty(devicesBean.getTags()) ? getString(R.string.finder) : devicesBean.getTags());
            // Registers the tracker in memory and then persists it, so the stored bind devices
            // mirror bindTags one for one.
            trackerManager.bindMinewTracker(minewTracker);
            saveBindDevice(minewTracker);
        }
        // The refresh is delayed 100 ms and uses trackerManager.bindTags, which by then holds
        // every tracker bound in the loop above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finderFragment.showTrackers(trackerManager.bindTags);
            }
        }, 100);
        TrackerApplication.getInstance().setSyncDeviceInfo(syncDeviceInfo);
    }

    /**
     * Sends the email when it is present and otherwise the phone number, with the other field
     * empty; the social IDs are always passed, and the answer arrives through onSyncInfoReceived.
     */
    private void updateAccountInfo() {
        String email = user.getEmail();
        String phone = user.getPhone();
        if (!TextUtils.isEmpty(email))
            syncPresenter.requestSyncInfo(email,"",user.getQq(),user.getWechat(),user.getTwitter(),user.getFacebook());
        else
            syncPresenter.requestSyncInfo("", phone,user.getQq(),user.getWechat(),user.getTwitter(),user.getFacebook());

    }

    /**
     * Needs an active user. Map type 0 follows the device locale (a language starting with "zh"
     * sets useGoogleMap true), 1 sets false and 2 sets true; any other value leaves the field at
     * its default of false.
     */
    private void initMapType() {
        user = DataManager.getInstance().getActiveUser();
        switch (user.getMapType()) {
            case 0:
                Locale locale = getResources().getConfiguration().locale;
                String language = locale.getLanguage();
                if (language.startsWith("zh")) {
                    useGoogleMap = true;
                } else {
                    useGoogleMap = false;
                }
                break;
            case 1:
                useGoogleMap = false;
                break;
            case 2:
                useGoogleMap = true;
                break;
        }
    }

    // Applies pending user profile updates and sets the tracker bind password.
    private void restoreSession() {
        String userId = user.getUserId();
        String bindPwd = user.getBindPwd();
        String nickname = TrackerApplication.getInstance().getPendingNickname();
        // Prefers the phone number and falls back to the email only when the phone is null; an
        // empty phone string is still used.
        accountName = user.getPhone() != null ? user.getPhone() : user.getEmail();
        String userIcon = TrackerApplication.getInstance().getPendingUserIcon();
        // Work is done only after a third-party login or registration. Both flags are
        // cleared only when a nickname exists.
        if (TrackerApplication.getInstance().isThirdPartyLogin() || TrackerApplication.getInstance().isThirdPartyRegistered()) {
            if (userIcon != null) {
                // Saves the pending icon under accountName; the callback stores the saved path
                // only when one is returned.
                new SDFileHelper(this).savePicture(accountName, userIcon, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(String headImagePath) {
                        if (headImagePath != null) {
                            DataManager.getInstance().updateUserHeadImage(headImagePath, userId);
                        }
                    }
                });
            }
            if (nickname != null) {
                DataManager.getInstance().updateUserNickName(nickname, userId);
                TrackerApplication.getInstance().setThirdPartyLogin(false);
                TrackerApplication.getInstance().setThirdPartyRegistered(false);
            }
        }
        // The password is set and bindTags emptied on every start; the sync refills bindTags.
        trackerManager.setPassword(bindPwd);
        trackerManager.bindTags.clear();
    }

    /**
     * If BLE is unsupported, the activity shows a toast and finishes. If Bluetooth is off, it asks
     * to enable it with request code 4, and onActivityResult finishes the activity when the user
     * declines.
     */
    private void checkBluetoothState() {
        BluetoothState bluetoothState = trackerManager.checkBluetoothState();
        switch (bluetoothState) {
            case BluetoothStateNotSupported:
                Toast.makeText(this, "Not Support BLE", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BluetoothStatePowerOff:
                requestBluetoothEnable();
                break;
            default:
                break;
        }
    }

    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 4);
    }

    /**
     * The first request asks for four permissions, including read storage. A confirm on the
     * explanation dialog re-requests the permissions field instead, which holds camera, fine
     * location and write storage. Both use code 15, which leads to openCamera when granted.
     */
    private void requestCameraAndLocationPermission() {
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.permission_camlocstor_comment));
        permissionDialog = RequirePermissionDialogFragment.newInstance(bundle);
        permissionDialog.setListener(new RequirePermissionDialogFragment.PermissionDialogListener() {
            @Override
            public void onConfirm() {
                permissionManager.requireMultiPermissions(MainActivity.this, permissions, 15, permissionDialog);
                permissionDialog.dismiss();
            }

            @Override
            public void onCancel() {
                // Re-checking the remembered tab moves the radio group off the photo tab and fires
                // the tab listener for it.
                RadioButton radioButton = findViewById(checkedId);
                radioButton.setChecked(true);
            }
        });
        permissionManager.requireMultiPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 15, permissionDialog);
    }

    /**
     * Installs the single listener that receives every permission outcome from PermissionManager;
     * code 15 is the camera flow from the photo tab, and code 14 is the location request made in
     * onStart.
     */
    private void initPermissions() {
        permissionManager = PermissionManager.newInstance();
        permissionManager.setPermissionInfoListener(new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                if (requestCode == 15) {
                    openCamera();
                } else if (requestCode == 14) {
                    // Refreshes a map only while tab index 1 is current; which fragment refreshes
                    // depends on useGoogleMap.
                    if (currentIndex == 1) {
                        if (useGoogleMap) {
                            mapFragment.refresh();
                        } else {
                            googleMapFragment.refreshMap();
                        }
                    }
                }
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String[] refused) {
                if (requestCode == 15) {
                    RadioButton radioButton = findViewById(checkedId);
                    radioButton.setChecked(true);
                } else if (requestCode == 14) {
                    // Location is required: confirming asks again on SDK 23 or above, and
                    // cancelling finishes the activity.
                    permissionManager.showPermissionStateChangeDialog(getString(R.string.permission_location_refuse), new RequirePermissionDialogFragment.PermissionDialogListener() {
                        @Override
                        public void onConfirm() {
                            if (permissionManager.isGreaterSdkVerSion23()) {
                                permissionDialog.dismiss();
                                permissionManager.requirePermissionAgain();
                            }
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void refusePermissionsAndNotAsk(final int requestCode, String[] permissions, String[] refused, String[] notAsk) {
                // For permissions marked "don't ask again", confirming opens the app settings with
                // code 18, handled in onActivityResult. Cancelling finishes the activity for
                // location or restores the previous tab for the camera.
                permissionManager.showRefuseNotAskDialog(getString(R.string.permission_manual_open), new RequirePermissionDialogFragment.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        permissionManager.goToAppSettingActivity(18);
                    }

                    @Override
                    public void onCancel() {
                        if (requestCode == 14) {
                            finish();
                        } else if (requestCode == 15) {
                            RadioButton radioButton = findViewById(checkedId);
                            radioButton.setChecked(true);
                        }
                    }
                });
            }
        });
        // This dialog is passed to the location request in onStart: confirm opens settings and
        // cancel finishes the activity. requestCameraAndLocationPermission later replaces the
        // field with its own dialog.
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.permission_need_open));
        permissionDialog = RequirePermissionDialogFragment.newInstance(bundle);
        permissionDialog.setListener(new RequirePermissionDialogFragment.PermissionDialogListener() {
            @Override
            public void onConfirm() {
                permissionManager.goToAppSettingActivity(18);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        // trackerManager is first assigned here, so initPermissions must run before
        // checkBluetoothState, restoreSession and onResume use it.
        trackerManager = MinewTrackerManager.getInstance(this);
    }

    private void initListeners() {
        add.setOnClickListener(this);
        myGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button's tag holds its index as text. Index 4 is the photo tab, which
                // has no fragment, so checkedId is left pointing at the previous tab.
                int index = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
                if (index != 4) {
                    MainActivity.this.checkedId = checkedId;
                }
                // The map tab resolves to fragment 1 or 3 by the same rules as initMapType; for
                // example, map type 2 gives index 3, so mapFragment is shown with the location
                // title.
                if (index == 1) {
                    switch (user.getMapType()) {
                        case 0:
                            Locale locale = getResources().getConfiguration().locale;
                            String language = locale.getLanguage();
                            if (language.startsWith("zh")) {
                                useGoogleMap = true;
                                index = 3;
                            } else {
                                useGoogleMap = false;
                                index = 1;
                            }
                            break;
                        case 1:
                            useGoogleMap = false;
                            index = 1;
                            break;
                        case 2:
                            useGoogleMap = true;
                            index = 3;
                            break;
                    }
                } else if (index == 4) {
                    // On SDK 23 or above, the camera opens only after permissions are granted
                    // (code 15); on older versions it opens at once. Either way, no fragment
                    // switch happens.
                    if (permissionManager.isGreaterSdkVerSion23()) {
                        waitingCameraPermission = true;
                        requestCameraAndLocationPermission();
                        return;
                    } else {
                        openCamera();
                    }
                    return;
                }
                Log.e("mtag", "" + index);
                waitingCameraPermission = false;
                showFragment(index);
                setTitle(index);
            }
        });
    }

    /**
     * Uses request code 5; whatever the result, onActivityResult re-checks the remembered tab,
     * because the photo tab shows nothing itself.
     */
    private void openCamera() {
        Intent intent = new Intent(MainActivity.this, CameraActivity_2.class);
        startActivityForResult(intent, 5);
    }

    /**
     * The two map fragments are added up front, so showFragment always takes its show branch for
     * them; finderFragment is added by showFragment(0) and myFragment on first use. The radio
     * check runs before initListeners registers the listener, so it does not trigger a switch.
     */
    private void initFragments() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        finderFragment = new FinderFragment();
        googleMapFragment = new GoogleMapFragmentz();
        myFragment = new MyFragment();
        mapFragment = new MapFragmentz();
        fragments = new Fragment[]{finderFragment, googleMapFragment, myFragment, mapFragment};
        myGroup.check(R.id.rb_finder);
        getSupportFragmentManager().beginTransaction().add(R.id.mcontent, googleMapFragment).add(R.id.mcontent, mapFragment).commit();
        showFragment(0);
    }

    /**
     * Expects an index from 0 to 3. The transaction is begun before the early return, and
     * returning for the current index simply leaves it uncommitted.
     */
    public void showFragment(int to) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (to == currentIndex) return;
        if (currentIndex != -1)
            fragmentTransaction.hide(fragments[currentIndex]);
        if (!fragments[to].isAdded()) {
            fragmentTransaction.add(R.id.mcontent, fragments[to]);
        } else {
            fragmentTransaction.show(fragments[to]);
            // Both map fragments sit in the container, and the other one need not be the current
            // fragment, so it is hidden explicitly; for example, going from 0 to 1 hides
            // finderFragment and mapFragment, then refreshes googleMapFragment.
            if (to == 1) {
                fragmentTransaction.hide(mapFragment);
                googleMapFragment.refreshMap();
            } else if (to == 3) {
                fragmentTransaction.hide(googleMapFragment);
                mapFragment.refresh();
            }
        }
        fragmentTransaction.commit();
        currentIndex = to;
    }

    @Override
    public void setTitle(int index) {
        if (index == 0) {
            mTitle.setText(R.string.anti_loss);
            add.setVisibility(View.VISIBLE);
        } else if (index == 1 || index == 3) {
            mTitle.setText(R.string.location);
            add.setVisibility(View.GONE);
        } else {
            mTitle.setText(R.string.me);
            add.setVisibility(View.GONE);
        }
    }

    public void openScanner() {
        Intent intent = new Intent(MainActivity.this, ScanActivity.class);
        scanning = true;
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18) {
            if (!permissionManager.isGreaterSdkVerSion23()) return;
            if (waitingCameraPermission) {
                if (!permissionManager.hasPermissionDeny(this, permissions)) {
                    openCamera();
                    return;
                } else {
                    ToastUtils.showToast(getString(R.string.permission_failed_asknot_in_settting));
                }
            } else {
                return;
            }
        } else if (requestCode == SCAN_REQUEST_CODE) {
            scanning = true;
            return;
        } else if (!(requestCode == 4)) {
            if (!(requestCode == 5)) return;
        } else {
            if (resultCode == Activity.RESULT_OK) {
                Log.e("mtag", "startin on ac result");
                return;
            } else {
                finish();
                return;
            }
        }

        // Reached after the camera returns or after camera permissions stay denied, so the radio
        // group leaves the photo tab for the last real tab.
        RadioButton radioButton = findViewById(checkedId);
        radioButton.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                openScanner();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        syncPresenter=new SyncInfoPresenter(this);
        initMapType();
        initFragments();
        initPermissions();
        checkBluetoothState();
        serviceIntent = new Intent(this, ManagerService.class);
        startService(serviceIntent);
        restoreSession();
        initListeners();
        // restoreSession has emptied bindTags, so the stored devices stand for the bound trackers.
        List<BindDevice> bindDevices = DataManager.getInstance().getBindDevices(user.getUserId());
        if (bindDevices != null && bindDevices.size() != 0) {
            for (BindDevice bindDevice : bindDevices) {
                // Each stored device gets a "<mac>:firstDisconnect" flag set to "true" in the
                // "sessiontoken" preferences; commit writes synchronously.
                TrackerApplication.getInstance().getSharedPreferences("sessiontoken", MODE_PRIVATE)
                        .edit()
                        .putString(bindDevice.getMacAddress() + ":firstDisconnect", "true")
                        .commit();
                List<LossLocation> locations = DataManager.getInstance().getRecentLossLocations(bindDevice.getMacAddress());
                if (locations == null || locations.size() == 0) continue;
                // Only the last entry of the recent loss list is adjusted: if its temporary loss
                // date is later, it becomes the loss date, so a lossDate of 100 with a
                // tempLossDate of 250 is saved as 250.
                LossLocation location = locations.get(locations.size() - 1);
                if (location.getLossDate() < location.getTempLossDate()) {
                    location.setLossDate(location.getTempLossDate());
                }
                DataManager.getInstance().saveLossLocation(location);
            }
        }
        // Skips the account sync while the scanner flow is flagged, and resets the flag.
        if (scanning) {
            scanning = false;
            return;
        }
        updateAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the application-level location task when this activity is destroyed.
        TrackerApplication.getInstance().stopLocationTask();
        LogUtils.e("Activity life ", "MainActivity onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so the activity and its
        // trackers stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Always switches to the finder fragment; only a "login" extra of 89 triggers a fresh
        // account sync.
        showFragment(0);
        if (intent == null) return;
        int loginCode = intent.getIntExtra("login", 0);
        if (loginCode != 89) return;
        updateAccountInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to PermissionManager, which calls the grant, refuse or not-ask methods
        // of the listener set in initPermissions.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("Activity life ", "MainActivity onResume");
        // Redraws the current trackers and registers a new manager listener on each resume,
        // replacing the previous one.
        if (trackerManager.bindTags != null) {
            finderFragment.showTrackers(this.trackerManager.bindTags);
            trackerManager.setMinewTrackerManagerListener(new TrackerScanCallback() {
                @Override
                public void onTrackersScanned(List<MinewTracker> deviceList) {

                }

                @Override
                public void onConnectionStateChanged(ConnectionState connectionState) {
                    LogUtils.e("tFinder", "onUpdateConnectionState connectionState");
                    if (useGoogleMap) {
                        mapFragment.refresh();
                    } else {
                        googleMapFragment.refreshMap();
                    }
                }

                @Override
                public void onTrackersUpdated(final List<MinewTracker> list) {
                    // The update may arrive off the main thread, so the list is handed to the
                    // fragment on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finderFragment.showTrackers(list);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.e("Activity life ", "MainActivity onStart");
        // Requests location on every start with code 14, using the permission dialog currently
        // held in the field.
        permissionManager.requireMultiPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 14, permissionDialog);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Relies on currentIndex being at least 0, which showFragment(0) in onCreate ensures; only
        // fragments implementing BooleanCallback receive the focus state.
        if (fragments[currentIndex] instanceof BooleanCallback) {
            ((BooleanCallback) fragments[currentIndex]).onResult(hasFocus);
        }
    }
}
