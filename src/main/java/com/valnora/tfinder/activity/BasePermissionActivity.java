/*
 * Base for screens that need runtime permissions. Subclasses name the permissions, the codes and
 * the result listener, and this class drives one PermissionManager with them. onCreate creates the
 * manager and attaches the listener, onStart issues the request, and the system's answers are
 * forwarded back to the manager. showPermissionDialog offers to request again, open the app
 * settings screen, or finish the activity.
 */
package com.valnora.tfinder.activity;

import android.os.Bundle;

import com.valnora.tfinder.R;
import com.valnora.tfinder.location.ConfirmDialogListener;
import com.valnora.tfinder.utils.DialogUtil;
import com.valnora.tfinder.utils.PermissionManager;

/**
 * 抽象业务逻辑: 在onCreate中初始化权限管家, 在onStart中发起权限申请操作
 * */
public abstract class BasePermissionActivity extends BaseActivity {
    /** 手动打开权限码 */
    protected final int manualOpenCode = 70;
    /** 初始权限码 */
    protected final int initialRequestCode;
    /**
     * Created in onCreate, so it is null before onCreate runs.
     */
    protected PermissionManager permissionManager;

    public BasePermissionActivity() {
        initialRequestCode = 38;
    }

/* abstract */
    /** 例: 继承子类指定 */
    protected abstract String[] getPermissions();
    /** 例: 继承子类指定 */
    protected abstract int getRequestCode();
    /** 例: 继承子类指定 */
    protected abstract int getRationaleCode();
    /** 创建授权监听器 */
    protected abstract PermissionManager.PermissionInfoListener createPermissionInfoListener();

/* lifecycle */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissionManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the request is repeated, for
        // instance after the user returns from the settings screen.
        permissionManager.requireMultiPermissions(this, getPermissions(), getRequestCode(), getRationaleCode());
    }

    /**
     * 系统会在申请完权限弹框的选择之后, 自动调用这个方法
     * 这里实现的逻辑: 将系统的通知转告给权限管家
     * @param requestCode 当前请求码
     * @param permissions 当前需要授权的权限集合
     * @param grantResults 当前响应给申请者的授权码, 例PackageManager.PERMISSION_GRANTED
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass is called first, then the manager receives the same arguments unchanged.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

/* inner method */
    private void initPermissionManager() {
        permissionManager = PermissionManager.newInstance();
        permissionManager.setPermissionInfoListener(createPermissionInfoListener());
    }

/* protected method */
    protected void showPermissionDialog(final int code) {
        // code is final so the anonymous listener below can read it. Code 70 picks the manual-open
        // message, and every other code, including 38, shows the need-open message.
        boolean isManual = code == manualOpenCode;
        DialogUtil.showDialog(this, isManual ? R.string.permission_manual_open : R.string.permission_need_open,
                R.string.permission_dialog_confirm, R.string.permission_dialog_cancel, new ConfirmDialogListener() {
            @Override
            public void confirm() {
                // Compares with the initialRequestCode field (38), not with getRequestCode(). Confirm
                // does nothing for any other code.
                if (code == initialRequestCode) { // 如果是初始权限申请
                    permissionManager.requirePermissionAgain();
                } else if (code == manualOpenCode) { // 如果是手动打开权限
                    permissionManager.goToAppSettingActivity(18);
                }
            }

            @Override
            public void cancel() {
                // Cancel finishes the activity whatever the code, so declining closes the screen.
                finish();
            }
        });
    }
}
