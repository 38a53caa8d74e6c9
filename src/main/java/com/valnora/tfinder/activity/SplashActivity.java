/*
 * Splash screen that asks for runtime permissions, then waits two seconds and opens the guide,
 * main or login screen. onCreate builds a PermissionManager and its listeners. onResume issues the
 * request while permissionChecked is false, and onRequestPermissionsResult passes results back to
 * the manager, which calls one of the three listener methods. Each of those sets permissionChecked
 * so the next resume does not ask again, while the two "try again" confirm paths clear it so the
 * next resume asks again. navigateNext picks the screen from a first-start flag and a saved
 * session token in the "sessiontoken" preferences.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.fragment.RequirePermissionDialogFragment;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.utils.Constants;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.PermissionManager;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.splash)
    ImageView mSplash;
    /**
     * Created once in initPermissions and shared by the request in onResume and the confirm
     * handler below.
     */
    private RequirePermissionDialogFragment permissionDialog;

    private PermissionManager permissionManager;
    /**
     * Stays false until a permission result arrives; onResume requests only while this is false,
     * so a result stops the prompt from repeating on every resume.
     */
    private boolean permissionChecked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initPermissions();
    }

    private void initPermissions() {
        permissionManager = PermissionManager.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.permission_need_open));
        permissionDialog = RequirePermissionDialogFragment.newInstance(bundle);
        // Confirming re-runs the request and clears the flag so a later onResume may ask again;
        // cancelling closes the splash without navigating.
        permissionDialog.setListener(new RequirePermissionDialogFragment.PermissionDialogListener() {
            @Override
            public void onConfirm() {
                permissionManager.requirePermissionAgain();
                permissionChecked = false;
                permissionDialog.dismiss();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        // Below SDK level 23 no listener is registered and navigation starts at once.
        if (permissionManager.isGreaterSdkVerSion23()) {
            permissionManager.setPermissionInfoListener(new PermissionManager.PermissionInfoListener() {
                @Override
                public void grantPermissions(int requestCode, String[] permissions) {
                    permissionChecked = true;
                    navigateNext();
                }

                @Override
                public void refusePermissions(int requestCode, String[] permissions, String[] refused) {
                    permissionChecked = true;
                    // continue as soon as a location permission is among the listed ones
                    for (String perm : permissions) {
                        if (perm.equals(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                                perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            navigateNext();
                            return;
                        }
                    }
                }

                @Override
                public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] refused, String[] notAsk) {
                    permissionChecked = true;
                    // A permission marked never-ask can only be granted from the app settings
                    // screen; confirming opens it and clears the flag, so the resume after
                    // returning asks again.
                    permissionManager.showRefuseNotAskDialog(getString(R.string.permission_manual_open), new RequirePermissionDialogFragment.PermissionDialogListener() {
                        @Override
                        public void onConfirm() {
                            permissionManager.goToAppSettingActivity(18);
                            permissionChecked = false;
                        }

                        @Override
                        public void onCancel() {
                            // onResume makes its request with code 14, so cancelling the settings
                            // prompt for that request closes the splash.
                            if (requestCode == 14)
                                finish();
                        }
                    });
                }
            });

        } else {
            navigateNext();
        }
    }

    private void navigateNext() {
        // A language starting with "zh" gets one splash image; every other locale gets the English
        // one.
        if (getResources().getConfiguration().locale.getLanguage().startsWith("zh")){
            mSplash.setBackground(getDrawable(R.drawable.splash_new));
        }else {
            mSplash.setBackground(getDrawable(R.drawable.splash_en_new));
        }
        final SharedPreferences prefs = getSharedPreferences("sessiontoken", Context.MODE_PRIVATE);
        // A missing key counts as a first start, so a fresh install goes to the guide.
        boolean isfirst = prefs.getBoolean(Constants.isFirstStart,true);
        // The Handler is tied to the calling thread's looper, so both Runnables below run on that
        // thread after 2000 ms.
        final Handler handler = new Handler();
        // Final so the delayed Runnable can capture it; sessionRestored is the working copy.
        final boolean restored;
        if (isfirst){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    // The flag is cleared only once the guide has been started; commit writes it
                    // synchronously before finish.
                    prefs.edit().putBoolean(Constants.isFirstStart,false).commit();
                    finish();
                }
            }, 2000);
        }else {
            User user = DataManager.getInstance().getActiveUser();
            boolean sessionRestored = false;
            // A session is restored only when an active user exists and a non-empty token is
            // stored under "sessTo". For example, an active user with an empty token leaves
            // sessionRestored false, and the delayed step opens LoginActivity.
            if (user != null && user.getActive()) {
                final String savedToken = prefs.getString("sessTo", "");

                if (!TextUtils.isEmpty(savedToken)) {
                    TrackerApplication.getInstance().setSessionToken(savedToken);
                    TrackerApplication.getInstance().saveUser(user,true);
                    sessionRestored = true;
                }
            }
            restored = sessionRestored;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    if (restored) {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The manager sorts the results into granted, refused or never-ask and calls the matching
        // listener method.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for both location and both storage permissions under code 14, and gives the manager
        // the explanatory dialog to show.
        if (!permissionChecked)
            permissionManager.requireMultiPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    14, permissionDialog);

        LogUtils.e("Activity life ", "MainActivity onResmue");
    }

}
