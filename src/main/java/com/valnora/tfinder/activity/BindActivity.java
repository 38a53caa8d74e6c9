/*
 * Lets the user name a bound tracker and give it a photo, then sends the tracker's settings to the
 * server. On creation it reads the tag's MAC from the launching intent, finds the matching tracker
 * among the manager's bound tags, and prepares a per-device crop file. Tapping the image opens a
 * chooser. Camera or gallery access goes through PermissionManager, whose grant callback launches
 * the camera or the picker, and onActivityResult chains each result into a crop and then an
 * upload. Saving checks the nickname, caches nickname and image locally, and submits the settings;
 * only a successful modify response closes the screen.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.valnora.mttrackit.enums.FinderVersionEnum;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.contract.ModifyDeviceInfoContract;
import com.valnora.tfinder.contract.UploadImageContract;
import com.valnora.tfinder.presenter.ImageUploadPresenter;
import com.valnora.tfinder.presenter.ModifyDeviceInfoPresenter;
import com.valnora.tfinder.location.ConfirmDialogListener;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.DialogUtil;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.PhotoUtils;
import com.valnora.tfinder.utils.StringLengthUtil;
import com.valnora.tfinder.utils.TakePhotoUtil;
import com.valnora.tfinder.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Serves as the view for both the upload presenter and the modify presenter; each of their
 * callbacks dismisses the progress HUD.
 */
public class BindActivity extends BaseActivity implements View.OnClickListener, UploadImageContract.View, ModifyDeviceInfoContract.View {

    @BindView(R.id.bind_grid)
    GridView bindGrid;
    @BindView(R.id.nickname)
    EditText nickname;
    @BindView(R.id.traker_img)
    CircleImageView trakerImg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bind_save)
    TextView bindSave;
    @BindView(R.id.pen)
    ImageView mPen;

    /**
     * Six preset labels filled by loadNicknames; a grid tap copies the entry at the tapped
     * position into the nickname field.
     */
    List<String> nicknameList;
    /**
     * Camera output Uri, set when the camera is launched after permission is granted, and handed
     * to the crop step when the photo comes back.
     */
    private Uri takePhotoUri;
    /**
     * Where the cropped image is written. It is read back and uploaded when the crop returns, and
     * if it is non-null at save time it becomes the tracker's head image.
     */
    private Uri cropUri;
    /**
     * Crop target for gallery picks, kept per device under the app's external "crop" directory and
     * named from the MAC.
     */
    private File cropFile;
    ArrayAdapter<String> nicknameAdapter;
    /**
     * Bound tracker whose MAC equals macAddress, or null if no bound tag matches.
     */
    private MinewTracker tracker;
    private MinewTrackerManager trackerManager;
    private PermissionManager permissionManager;
    private ModifyDeviceInfoContract.Presenter modifyPresenter;
    private UploadImageContract.Presenter uploadPresenter;
    private KProgressHUD progressHud;
    private int screenWidth;
    private AlertDialog photoDialog;

    /**
     * MAC read from the launching intent. It keys the tracker lookup, the photo and crop file
     * names, and the image upload.
     */
    private String macAddress;

    //本地图片请求码
    private final int pickPhotoRequest = 160;
    //拍照请求码
    private final int takePhotoRequest = 161;
    //裁切请求码
    private final int cropRequest = 162;
    //请求拍照权限请求码
    private final int photoPermissionRequest = 3;
    //请求读取SD卡权限
    private final int storagePermissionRequest = 4;

    // 显示裁切的头像
    private void showHeadImage(Bitmap bitmap) {
        trakerImg.setImageBitmap(bitmap);
    }

    /**
     * Writes nickname and head image into the DataManager cache, keyed by the tracker's MAC.
     * onClick calls this before the server request, so the local cache changes even if that
     * request later fails.
     */
    private void saveTrackerToCache(MinewTracker mTracker) {
        DataManager.getInstance().updateBindDeviceNickName(mTracker.getNickname(), mTracker.mMTracker.getMacAddress());
        DataManager.getInstance().updateBindDeviceHeadImg(mTracker.getHeadImg(), mTracker.mMTracker.getMacAddress());
    }

    //显示权限不足提示框
    private void showPermissionDialog(@StringRes int content) {
        // Confirm asks the permission manager to request the permissions again; cancel only logs.
        DialogUtil.showDialog(this, content, R.string.permission_dialog_confirm, R.string.permission_dialog_cancel, new ConfirmDialogListener() {
            @Override
            public void confirm() {
                //重新请求权限
                permissionManager.requirePermissionAgain();
            }
            @Override
            public void cancel() {
                //用户取消授权
                LogUtils.e("取消授予权限");
            }
        });
    }

    //设置点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Copies the label at the tapped position into the field and puts the cursor at its
            // end.
            nickname.setText(nicknameList.get(position));
            nickname.setSelection(nickname.getText().length());
            // Resets every visible cell to the normal text colour and gives all cells except the
            // one at index position the plain nickname background. The tapped view then gets the
            // highlight colour and the icon background. Example: with all six cells on screen,
            // tapping position 2 leaves cells 0, 1, 3, 4 and 5 on nickname_bg and cell 2 on
            // icon_yaoshi.
            for (int i = 0; i < bindGrid.getChildCount(); i++) {
                RelativeLayout child = (RelativeLayout) bindGrid.getChildAt(i);
                ((TextView) child.findViewById(R.id.grid_item)).setTextColor(ContextCompat.getColor(BindActivity.this, R.color.main_text_color));
                child.setBackground(null);
                if (position != i) {
                    child.setBackground(ContextCompat.getDrawable(BindActivity.this, R.drawable.nickname_bg));
                }
            }
            Drawable drawable = ContextCompat.getDrawable(BindActivity.this, R.drawable.icon_yaoshi);
            ((TextView) view.findViewById(R.id.grid_item)).setTextColor(ContextCompat.getColor(BindActivity.this, R.color.main_color));
            view.setBackground(drawable);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // Views must be bound before initViews touches them.
        ButterKnife.bind(this);
        // The camera and the crop may outlive this screen; their Uris come back with it.
        if (savedInstanceState != null) {
            takePhotoUri = savedInstanceState.getParcelable("takePhotoUri");
            cropUri = savedInstanceState.getParcelable("cropUri");
        }
        // Order matters: initPresenters uses trackerManager, which initManagers creates.
        initViews();
        initManagers();
        initPresenters();
        bindListeners();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either Uri may still be null here; onCreate reads them back only when saved state
        // exists.
        outState.putParcelable("takePhotoUri", takePhotoUri);
        outState.putParcelable("cropUri", cropUri);
    }

    private void initPresenters() {
        modifyPresenter = new ModifyDeviceInfoPresenter(this);
        uploadPresenter = new ImageUploadPresenter(this);

        // The extra must be present, because the loop below calls equals on it.
        macAddress = getIntent().getStringExtra("macaddress");

        // With no tags in memory, as after a process restart, the active user's stored devices are
        // bound first. Linear scan over bound tags. If several share the MAC, the last one wins; if
        // none does, tracker stays null.
        trackerManager.bindStoredTrackersIfNone();
        for (int i = 0; i < trackerManager.bindTags.size(); i++) {
            if (macAddress.equals(trackerManager.bindTags.get(i).getmMTracker().getMacAddress())) {
                tracker = trackerManager.bindTags.get(i);
                Log.e("mm", tracker.mMTracker.toString());
            }
        }

        // One crop file per device. For example, MAC AA:BB gives "AA:BBcrop_photo.jpg" in the
        // external "crop" folder, which is created when it is missing.
        cropFile = new File(getExternalFilesDir("crop"), macAddress + "crop_photo.jpg");

        if(!cropFile.getParentFile().exists()){
            cropFile.getParentFile().mkdirs();
        }
    }

    private void initManagers() {
        trackerManager = MinewTrackerManager.getInstance(this);

        permissionManager = PermissionManager.newInstance();
        // Routes permission outcomes by request code. Granted camera permissions launch the camera
        // and keep its output Uri, granted storage permission opens the gallery picker, and a
        // refusal of either shows a dialog that offers to ask again.
        permissionManager.setPermissionInfoListener(new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                if (requestCode == photoPermissionRequest) {
                    // The file is named from the MAC plus "photo". The returned Uri is needed
                    // later by the takePhotoRequest branch of onActivityResult.
                    takePhotoUri = TakePhotoUtil.takePhoto(BindActivity.this, macAddress + "photo", takePhotoRequest);
                } else if (requestCode == storagePermissionRequest) {
                    PhotoUtils.openPic(BindActivity.this, pickPhotoRequest);
                }
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String[] refused) {
                if (requestCode == photoPermissionRequest) {
                    showPermissionDialog(R.string.permission_photo_comment);
                } else if (requestCode == storagePermissionRequest) {
                    showPermissionDialog(R.string.permission_storage_comment);
                }
            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] refused, String[] notAsk) {

            }
        });
    }


    private void bindListeners() {
        bindGrid.setOnItemClickListener(itemClickListener);
        trakerImg.setOnClickListener(this);
        bindSave.setOnClickListener(this);
    }

    //初始化View
    private void initViews() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The adapter inflates grid_item and writes each label into its grid_item TextView, which
        // the click listener later recolours.
        nicknameAdapter = new ArrayAdapter<>(this, R.layout.grid_item, R.id.grid_item, loadNicknames());

        bindGrid.setAdapter(nicknameAdapter);
        // A spinner HUD created once and reused: shown before an upload and dismissed by each
        // presenter callback.
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
    }


    //加载备注数据
    private List<String> loadNicknames() {
        nicknameList = new ArrayList<>();
        nicknameList.add(getString(R.string.key));
        nicknameList.add(getString(R.string.wallet));
        nicknameList.add(getString(R.string.laptop));
        nicknameList.add(getString(R.string.suitcase));
        nicknameList.add(getString(R.string.handbag));
        nicknameList.add(getString(R.string.other));
        return nicknameList;
    }

    //显示拍照照片对话框
    private void showPhotoDialog() {
        // Each option's click goes to onClick, which dismisses the dialog kept in photoDialog.
        View view = View.inflate(this, R.layout.photo_chose_view, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvTakePhoto = view.findViewById(R.id.tv_take_photo);
        tvTakePhoto.setOnClickListener(this);
        TextView tvPickPhoto = view.findViewById(R.id.tv_pick_photo);
        tvPickPhoto.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_FS);
        builder.setTitle("").setView(view);
        photoDialog = builder.show();
        // Pins the chooser to the bottom of the screen and stretches it to the display width.
        photoDialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = photoDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        photoDialog.getWindow().setAttributes(p);
    }

    //请求拍照权限
    private void requestCameraPermission() {
        // The camera request also asks for read and write storage under photoPermissionRequest.
        // The outcome arrives through onRequestPermissionsResult and the listener set in
        // initManagers.
        permissionManager.requireMultiPermissions(BindActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, photoPermissionRequest, R.string.permission_photo_comment, false);
    }

    //请求读取SD卡权限
    private void requestStoragePermission() {
        // Gallery access asks only for read storage.
        permissionManager.requireMultiPermissions(BindActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionRequest, R.string.permission_storage_comment, false);
    }

    //上传失败，提示错误信息
    @Override
    public void showUploadError(String error) {
        // Server-reported failure: the message is shown as a toast and logged.
        progressHud.dismiss();
        Toast.makeText(BindActivity.this, error, Toast.LENGTH_SHORT).show();
        LogUtils.e("BindActivity", "uploadFailure " + error);
    }

    @Override
    public void onUploadError(Throwable e) {
        // A Throwable failure only hides the HUD; no toast is shown.
        progressHud.dismiss();
    }

    @Override
    public void showModifyInfoError(String error) {
        progressHud.dismiss();
        Toast.makeText(BindActivity.this, error, Toast.LENGTH_SHORT).show();
        LogUtils.e("BindActivity", "modifyInfoSettingFail " + error);
    }

    @Override
    public void onModifySuccess() {
        LogUtils.e("BindActivity", "modifyInfoSettingSuccess");
        progressHud.dismiss();
        // The only path that closes the screen. Failures leave it open so the user can save again.
        finish();
    }

    @Override
    public void onModifyFailure() {
        progressHud.dismiss();
        LogUtils.e("BindActivity", "modifyInfoSettingError");
    }

    @Override
    public void onUploadSuccess() {
        // The screen stays open, because saving is a separate step.
        progressHud.dismiss();
        Toast.makeText(BindActivity.this, getString(R.string.upload_image_success), Toast.LENGTH_SHORT).show();
        LogUtils.e("BindActivity", "uploadSuccess");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves takePhotoUri and cropUri as they
        // were.
        if (resultCode == RESULT_OK) {//resultCode == RESULT_OK 判断结果是否成功
            //判断返回请求码
            switch (requestCode) {
                //本地头像的处理
                case pickPhotoRequest:
                    // Gallery pick: the crop output goes to cropFile.
                    cropUri = Uri.fromFile(cropFile);
                    // The picked content Uri is resolved to a file path and then wrapped again for
                    // the crop app: as a path Uri below Android N, or through the app's
                    // FileProvider authority from N on.
                    String realPathFromURI = PhotoUtils.getPath(BindActivity.this, data.getData());
                    Uri sourceUri = Uri.parse(realPathFromURI);
                    Uri destinationUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? sourceUri : FileProvider.getUriForFile(BindActivity.this, "com.valnora.tfinder.fileprovider", new File(sourceUri.getPath()));
                    // Requests a square crop (aspect 1 by 1) with 480 by 480 output, answered
                    // under cropRequest.
                    PhotoUtils.cropImageUri(BindActivity.this, destinationUri, cropUri, 1, 1, 480, 480, cropRequest);
                    break;

                //拍照头像的处理
                case takePhotoRequest:
                    // Camera photo: the crop output Uri comes back from the helper, with a name
                    // built from the MAC.
                    cropUri = TakePhotoUtil.cropPhoto(this, takePhotoUri, macAddress + "crop_photo", cropRequest);
                    break;

                //裁剪头像的返回
                case cropRequest:
                    // The preview appears only when decoding succeeds, but the upload below runs
                    // either way, reading the file at cropUri's path.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropUri, BindActivity.this);
                    if (bitmap != null) {
                        showHeadImage(bitmap);
                    }
                    //显示对话框
                    progressHud.show();
                    File file = new File(cropUri.getPath());
                    // The whole file is sent as an image/jpg body, and the HUD stays up until an
                    // upload callback dismisses it.
                    RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                    uploadPresenter.uploadDeviceImage(imageBody, macAddress);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_save:
                // The trimmed text decides between a custom name and the default.
                String nickName = nickname.getText().toString().trim();
                if (!TextUtils.isEmpty(nickName)){
                    nickName = nickname.getText().toString().trim();
                    // The pair from StringLengthUtil picks the limit. When element 1 is nonzero,
                    // element 0 may be at most 10 and the nick_name_length_zh message is shown;
                    // otherwise it may be at most 18. Example: {12, 0} passes, while {12, 3} is
                    // rejected.
                    int[] strLength = StringLengthUtil.calculatePlaces(nickName);
                    if(strLength[1] != 0) {
                        if(strLength[0] > 10){
                            Toast.makeText(BindActivity.this, getString(R.string.nick_name_length_zh), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if(strLength[0] > 18) {
                            Toast.makeText(BindActivity.this, getString(R.string.nick_name_length), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else {
                    // Empty or blank input falls back to the default R.string.finder name.
                    nickName = getString(R.string.finder);
                }

                // Needs the tracker matched in initPresenters.
                tracker.setNickname(nickName);
                // The head image changes only if a crop was launched on this screen or cropUri was
                // restored from saved state.
                if (cropUri != null) {
                    tracker.setHeadImg(cropUri.toString());
                }
                saveTrackerToCache(tracker);
                // The ring value defaults to -1. It is read from the device only when the firmware
                // version is known and at least VERSION1_0_71, so a null version sends "-1".
                int deviceRing = -1;
                FinderVersionEnum version = tracker.mMTracker.getFirmwareVersion();
                if (null != version) {
                    if (version.getVersionCode() >= FinderVersionEnum.VERSION1_0_71.getVersionCode()) {
                        deviceRing = tracker.mMTracker.getDeviceRing();
                    }
                }

                // Numeric values are sent as strings; remind and loss mode map true to 1 and false
                // to 2.
                modifyPresenter.submitModifyInfo(deviceRing + "", tracker.getMusicType() + "", tracker.getMusicTime() + "", tracker.isRemind() ? 1 : 2, tracker.isLossMode() ? 1 : 2, tracker.getNickname(), tracker.mMTracker.getMacAddress());
                break;
            case R.id.traker_img:
                showPhotoDialog();
                break;
            case R.id.tv_cancel:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
            case R.id.tv_take_photo:
                photoDialog.dismiss();
                requestCameraPermission();
                break;
            case R.id.tv_pick_photo:
                photoDialog.dismiss();
                requestStoragePermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so the manager can call the listener registered in initManagers.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
