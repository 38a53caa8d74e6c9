/*
 * Settings screen for one bound tracker tag, picked by the MAC address in the launching intent. It
 * finds the tag in the tracker manager's bound list and fills the views with its bind date, model,
 * nickname, ring, sensitivity and the feature rows its firmware allows. User actions go to
 * presenters and the tag: a nickname save is stored locally and sent to the server, a head image
 * goes through permission, camera or gallery, crop and upload, and an unbind goes through the tag
 * and/or the server. Ring and sensitivity sub-screens report back through onActivityResult. A
 * progress HUD is shown before each async call and dismissed in the view callbacks.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.valnora.mttrackit.TrackerException;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.enums.FinderVersionEnum;
import com.valnora.mttrackit.enums.TrackerModel;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.tfinder.ConnectionCallback;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.BindDeviceContract;
import com.valnora.tfinder.contract.ModifyDeviceInfoContract;
import com.valnora.tfinder.contract.UnbindDeviceContract;
import com.valnora.tfinder.contract.UploadImageContract;
import com.valnora.tfinder.location.ConfirmDialogListener;
import com.valnora.tfinder.presenter.BindDevicePresenter;
import com.valnora.tfinder.presenter.ImageUploadPresenter;
import com.valnora.tfinder.presenter.ModifyDeviceInfoPresenter;
import com.valnora.tfinder.presenter.UnbindDevicePresenter;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.DialogUtil;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.PhotoUtils;
import com.valnora.tfinder.utils.StringLengthUtil;
import com.valnora.tfinder.utils.TakePhotoUtil;
import com.valnora.tfinder.utils.ToastUtils;
import com.valnora.tfinder.widget.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Serves as the view for four presenters. Their success and error callbacks mostly dismiss the
 * progress HUD and then show a message or close the screen.
 */
public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener, BindDeviceContract.View, UploadImageContract.View, ModifyDeviceInfoContract.View, UnbindDeviceContract.View {


    /**
     * Request codes for the gallery picker, the camera and the crop. The ring and sensitivity
     * sub-screens use the literal codes 205 and 208 instead.
     */
    private final int REQUEST_PICK_PHOTO = 160;
    private final int REQUEST_TAKE_PHOTO = 161;
    private final int REQUEST_CROP_PHOTO = 162;
    /**
     * Permission request codes that the listener in initPermissionManager uses to choose between
     * taking a photo (3) and picking one (4).
     */
    private final int PERMISSION_PHOTO_CODE = 3;
    private final int PERMISSION_STORAGE_CODE = 4;
    private UnbindDevicePresenter unbindPresenter;
    private BindDevicePresenter bindPresenter;
    /**
     * Crop target for gallery images: "<mac>crop_photo.jpg" under the app's external "crop" files
     * directory, created in initData.
     */
    private File cropFile;
    private String macAddress;
    /**
     * Created in initToolbar, so it exists before any call to show or dismiss.
     */
    private KProgressHUD progressHud;
    private MinewTrackerManager trackerManager;
    /**
     * Set in initData to the bound tag whose MAC matches the intent; if none matches, the screen
     * finishes before using it.
     */
    private MinewTracker tracker;

    @BindView(R.id.cirimg)
    CircleImageView mCirimg;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.iv_namedel)
    ImageView mIvNamedel;
    @BindView(R.id.tv_unbind)
    TextView mUnbind;
    @BindView(R.id.bind_time)
    TextView mBindTime;
    @BindView(R.id.bind_save)
    TextView mBindSave;
    private AlertDialog photoDialog;

    /**
     * Both Uris are written in onSaveInstanceState and read back in onCreate, so a recreated
     * screen can still handle the camera and crop results.
     */
    private Uri cropUri;
    private Uri takePhotoUri;
    private PermissionManager permissionManager;
    @BindView(R.id.tv_device_ring)
    TextView tvDeviceRing;
    @BindView(R.id.tv_device_sensitivity)
    TextView tvSensitivity;
    @BindView(R.id.tracker_model)
    TextView mTrackerModel;
    @BindView(R.id.rl_switch_sensitivity)
    RelativeLayout rlSwitchSensitivity;
    @BindView(R.id.rl_ring_select)
    RelativeLayout rlRingSelect;
    @BindView(R.id.rl_set_sensitivity)
    RelativeLayout rlSetSensitivity;
    @BindView(R.id.switch_sensitivity)
    Switch switchSensitivity;
    private ModifyDeviceInfoContract.Presenter modifyInfoPresenter;
    private UploadImageContract.Presenter uploadPresenter;



    /**
     * Shows the decoded crop as a preview before the upload finishes.
     */
    private void showHeadImage(final Bitmap bitmap) {
        mCirimg.setImageBitmap(bitmap);

    }

    /**
     * The comment argument is a string resource id for the explanation text. Confirming asks the
     * permission manager to repeat the last request, and cancelling only logs.
     */
    private void showPermissionDialog(int comment) {
        DialogUtil.showDialog(this, comment, R.string.permission_dialog_confirm, R.string.permission_dialog_cancel, new ConfirmDialogListener() {
            @Override
            public void confirm() {
                permissionManager.requirePermissionAgain();
            }

            @Override
            public void cancel() {
                LogUtils.e("取消授予权限");
            }
        });
    }

    /**
     * Maps the tag's sensitivity code to a label: 1 is high, 2 is middle, and any other value,
     * such as 0 or 3, shows low.
     */
    private void showSensitivity(int sensitivity) {
        if (sensitivity == 1) {
            tvSensitivity.setText(R.string.sensitivity_high);
        } else if (sensitivity == 2) {
            tvSensitivity.setText(R.string.sensitivity_middle);
        } else {
            tvSensitivity.setText(R.string.sensitivity_low);
        }
    }

    /**
     * Must run before initData, which reads trackerManager's bound tags.
     */
    private void initTrackerManager() {
        trackerManager = MinewTrackerManager.getInstance(this);
    }

    /**
     * The intent must carry a non-null "macaddress" extra, because equals is called on it in the
     * lookup loop.
     */
    private void initData() {

        Intent intent = getIntent();
        macAddress = intent.getStringExtra("macaddress");
        // With no tags in memory, as after a process restart, the active user's stored devices are
        // bound first. If several tags match, the last one wins. tracker stays null when no bound
        // tag matches the MAC from the intent.
        trackerManager.bindStoredTrackersIfNone();
        for (int i = 0; i < trackerManager.bindTags.size(); i++) {
            if (macAddress.equals(trackerManager.bindTags.get(i).getmMTracker().getMacAddress())) {
                tracker = trackerManager.bindTags.get(i);
            }
        }
        // No such tag, e.g. it was unbound before the system ended the app: nothing to set.
        if (tracker == null) {
            finish();
            return;
        }

        // Click listeners are registered only after a matching tag is found, so the handlers can
        // rely on tracker being set.
        mIvNamedel.setOnClickListener(this);
        mUnbind.setOnClickListener(this);

        mCirimg.setOnClickListener(this);
        mBindSave.setOnClickListener(this);
        rlRingSelect.setOnClickListener(this);
        rlSetSensitivity.setOnClickListener(this);

        unbindPresenter = new UnbindDevicePresenter(this);
        bindPresenter = new BindDevicePresenter(this);

        long bindTime = tracker.getBindTime();
        // The bind time is read as epoch milliseconds and formatted as a date in the device's
        // default time zone. For example, 0 shows as 1970-01-01 in UTC.
        mBindTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(bindTime)));

        // The name is the MAC followed by "crop_photo.jpg", so each tag gets its own crop file.
        // mkdirs creates the "crop" directory on first use.
        cropFile = new File(getExternalFilesDir("crop"), macAddress + "crop_photo.jpg");
        if (!cropFile.getParentFile().exists()) {
            cropFile.getParentFile().mkdirs();
        }
        // When onClick runs, the Switch has already toggled, so isChecked is the requested state.
        // On failure, or when the tag is not connected, the toggle is flipped back. On success,
        // the checked state comes from what the tag reports, not from the request.
        switchSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (tracker.mMTracker.getConnectionState() == ConnectionState.DeviceLinkStatus_Connected) {
                    progressHud.show();
                    tracker.mMTracker.setMoveAlarm(switchSensitivity.isChecked(), new OperationCallback() {
                        @Override
                        public void onOperation(boolean success, TrackerException e) {
                            progressHud.dismiss();
                            if (success) {
                                if (tracker.mMTracker.isOpenSensitivity()) {
                                    switchSensitivity.setChecked(true);
                                    ToastUtils.showToast(getString(R.string.mobile_alarm_fun_open));
                                } else {
                                    switchSensitivity.setChecked(false);
                                    ToastUtils.showToast(getString(R.string.mobile_alarm_fun_close));
                                }
                            } else {
                                ToastUtils.showToast(getString(R.string.mobile_alarm_fun_set_fail));
                                switchSensitivity.setChecked(!switchSensitivity.isChecked());
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(getString(R.string.need_connected));
                    switchSensitivity.setChecked(!switchSensitivity.isChecked());
                }

            }
        });
        updateDeviceInfo();

    }

    /**
     * Fills every tag-dependent view. It returns early without a tag.
     */
    private void updateDeviceInfo() {
        if (tracker == null) {
            return;
        }

        // Ring selection needs firmware 1.0.71 or later, sensitivity settings 1.0.72 or later
        FinderVersionEnum finderVersionEnum = tracker.mMTracker.getFirmwareVersion();
        if (finderVersionEnum != null && finderVersionEnum.getVersionCode() >= FinderVersionEnum.VERSION1_0_71.getVersionCode()) {
            rlRingSelect.setVisibility(View.VISIBLE);
            // This check is nested, so the two sensitivity rows appear only when the ring row's
            // condition also holds. A null firmware version hides all three rows.
            if (finderVersionEnum.getVersionCode() >= FinderVersionEnum.VERSION1_0_72.getVersionCode()) {
                rlSetSensitivity.setVisibility(View.VISIBLE);
                rlSwitchSensitivity.setVisibility(View.VISIBLE);
            } else {
                rlSetSensitivity.setVisibility(View.GONE);
                rlSwitchSensitivity.setVisibility(View.GONE);
            }
        } else {
            rlRingSelect.setVisibility(View.GONE);
            rlSetSensitivity.setVisibility(View.GONE);
            rlSwitchSensitivity.setVisibility(View.GONE);
        }

        // The switch starts out matching the tag's current move-alarm state.
        switchSensitivity.setChecked(tracker.mMTracker.isOpenSensitivity());

        // Connection changes enable the unbind button only while the tag is connected, and switch
        // its color between red and a_red. The update is posted with runOnUiThread so the views
        // change on the main thread whatever thread the callback comes on.
        tracker.setMinewTrackerListener(new ConnectionCallback() {
            @Override
            public void onTrackerUpdated(MinewTracker tracker) {

            }

            @Override
            public void onConnectionStateChanged(final ConnectionState connectionState) {
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {

                                if (connectionState == ConnectionState.DeviceLinkStatus_Connected) {
                                    mUnbind.setEnabled(true);
                                    mUnbind.setTextColor(ContextCompat.getColor(DeviceSettingActivity.this, R.color.red));
                                } else {
                                    mUnbind.setEnabled(false);
                                    mUnbind.setTextColor(ContextCompat.getColor(DeviceSettingActivity.this, R.color.a_red));
                                }
                            }
                        }
                );
            }


        });

        TrackerModel trackerModel = tracker.mMTracker.getName();
        // Models without a case leave the model text as the layout sets it.
        switch (trackerModel) {
            case MODEL_Finder:
                mTrackerModel.setText(R.string.finder);
                break;
            case MODEL_F4S:
                mTrackerModel.setText(R.string.f4s);
                break;

            case MODEL_F3S:
                mTrackerModel.setText(R.string.f3s);
                break;

            case MODEL_F5:
                mTrackerModel.setText(R.string.f5);
                break;
            case MODEL_F6:
                mTrackerModel.setText(R.string.f6);
                break;
            default:
                break;
        }

        mName.setText(tracker.getNickname());

        // The ring index is shown 1-based, and -1 means no ring was reported, which shows as 1.
        // For example, ring 0 shows "<ring_tones> 1" and ring 2 shows "<ring_tones> 3".
        int ring = tracker.mMTracker.getDeviceRing();
        if (ring != -1) {
            String ringPrefix = getString(R.string.ring_tones);
            tvDeviceRing.setText(ringPrefix + " " + (ring + 1));
        } else {
            String ringPrefix = getString(R.string.ring_tones);
            tvDeviceRing.setText(ringPrefix + " " + 1);
        }
        showSensitivity(tracker.mMTracker.getSensitivity());

    }

    /**
     * Hides the toolbar title, turns on the up arrow handled in onOptionsItemSelected, and builds
     * the spinning HUD with a 50% dim.
     */
    private void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f);
    }


    /**
     * The chooser's three buttons send their clicks to this activity's onClick, which dismisses
     * photoDialog by its stored reference. The width and bottom gravity are set after show, when
     * the window exists, so the sheet spans the full display width.
     */
    private void showPhotoDialog() {
        View view = View.inflate(this, R.layout.photo_chose_view, null);

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvTakePhoto = view.findViewById(R.id.tv_take_photo);
        TextView tvPickPhoto = view.findViewById(R.id.tv_pick_photo);

        tvCancel.setOnClickListener(this);
        tvTakePhoto.setOnClickListener(this);
        tvPickPhoto.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_FS);
        builder.setTitle("").setView(view);

        photoDialog = builder.show();
        photoDialog.getWindow().setGravity(Gravity.BOTTOM);

        Display d = getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();
        lp.width = d.getWidth();
        photoDialog.getWindow().setAttributes(lp);


    }


    /**
     * Asks for camera and storage access under code 3. When granted, the listener starts the
     * camera and keeps its output Uri in takePhotoUri for the crop step.
     */
    private void requestCameraPermissions() {

        permissionManager.requireMultiPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_PHOTO_CODE, R.string.permission_photo_comment, false);

    }

    /**
     * Asks for storage read access under code 4. When granted, the listener opens the gallery
     * picker.
     */
    private void requestStoragePermissions() {
        permissionManager.requireMultiPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE, R.string.permission_storage_comment, false);
    }


    /**
     * Permission results come in through onRequestPermissionsResult. A refusal shows the matching
     * explanation dialog with a chance to ask again, and a refusal with "don't ask again" does
     * nothing.
     */
    private void initPermissionManager() {
        permissionManager = PermissionManager.newInstance();
        permissionManager.setPermissionInfoListener(new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                if (requestCode == PERMISSION_PHOTO_CODE) {
                    takePhotoUri = TakePhotoUtil.takePhoto(DeviceSettingActivity.this, macAddress + "photo", REQUEST_TAKE_PHOTO);

                } else if (requestCode == PERMISSION_STORAGE_CODE) {
                    PhotoUtils.openPic(DeviceSettingActivity.this, REQUEST_PICK_PHOTO);
                }

            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String[] refused) {
                if (requestCode == PERMISSION_PHOTO_CODE) {
                    showPermissionDialog(R.string.permission_photo_comment);
                } else if (requestCode == PERMISSION_STORAGE_CODE) {
                    showPermissionDialog(R.string.permission_storage_comment);
                }

            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] refused, String[] notAsk) {


            }
        });
    }


    /**
     * Ends the upload wait and shows the server's message as a short toast.
     */
    @Override
    public void showUploadError(String msg) {
        progressHud.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Also logs the message, and the screen stays open so the user can retry the save.
     */
    @Override
    public void showModifyInfoError(String msg) {
        progressHud.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        LogUtils.e("DeviceSettingActivity", "modifyInfoSettingFail " + msg);
    }

    @Override
    public void showBindError(String msg) {

    }

    /**
     * Only ends the wait; no message is shown for a thrown upload error.
     */
    @Override
    public void onUploadError(Throwable e) {
        progressHud.dismiss();
    }

    /**
     * Shared network-error path: it ends the wait and hands the error text to the network toast
     * helper.
     */
    @Override
    public void showError(String error) {
        progressHud.dismiss();
        ToastUtils.toastNetWorkError(this, error);
    }


    /**
     * The save finished, so the screen closes.
     */
    @Override
    public void onModifySuccess() {
        progressHud.dismiss();
        LogUtils.e("DeviceSettingActivity", "modifyInfoSettingSuccess");
        finish();
    }

    @Override
    public void onModifyFailure() {
        progressHud.dismiss();
        LogUtils.e("DeviceSettingActivity", "modifyInfoSettingError");
    }

    /**
     * The head image was already shown and stored when the crop returned, so this only confirms
     * it.
     */
    @Override
    public void onUploadSuccess() {
        progressHud.dismiss();
        Toast.makeText(this, getString(R.string.upload_image_success), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBindSuccess() {

    }

    /**
     * Result code 2 tells the caller that the tag was unbound.
     */
    @Override
    public void onUnbindSuccess() {
        progressHud.dismiss();
        // Removal here covers the not-connected unbind path, from the list and the stored devices.
        // The connected path has already removed the tag in its unbind callback.
        if (tracker != null && !tracker.isConnected()) {
            trackerManager.bindTags.remove(tracker);
            DataManager.getInstance().deleteBindDevices(DataManager.getInstance().getActiveUser().getUserId(), tracker.mMTracker.getMacAddress());
        }
        ToastUtils.showToast(getString(R.string.unbindsuccess));
        setResult(2);
        finish();
    }


    /**
     * The photo flow is handled only for RESULT_OK. The ring (205) and sensitivity (208) results
     * are read only when resultCode is not RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Shows the crop if it decodes, uploads the file at cropUri's path as image/jpg
                // keyed by the MAC, and stores the Uri string as the tag's head image so onResume
                // displays it.
                case REQUEST_CROP_PHOTO:
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropUri, DeviceSettingActivity.this);
                    if (bitmap != null) {
                        showHeadImage(bitmap);
                    }

                    progressHud.show();
                    File file = new File(cropUri.getPath());
                    uploadPresenter.uploadDeviceImage(RequestBody.create(MediaType.parse("image/jpg"), file), macAddress);
                    if (cropUri != null) tracker.setHeadImg(cropUri.toString());

                    break;

                case REQUEST_PICK_PHOTO:
                    // The picked image is cropped into cropFile. Its content Uri is resolved to a
                    // file path, and on Android 7.0 and later that path is wrapped in a
                    // FileProvider Uri with this app's authority. The crop is 1:1 and its output
                    // is 320 by 320 pixels.
                    cropUri = Uri.fromFile(cropFile);
                    String imgPath = PhotoUtils.getPath(DeviceSettingActivity.this, data.getData());
                    Uri imgUri = Uri.parse(imgPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imgUri = FileProvider.getUriForFile(this, "com.valnora.tfinder.fileprovider", new File(imgUri.getPath()));
                    }
                    PhotoUtils.cropImageUri(DeviceSettingActivity.this, imgUri, cropUri, 1, 1, 320, 320,
                            REQUEST_CROP_PHOTO);

                    break;
                case REQUEST_TAKE_PHOTO:
                    // Crops the captured photo under "<mac>crop_photo". A null Uri means no crop
                    // was started, so the head image is left as it was.
                    cropUri = TakePhotoUtil.cropPhoto(DeviceSettingActivity.this, takePhotoUri,
                            macAddress + "crop_photo", REQUEST_CROP_PHOTO);
                    if (cropUri == null) return;

                    tracker.setHeadImg(cropUri.toString());
                    break;
                default:

                    break;


            }
        } else if (requestCode == 205) {
            if (data == null) return;
            // The ring screen returns the full label text, and an empty or missing label leaves
            // the current one.
            String ring = data.getStringExtra("ring");
            if (!TextUtils.isEmpty(ring)) {
                tvDeviceRing.setText(ring);
            }
        } else if (requestCode == 208) {
            if (data == null) return;
            // A missing extra defaults to 1, which shows as high.
            int sensitivity = data.getIntExtra("sensitivity", 1);
            showSensitivity(sensitivity);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.cirimg:
                showPhotoDialog();
                break;
            case R.id.iv_namedel:
                mName.setText("");
                break;
            case R.id.bind_save:
                String nickName;
                // A blank name falls back to the default finder string and skips the length check.
                if (mName.getText().toString() == null || mName.getText().toString().trim().equals("")) {
                    nickName = getString(R.string.finder);
                } else {
                    nickName = mName.getText().toString().trim();
                    // calculatePlaces returns an array. When its second element is nonzero, the
                    // first may be at most 10, otherwise at most 18. For example, a first element
                    // of 12 passes when the second is 0 and is rejected when the second is 3.
                    int[] places = StringLengthUtil.calculatePlaces(nickName);
                    if(places[1]!=0){
                        if (places[0] > 10) {
                            Toast.makeText(this, getString(R.string.nick_name_length_zh), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else {
                        if (places[0] > 18) {
                            Toast.makeText(this, getString(R.string.nick_name_length), Toast.LENGTH_SHORT).show();
                            return;
                        }  }

                }
                // The nickname is updated in memory and in local storage before the server call.
                // The request also carries the tag's current ring, music and flag settings.
                tracker.setNickname(nickName);

                DataManager.getInstance().updateBindDeviceNickName(tracker.getNickname(),tracker.mMTracker.getMacAddress());

                String deviceRing = tracker.mMTracker.getDeviceRing() + "";
                String ringKey = tracker.getMusicType() + "";
                String ringTime = tracker.getMusicTime() + "";
                boolean remind = tracker.isRemind();
                boolean lossMode = tracker.isLossMode();

                // remind and lossMode are sent as 1 for true and 2 for false. Ring, music type
                // and music time are sent as decimal strings.
                modifyInfoPresenter.submitModifyInfo(deviceRing, ringKey, ringTime, remind ? 1 : 2, lossMode ? 1 : 2, tracker.getNickname(), tracker.mMTracker.getMacAddress());
                // The HUD stays up until onModifySuccess, onModifyFailure, showModifyInfoError or
                // showError dismisses it.
                progressHud.show();
                break;
            case R.id.tv_cancel:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
            case R.id.tv_pick_photo:
                // These two ids exist only in the chooser from showPhotoDialog, which sets
                // photoDialog before it is shown.
                photoDialog.dismiss();
                requestStoragePermissions();

                break;
            case R.id.tv_take_photo:
                photoDialog.dismiss();
                requestCameraPermissions();
                break;
            case R.id.tv_unbind:
                // Confirmation dialog that names the tag, sized to 90% of the display width after
                // show.
                View unbindView = LayoutInflater.from(this).inflate(R.layout.unbind_dialog, null);
                TextView tv = unbindView.findViewById(R.id.delete_bindtip);
                String name = tracker.getNickname();
                tv.setText(String.format(getString(R.string.unbind_tip), name));
                TextView nobutton = unbindView.findViewById(R.id.no);
                TextView yesbutton = unbindView.findViewById(R.id.yes);
                final AlertDialog dialog = new AlertDialog.Builder(this).setView(unbindView).show();
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = (int) (d.getWidth() * 0.9);
                dialog.getWindow().setAttributes(lp);
                nobutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                yesbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        progressHud.show();
                        // Not connected: the tag is disconnected and only the server unbind runs,
                        // and onUnbindSuccess then removes it locally. Connected: the tag is
                        // unbound first. On success it is removed from the list and local storage,
                        // its head image file is deleted and the server is told. On failure
                        // nothing is removed and the HUD is dismissed.
                        if (tracker != null && !tracker.isConnected()) {

                            MinewTrackerManager.getInstance(DeviceSettingActivity.this).disconnect(tracker);

                            unbindPresenter.unbindDevice(TrackerApplication.getInstance().getSessionToken(), tracker.mMTracker.getMacAddress());
                        } else {
                            trackerManager.unBindMinewTracker(tracker, new OperationCallback() {
                                @Override
                                public void onOperation(boolean success, TrackerException e) {
                                    if (success) {
                                        trackerManager.bindTags.remove(tracker);
                                        String userId = DataManager.getInstance().getActiveUser().getUserId();
                                        MinewTrackerManager.getInstance(DeviceSettingActivity.this).disconnect(tracker);
                                        DataManager.getInstance().deleteBindDevices(userId, tracker.mMTracker.getMacAddress());
                                        // The stored head image is a file Uri string; its path is
                                        // the file deleted.
                                        if (tracker.getHeadImg() != null) {

                                            File file = new File(Uri.parse(tracker.getHeadImg()).getPath());
                                            file.delete();
                                        }

                                        unbindPresenter.unbindDevice(TrackerApplication.getInstance().getSessionToken(), tracker.mMTracker.getMacAddress());
                                    } else {
                                        progressHud.dismiss();
                                        ToastUtils.showToast(getString(R.string.unbindfailed));
                                    }

                                }
                            });
                        }


                    }
                });

                break;

            case R.id.rl_ring_select:
                // Opens the ring sub-screen with the MAC under the key "macAddress". Its result
                // comes back with code 205.
                intent = new Intent(this, SetDeviceRingActivity.class);
                intent.putExtra("macAddress", macAddress);
                startActivityForResult(intent, 205);
                break;
            case R.id.rl_set_sensitivity:
                // Same pattern for sensitivity, with its result coming back under code 208.
                intent = new Intent(this, SetSensitivityActivity.class);
                intent.putExtra("macAddress", macAddress);
                startActivityForResult(intent, 208);
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: the presenters and the toolbar's HUD must exist, and the permission and
     * tracker managers must be set up, before initData wires the views and the tag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        ButterKnife.bind(this);
        // The camera and the crop may outlive this screen; their Uris come back with it.
        if (savedInstanceState != null) {
            takePhotoUri = savedInstanceState.getParcelable("takePhotoUri");
            cropUri = savedInstanceState.getParcelable("cropUri");
        }
        modifyInfoPresenter = new ModifyDeviceInfoPresenter(this);
        uploadPresenter = new ImageUploadPresenter(this);
        initToolbar();
        initPermissionManager();
        initTrackerManager();
        initData();


    }

    /**
     * Keeps the pending camera and crop Uris across recreation, since the camera or crop screen
     * may return after this one is rebuilt.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("takePhotoUri", takePhotoUri);
        outState.putParcelable("cropUri", cropUri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the result so the permission manager can call the grant or refuse listener set in
     * initPermissionManager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }



    /**
     * Reloads the stored head image each time the screen returns, for example after a crop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tracker.getHeadImg() != null) {

            mCirimg.setImageURI(Uri.parse(tracker.getHeadImg()));
        }
    }
}
