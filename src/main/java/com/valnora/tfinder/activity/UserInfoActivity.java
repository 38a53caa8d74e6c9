/*
 * Shows and edits the signed-in user's profile: avatar, nickname, email or phone, and links to
 * four third-party accounts. On create it reads the active user and a private "sessiontoken"
 * preferences file to fill the labels and the bound flags, then wires the rows. Linking runs from
 * a row click through a confirm dialog into ShareSDK authorization, whose callbacks are posted
 * back to handleMessage and then sent to the bind presenter, while unlinking goes straight to the
 * unbind presenter. A new avatar comes from a permission request, then the camera or gallery, then
 * a crop. The save button uploads the avatar with the name, or just the name, and the progress HUD
 * stays up until a presenter callback dismisses it.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.location.ConfirmDialogListener;
import com.valnora.tfinder.location.ShareAction;
import com.valnora.tfinder.contract.DeviceBindContract;
import com.valnora.tfinder.contract.DeviceUnbindContract;
import com.valnora.tfinder.contract.UserProfileContract;
import com.valnora.tfinder.listener.DebouncedClickListener;
import com.valnora.tfinder.models.ThirdAccount;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.presenter.ThirdBindPresenter;
import com.valnora.tfinder.presenter.ThirdUnbindPresenter;
import com.valnora.tfinder.presenter.UserInfoPresenter;
import com.valnora.tfinder.utils.DialogUtil;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.PhotoUtils;
import com.valnora.tfinder.utils.TakePhotoUtil;
import com.valnora.tfinder.utils.ThirdLoginUtil;
import com.valnora.tfinder.utils.ToastUtils;
import com.valnora.tfinder.widget.CircleImageView;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Acts as the view for the bind, unbind and profile presenters and as the ShareSDK listener. State
 * such as thirdPlatformName and currentPlatform is shared between the click that starts a flow and
 * the callbacks that finish it, and each new row click overwrites it, so callbacks apply to
 * whichever platform was clicked last.
 */
public class UserInfoActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener, DeviceBindContract.View, DeviceUnbindContract.View, UserProfileContract.View {
    @BindView(R.id.wechat)
    TextView mWechat;
    @BindView(R.id.wechatrl)
    RelativeLayout mWechatrl;
    @BindView(R.id.qq)
    TextView mQq;
    @BindView(R.id.qqrl)
    RelativeLayout mQQrl;
    @BindView(R.id.facebookrl)
    RelativeLayout mFacebookrl;
    @BindView(R.id.twitterrl)
    RelativeLayout mTwitterrl;
    @BindView(R.id.mtitle)
    TextView mMtitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.userimg)
    CircleImageView mUserimg;
    @BindView(R.id.imgrl)
    RelativeLayout mImgrl;
    @BindView(R.id.username)
    TextView mUsername;
    @BindView(R.id.namerl)
    RelativeLayout mNamerl;
    @BindView(R.id.userphone)
    TextView mUserphone;
    @BindView(R.id.phonerl)
    RelativeLayout mPhonerl;
    @BindView(R.id.facebook)
    TextView mFacebook;
    @BindView(R.id.twitter)
    TextView mTwitter;
    @BindView(R.id.bind_save)
    TextView tvSave;
    /**
     * Active user loaded in initData; its id keys every local DataManager update made here.
     */
    private User user;
    private String nickName;
    /**
     * Values read from the preferences at start; they are only used to decide each platform's
     * initial bound state.
     */
    private String qqUid;
    private String wechatUid;
    private String facebookUid;
    private String twitterUid;
    /**
     * Set by each platform row click and read by the share action and by onUnbindSuccess, which
     * drops the SDK's stored authorization for it.
     */
    private Platform currentPlatform;
    private TextView currentBindView;
    private DeviceUnbindContract.Presenter thirdUnbindPresenter;
    private DeviceBindContract.Presenter thirdBindPresenter;
    private UserProfileContract.Presenter userInfoPresenter;
    private AlertDialog photoDialog;
    /**
     * Request codes for activity results and permission requests; they only need to differ within
     * each group so onActivityResult and the permission listener can tell the flows apart.
     */
    private final int requestPickPhoto = 0xa0;
    private final int requestTakePhoto = 0xa1;
    private final int requestCropPhoto = 0xa2;
    private final int cameraPermissionRequest = 0x03;
    private final int storagePermissionRequest = 0x04;
    private PermissionManager permissionManager;
    /**
     * Output URI of the camera capture, returned by TakePhotoUtil.takePhoto and consumed when the
     * camera result arrives.
     */
    private Uri takePhotoUri;
    /**
     * Destination of the crop. Once set by a pick or camera result it is never cleared, so every
     * later save takes the avatar upload path.
     */
    private Uri cropUri;
    private File cropFile;
    private String userId;
    /**
     * Prefix for the photo and crop file names, computed in initUserInfo.
     */
    private String accountKey;

    /**
     * Credentials of the platform in the current flow, filled from the SDK's platform database by
     * handleMessage or thirdLoginOrUnbind and passed to the bind or unbind presenter.
     */
    private String thirdToken;
    private String thirdUid;
    private String thirdPlatformName;
    private String thirdUserName;
    private String thirdTokenSecret;

    private void setAvatarBitmap(Bitmap bp) {
        mUserimg.setImageBitmap(bp);
    }

    /**
     * Merges the just-authorized platform's uid, token and token secret into the stored
     * ThirdAccount, creating one when none is stored, and writes it back. thirdPlatformName must
     * already be set, since a switch on a null String throws; onClick sets it before any login
     * starts. A name outside the four cases saves the account with only the user id refreshed.
     */
    private void saveThirdAccount(Platform platform) {
        ThirdAccount thirdaccount = DataManager.getInstance().getThirdAccount();
        if (thirdaccount == null) {
            thirdaccount = new ThirdAccount();
        }
        thirdaccount.setUserId(TrackerApplication.getInstance().getCurrentUser().getUserId());
        switch (thirdPlatformName) {
            case "QQ":
                thirdaccount.setQqUid(platform.getDb().getUserId());
                thirdaccount.setQqToken(platform.getDb().getToken());
                thirdaccount.setQqSecretToken(platform.getDb().getTokenSecret());
                break;
            case "Wechat":
                thirdaccount.setWechatUid(platform.getDb().getUserId());
                thirdaccount.setWechatToken(platform.getDb().getToken());
                thirdaccount.setWechatSecretToken(platform.getDb().getTokenSecret());
                break;
            case "Facebook":
                thirdaccount.setFacebookUid(platform.getDb().getUserId());
                thirdaccount.setFacebookToken(platform.getDb().getToken());
                thirdaccount.setFacebookSecretToken(platform.getDb().getTokenSecret());
                break;
            case "Twitter":
                thirdaccount.setTwitterUid(platform.getDb().getUserId());
                thirdaccount.setTwitterToken(platform.getDb().getToken());
                thirdaccount.setTwitterSecretToken(platform.getDb().getTokenSecret());
                break;
        }
        DataManager.getInstance().saveThirdAccount(thirdaccount);
    }

    /**
     * commit writes synchronously, so the value is on disk before the next step runs; the same
     * file is read in initData, keyed by platform name.
     */
    private void saveSessionToken(String tokenKey, String tokenValue) {
        SharedPreferences.Editor editor = getSharedPreferences("sessiontoken", MODE_PRIVATE).edit();
        editor.putString(tokenKey, tokenValue);
        editor.commit();
    }

    /**
     * Unbinds only when the bound flag is true and the SDK still holds valid authorization for the
     * platform; if either is false it starts a fresh authorization, whose success path in
     * handleMessage binds again. For example, a row marked bound whose SDK authorization is no
     * longer valid goes through login, not unbind.
     */
    private void thirdLoginOrUnbind(boolean isBind, Platform platform, PlatformActionListener callback) {
        if (isBind && platform.isAuthValid()) {
            if (TextUtils.isEmpty(thirdTokenSecret)) {
                thirdTokenSecret = TrackerApplication.getInstance().getThirdTokenSecret();
            }

            // The three values are read from the SDK's platform database right before the unbind
            // request, so the request carries the credentials the SDK currently holds.
            thirdToken = platform.getDb().getToken();
            thirdUid = platform.getDb().getUserId();
            thirdTokenSecret = platform.getDb().getTokenSecret();
            //解绑
            Log.e("tfinder", "third unbind type = " + thirdPlatformName.toLowerCase() + " ,uid = " + thirdUid);
            thirdUnbindPresenter.submitUnbind(TrackerApplication.getInstance().getSessionToken(), thirdToken, thirdPlatformName.toLowerCase(), thirdUid, thirdTokenSecret);
        } else {
            ThirdLoginUtil.thirdLogin(thirdPlatformName, callback);
        }
    }

    /**
     * The message text depends on isbind: bound rows show the unbind tip, others the bind tip.
     * Only "yes" runs the action; "no" just dismisses, so nothing changes until the user confirms.
     */
    private void showBindDialog(boolean isbind, ShareAction shareAction, Context context, PlatformActionListener platformActionListener) {
        View view = LayoutInflater.from(this).inflate(R.layout.thirdbind_dialog, null);
        TextView no = view.findViewById(R.id.no);
        TextView yes = view.findViewById(R.id.yes);
        TextView tipsTextView = view.findViewById(R.id.bindtip);
        Log.e("tFinder", "third showDialog isbind = " + isbind);
        tipsTextView.setText(getString(isbind ? R.string.thirdunbindtips : R.string.thirdbindtips));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the dialog to 90% of the display width, truncated to int: a 1080-pixel-wide display
        // gives 972.
        lp.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(lp);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction.share(context, platformActionListener);
                dialog.dismiss();
            }
        });
    }

    /**
     * Used when a permission is refused but may still be asked: confirming asks again through the
     * permission manager, cancelling only logs.
     */
    private void showPermissionDeniedDialog(int id) {
        DialogUtil.showDialog(this, id, R.string.permission_dialog_confirm, R.string.permission_dialog_cancel, new ConfirmDialogListener() {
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
     * Treats empty and the literal text "null" as unbound; any other stored value, including a
     * platform name, counts as bound.
     */
    private boolean isValidBindValue(String value) {
        return !TextUtils.isEmpty(value) && !value.equals("null");
    }

    /**
     * Routes grant and refusal results by request code: a granted camera request opens the camera
     * with an accountKey-prefixed file name, a granted storage request opens the gallery, and a
     * refusal shows the matching explanation dialog. Results reach it through
     * onRequestPermissionsResult.
     */
    private void initPermissionManager() {
        permissionManager = PermissionManager.newInstance();
        permissionManager.setPermissionInfoListener(new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                if (requestCode == cameraPermissionRequest) {
                    takePhotoUri = TakePhotoUtil.takePhoto(UserInfoActivity.this, accountKey + "photo", requestTakePhoto);
                } else if (requestCode == storagePermissionRequest) {
                    PhotoUtils.openPic(UserInfoActivity.this, requestPickPhoto);
                }
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String[] notGrantPermissions) {
                if (requestCode == cameraPermissionRequest) {
                    showPermissionDeniedDialog(R.string.permission_photo_comment);
                } else if (requestCode == storagePermissionRequest) {
                    showPermissionDeniedDialog(R.string.permission_storage_comment);
                }
            }

            // Permanently refused permissions produce no dialog or toast; the tap simply ends
            // here.
            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] notGrantPermissions, String[] refuseAndNotAskPermissions) {
            }
        });
    }

    /**
     * Must run before initUserInfo, which reads the user loaded here, and before any click, since
     * the click handlers read the bound flags and the progressHud set here.
     */
    private void initData() {
        user = DataManager.getInstance().getActiveUser();
        userId = user.getUserId();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences("sessiontoken", MODE_PRIVATE);
        qqUid = sharedPreferences.getString(QQ.NAME, "");
        wechatUid = sharedPreferences.getString(Wechat.NAME, "");
        facebookUid = sharedPreferences.getString(Facebook.NAME, "");
        twitterUid = sharedPreferences.getString(Twitter.NAME, "");
        // Each platform counts as bound when its stored value passes isValidBindValue; the label
        // text and the flag are set together so they start in agreement.
        if (isValidBindValue(qqUid)) {
            mQq.setText(getString(R.string.binded));
            qqBound = true;
        } else {
            mQq.setText(getString(R.string.unbind));
            qqBound = false;
        }
        if (isValidBindValue(wechatUid)) {
            mWechat.setText(getString(R.string.binded));
            wechatBound = true;
        } else {
            mWechat.setText(getString(R.string.unbind));
            wechatBound = false;
        }
        if (isValidBindValue(facebookUid)) {
            mFacebook.setText(getString(R.string.binded));
            facebookBound = true;
        } else {
            mFacebook.setText(getString(R.string.unbind));
            facebookBound = false;
        }
        if (isValidBindValue(twitterUid)) {
            mTwitter.setText(getString(R.string.binded));
            twitterBound = true;
        } else {
            mTwitter.setText(getString(R.string.unbind));
            twitterBound = false;
        }
        // 设置进度
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
    }

    /**
     * Profile rows and the save button go through a DebouncedClickListener wrapping this activity;
     * the photo dialog's buttons call onClick directly.
     */
    private void initListeners() {
        mNamerl.setOnClickListener(new DebouncedClickListener(this));
        mImgrl.setOnClickListener(new DebouncedClickListener(this));
        mWechatrl.setOnClickListener(new DebouncedClickListener(this));
        mQQrl.setOnClickListener(new DebouncedClickListener(this));
        mFacebookrl.setOnClickListener(new DebouncedClickListener(this));
        mTwitterrl.setOnClickListener(new DebouncedClickListener(this));
        tvSave.setOnClickListener(new DebouncedClickListener(this));
    }

    /**
     * Creates the presenters, prepares the crop file location and fills avatar, name and contact
     * text from the active user.
     */
    private void initUserInfo() {
        thirdBindPresenter = new ThirdBindPresenter(this);
        thirdUnbindPresenter = new ThirdUnbindPresenter(this);
        userInfoPresenter = new UserInfoPresenter(this);
        // The key is the first six characters of the phone number (all of a shorter one), or the
        // email when there is no phone. It prefixes the photo and crop file names, e.g.
        // "5551234567" gives "555123crop_photo.jpg".
        String userPhone = TrackerApplication.getInstance().getCurrentUser().getPhone();
        accountKey = !TextUtils.isEmpty(userPhone) ?
                userPhone.substring(0, Math.min(6, userPhone.length())) : TrackerApplication.getInstance().getCurrentUser().getEmail();
        // The crop file lives in the app's external files directory under "crop"; its parent is
        // created when missing so the crop has somewhere to write.
        cropFile = new File(getExternalFilesDir("crop"), accountKey + "crop_photo.jpg");
        if (!cropFile.getParentFile().exists()) {
            cropFile.getParentFile().mkdirs();
        }
        // The stored head image can be a file: URI, a web address or a plain path. A missing file:
        // image falls back to the default icon and clears the stored path; a missing plain path
        // only shows the default and leaves the stored value as is.
        String headImage = user.getHeadImag();
        if (!TextUtils.isEmpty(headImage)) {
            if (headImage.startsWith("file:/")) {
                Uri imageUri = Uri.parse(headImage);
                File file = new File(imageUri.getPath());
                if (!file.exists()) {
                    mUserimg.setImageResource(R.drawable.icon_morentoux);
                    DataManager.getInstance().updateUserHeadImage("", userId);
                } else {
                    mUserimg.setImageURI(Uri.parse(headImage));
                }
            } else if (headImage.contains("http")) {
                Glide.with(this).load(headImage).into(mUserimg);
            } else {
                File file = new File(headImage);
                if (!file.exists()) {
                    mUserimg.setImageResource(R.drawable.icon_morentoux);
                } else {
                    mUserimg.setImageURI(Uri.parse(headImage));
                }
            }
        } else {
            mUserimg.setImageResource(R.drawable.icon_morentoux);
        }
        nickName = user.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = "Unknown";
        }
        mUsername.setText(nickName);
        // Email takes priority over phone; with neither, the text reads "Unknown".
        String phone = user.getPhone();
        String mail = user.getEmail();
        if (!TextUtils.isEmpty(mail)) {//优先展示邮箱
            mUserphone.setText(mail);
        } else if (!TextUtils.isEmpty(phone)) {
            mUserphone.setText(phone);
        } else {
            mUserphone.setText("Unknown");
        }
    }

    /**
     * Writes only to local storage; the server receives the name on the next save.
     */
    private void updateNickName() {
        DataManager.getInstance().updateUserNickName(nickName, userId);
    }

    /**
     * Bottom-anchored and as wide as the display; its three buttons report to onClick with the ids
     * tv_cancel, tv_take_photo and tv_pick_photo.
     */
    private void showPhotoDialog() {
        View view = View.inflate(this, R.layout.photo_user_view, null);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView takePhoto = view.findViewById(R.id.tv_take_photo);
        TextView pickPhoto = view.findViewById(R.id.tv_pick_photo);
        cancel.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        pickPhoto.setOnClickListener(this);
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
     * Camera plus both storage permissions go out under the camera request code, so grant and
     * refusal handling treat them as one request; the trailing false is passed to the permission
     * manager unchanged.
     */
    private void requestCameraPermission() {
        permissionManager.requireMultiPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraPermissionRequest, R.string.permission_photo_comment, false);
    }

    /**
     * Stores the crop file's path, not the URI, as the user's local head image; called only after
     * an upload succeeds and the crop decodes.
     */
    private void updateHeadImage() {
        DataManager.getInstance().updateUserHeadImage(cropUri.getPath(), userId);
    }

    /**
     * Gallery picking asks only for read access.
     */
    private void requestStoragePermission() {
        permissionManager.requireMultiPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionRequest, R.string.permission_storage_comment, false);
    }

    /**
     * Handles the SDK results posted by onComplete, onError and onCancel, switching on arg1: 1 for
     * success, 2 for failure, 3 for cancel. Returning false tells the handler the message was not
     * fully consumed, per the Handler.Callback contract.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: //登陆,reg
                Platform platform = (Platform) msg.obj;
                platform.getDb().getPlatformNname();
                // On success the uid is saved under the platform name, the credentials go into the
                // local ThirdAccount, and the bind request is sent with the session token and the
                // lowercase platform name, for example "wechat". Labels and flags change only
                // later, in onBindSuccess or showThirdBindError.
                thirdUid = platform.getDb().getUserId();
                saveSessionToken(thirdPlatformName, thirdUid);
                thirdUserName = platform.getDb().getUserName();
                thirdToken = platform.getDb().getToken();
                thirdTokenSecret = platform.getDb().getTokenSecret();
                String sessionToken = TrackerApplication.getInstance().getSessionToken();
                saveThirdAccount(platform);//保存到数据库
                thirdBindPresenter.submitBind(sessionToken, thirdToken, thirdPlatformName.toLowerCase(), thirdUid, thirdTokenSecret);
                break;
            case 2:
                ToastUtils.showToast(getString(R.string.thirdloginfail));
                break;
            case 3:
                ToastUtils.showToast(getString(R.string.cancel));
                break;
        }
        return false;
    }

    /**
     * 通过 UIHandler 把授权结果交给 handleMessage 处理
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message message = new Message();
        // what stays 0; handleMessage looks only at arg1 and, for success, obj.
        message.what = 0;
        message.arg1 = 1;//action (1：授权成功)
        message.obj = platform;
        UIHandler.sendMessage(message, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message message = new Message();
        message.what = 0;
        message.arg1 = 2;//action(2)授权失败
        // The throwable rides along in obj, but case 2 only shows a generic failure toast.
        message.obj = throwable;
        UIHandler.sendMessage(message, this);
    }

    /**
     * Only error code "10000111" takes the success-like path: the link is recorded, the label
     * shows bound and the bound flag is set. Every other code shows the "bound by another account"
     * toast.
     */
    @Override
    public void showThirdBindError(String errorCode) {
        if (errorCode.equals("10000111")) {
            DataManager.getInstance().updateUserThirdPartyId(thirdPlatformName, thirdUid, userId);
            // Maps the lowercase platform name to its label; an unknown name yields null and the
            // method returns before touching labels or flags, though the local third-party id
            // above is already written.
            TextView textView = thirdPlatformName.toLowerCase().equals("qq") ? mQq : thirdPlatformName.toLowerCase().equals("wechat") ? mWechat :
                    thirdPlatformName.toLowerCase().equals("facebook") ? mFacebook : thirdPlatformName.toLowerCase().equals("twitter") ? mTwitter : null;
            if (null == textView) return;
            textView.setText(getString(R.string.binded));
            // Each |= sets only the flag whose label matched and leaves the others as they were.
            qqBound |= textView == mQq;
            wechatBound |= textView == mWechat;
            facebookBound |= textView == mFacebook;
            twitterBound |= textView == mTwitter;
        } else {
            ToastUtils.showToast(getString(R.string.bindbyother));
        }
    }

    @Override
    public void onRequestError(Throwable e) {
        // Only hides the progress HUD; no message is shown.
        progressHud.dismiss();
    }

    /**
     * These flags are filled in initData and flipped only by onBindSuccess, onUnbindSuccess and
     * showThirdBindError's "already linked" path. The share actions read them when "yes" is
     * pressed, while the dialog text uses the value captured at click time.
     */
    private boolean qqBound = false;
    private boolean wechatBound = false;
    private boolean facebookBound = false;
    private boolean twitterBound = false;

    @Override
    public void onCancel(Platform platform, int i) {
        Message message = new Message();
        message.what = 0;
        message.arg1 = 3;//action (3:cancel)
        message.obj = platform;
        UIHandler.sendMessage(message, this);
    }

    @Override
    public void onUnbindError(String errorCode) {
        // The error code is not shown; every unbind failure gives the same toast and leaves flags
        // and labels unchanged.
        ToastUtils.showToast(getString(R.string.unbindfailed));
    }

    @Override
    public void onClick(View v) {
        ShareAction shareAction = null;
        boolean isBind = false;
        switch (v.getId()) {
            case R.id.namerl:
                // The name dialog accepts 1 to 18 characters and cannot be dismissed by back or an
                // outside touch; a confirmed result updates the label and the local store at once.
                new MaterialDialog.Builder(this)
                        .title(R.string.inputname)
                        .inputRange(1, 18)
                        .cancelable(false)
                        .positiveColorRes(R.color.main_color)
                        .negativeColorRes(R.color.main_color)
                        .widgetColor(ContextCompat.getColor(this, R.color.main_color))
                        .input(getString(R.string.inputtip), mUsername.getText().toString().trim(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String name = input.toString();
                                // An empty input falls back to "Unknown"; otherwise surrounding
                                // spaces are trimmed, so "  abc " becomes "abc". The check runs
                                // before trimming, so an all-space input ends up as an empty name.
                                if (!TextUtils.isEmpty(name)) {
                                    nickName = name.trim();
                                } else {
                                    nickName = "Unknown";
                                }
                                mUsername.setText(nickName);
                                updateNickName();//修改本地
                            }
                        }).positiveText(R.string.yes).negativeText(R.string.no).show();
                break;
            case R.id.imgrl:
                showPhotoDialog();
                break;
            case R.id.wechatrl:
                thirdPlatformName = "Wechat";
                currentPlatform = ShareSDK.getPlatform(Wechat.NAME);
                Log.e("tFinder", "third isWechatBind = " + wechatBound);
                currentBindView = mWechat;
                isBind = wechatBound;
                shareAction = new ShareAction() {
                    @Override
                    public void share(Context context, PlatformActionListener platformActionListener) {
                        // WeChat and QQ check that their app is installed before logging in;
                        // Facebook and Twitter go straight to thirdLoginOrUnbind.
                        if (ThirdLoginUtil.isWxInstall(context)) {
                            thirdLoginOrUnbind(wechatBound, currentPlatform, platformActionListener);
                        } else {
                            Toast.makeText(context, context.getString(R.string.installwx), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                break;
            case R.id.qqrl:
                thirdPlatformName = "QQ";
                currentPlatform = ShareSDK.getPlatform(QQ.NAME);
                currentBindView = mQq;
                isBind = qqBound;
                shareAction = new ShareAction() {
                    @Override
                    public void share(Context context, PlatformActionListener platformActionListener) {
                        if (ThirdLoginUtil.isQQInstall(context)) {
                            thirdLoginOrUnbind(qqBound, currentPlatform, platformActionListener);
                        } else {
                            Toast.makeText(context, getString(R.string.installqq), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                break;
            case R.id.facebookrl:
                thirdPlatformName = "Facebook";
                currentPlatform = ShareSDK.getPlatform(Facebook.NAME);
                currentBindView = mFacebook;
                isBind = facebookBound;
                shareAction = new ShareAction() {
                    @Override
                    public void share(Context context, PlatformActionListener platformActionListener) {
                        thirdLoginOrUnbind(facebookBound, currentPlatform, platformActionListener);
                    }
                };
                break;
            case R.id.twitterrl:
                thirdPlatformName = "Twitter";
                currentPlatform = ShareSDK.getPlatform(Twitter.NAME);
                currentBindView = mTwitter;
                isBind = twitterBound;
                shareAction = new ShareAction() {
                    @Override
                    public void share(Context context, PlatformActionListener platformActionListener) {
                        thirdLoginOrUnbind(twitterBound, currentPlatform, platformActionListener);
                    }
                };
                break;
            case R.id.tv_cancel: {
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
            }
            case R.id.tv_pick_photo: {
                // These buttons exist only inside photoDialog, so it is set whenever they are
                // clicked; the dialog closes before the permission flow starts.
                photoDialog.dismiss();
                requestStoragePermission();
                break;
            }
            case R.id.tv_take_photo: {
                photoDialog.dismiss();
                requestCameraPermission();
                break;
            }
            case R.id.bind_save: {//保存使用本地值
                //缺验证
                progressHud.show();
                // A non-null cropUri sends the crop file as image/jpg together with the current
                // name text; otherwise only the name is submitted.
                if (cropUri != null) {//图片信息上传到服务器
                    File file = new File(cropUri.getPath());
                    userInfoPresenter.uploadAvatar(RequestBody.create(MediaType.parse("image/jpg"), file), mUsername.getText().toString());
                } else {//名字信息上传到服务器
                    userInfoPresenter.submitUserName(mUsername.getText().toString());
                }
                break;
            }

        }

        // Only the four platform rows set shareAction, so other clicks never open the bind dialog.
        if (shareAction != null) {
            showBindDialog(isBind, shareAction, this, this);
        }

    }

    @Override
    public void onBindSuccess() {
        // Stores the platform name itself as the preference value, which isValidBindValue treats
        // as bound on the next start; the label, flag and local third-party id follow for the
        // platform in thirdPlatformName.
        saveSessionToken(thirdPlatformName, thirdPlatformName);
        switch (thirdPlatformName.toLowerCase()) {
            case "qq":
                mQq.setText(getString(R.string.binded));
                qqBound = true;
                break;
            case "wechat":
                mWechat.setText(getString(R.string.binded));
                wechatBound = true;
                Log.e("tFinder", "third bindSuccess isWechatBind = " + wechatBound);
                break;
            case "facebook":
                mFacebook.setText(getString(R.string.binded));
                facebookBound = true;
                break;
            case "twitter":
                mTwitter.setText(getString(R.string.binded));
                twitterBound = true;
                break;
        }
        DataManager.getInstance().updateUserThirdPartyId(thirdPlatformName, thirdUid, userId);
        ToastUtils.showToast(getString(R.string.bindsuccess));
    }

    @Override
    public void onUnbindSuccess() {
        // Clears the platform's preference to "", so the next start reads it as unbound, then
        // resets label and flag. Removing the SDK account afterwards leaves the SDK without this
        // platform's authorization, so a later tap on the row goes through login.
        switch (thirdPlatformName.toLowerCase()) {
            case "qq":
                mQq.setText(getString(R.string.unbind));
                saveSessionToken(QQ.NAME, "");
                qqBound = false;
                break;
            case "wechat":
                mWechat.setText(getString(R.string.unbind));
                saveSessionToken(Wechat.NAME, "");
                wechatBound = false;
                Log.e("tFinder", "third unbindSuccess isWechatBind = " + wechatBound);
                break;
            case "facebook":
                mFacebook.setText(getString(R.string.unbind));
                saveSessionToken(Facebook.NAME, "");
                facebookBound = false;
                break;
            case "twitter":
                mTwitter.setText(getString(R.string.unbind));
                saveSessionToken(Twitter.NAME, "");
                twitterBound = false;
                break;
        }

        DataManager.getInstance().updateUserThirdPartyId(thirdPlatformName.toLowerCase(), null, userId);

        if (currentPlatform.isAuthValid()) {
            currentPlatform.removeAccount(true);
        }

        ToastUtils.showToast(getString(R.string.unbindsuccess));
    }

    @Override
    public void onUploadSuccess() {
        // The local head image is updated only when the crop decodes to a bitmap; the avatar view
        // itself was already set when the crop returned.
        progressHud.dismiss();
        Toast.makeText(this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
        Bitmap bp = PhotoUtils.getBitmapFromUri(cropUri, this);
        if (bp != null) {
            updateHeadImage();//图片保存到数据库
        }
    }

    @Override
    public void onModifySuccess() {
        // Name-only save; the name was already stored locally when it was entered.
        progressHud.dismiss();
        Toast.makeText(this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Created in initData and reused for every save, although declared after its first uses.
     */
    private KProgressHUD progressHud;

    @Override
    public void showError(String errorToast) {
        // Shows the presenter's message exactly as given.
        progressHud.dismiss();
        Toast.makeText(this, errorToast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancelled or failed picks, photos and crops are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestPickPhoto:
                    Log.e("photo_path", "onActivityResult " + cropFile.getAbsolutePath());
                    // The crop is written to cropFile; the picked content URI is first resolved to
                    // a file path by PhotoUtils.getPath.
                    cropUri = Uri.fromFile(cropFile);
                    Uri uri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    Uri cropSourceUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cropSourceUri = FileProvider.getUriForFile(this, "com.valnora.tfinder.fileprovider", new File(uri.getPath()));
                    } else {
                        cropSourceUri = uri;
                    }
                    PhotoUtils.cropImageUri(this, cropSourceUri, cropUri, 1, 1, 480, 480, requestCropPhoto);
                    break;
                case requestTakePhoto:
                    // The camera path gets its crop destination from TakePhotoUtil, named with
                    // accountKey plus "crop_photo", instead of the cropFile URI.
                    cropUri = TakePhotoUtil.cropPhoto(this, takePhotoUri, accountKey + "crop_photo", requestCropPhoto);
                    break;
                case requestCropPhoto:
                    // Only shows the bitmap; nothing is stored or uploaded until save.
                    Bitmap bp = PhotoUtils.getBitmapFromUri(cropUri, this);
                    if (bp != null) {
                        setAvatarBitmap(bp);
                    }
                    break;

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the permission manager, which calls the grant or refuse methods of the
        // listener set in initPermissionManager.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife must bind before the init methods, which all touch bound views; initData
        // precedes initUserInfo because the latter reads the user it loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        initData();
        initPermissionManager();
        initUserInfo();
        initListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initData, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
