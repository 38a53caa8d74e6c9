package com.valnora.tfinder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.valnora.tfinder.fragment.RequirePermissionDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests of one screen. The screen forwards onRequestPermissionsResult here,
 * and the outcome goes to its PermissionInfoListener.
 */
public class PermissionManager {
    private static final String DIALOG_TAG = "require_permission";

    private Activity activity;
    private String[] permissions;
    private int requestCode;
    /** The dialog given with the last request; the show...Dialog methods reuse it. */
    private RequirePermissionDialogFragment dialog;
    private PermissionInfoListener listener;

    public static PermissionManager newInstance() {
        return new PermissionManager();
    }

    public void setPermissionInfoListener(PermissionInfoListener listener) {
        this.listener = listener;
    }

    public boolean isGreaterSdkVerSion23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True when any of the permissions is not granted. */
    public boolean hasPermissionDeny(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The callers show their own text (rationaleRes) when told of a refusal, and none asks for a
     * rationale first (showRationale is false), so the permissions are asked for directly.
     */
    public void requireMultiPermissions(Activity activity, String[] permissions, int requestCode, int rationaleRes) {
        requireMultiPermissions(activity, permissions, requestCode, rationaleRes, false);
    }

    public void requireMultiPermissions(Activity activity, String[] permissions, int requestCode, int rationaleRes,
                                        boolean showRationale) {
        require(activity, permissions, requestCode, null);
    }

    /**
     * When a permission was refused before and may be asked again, the dialog is shown first and
     * its listener decides. A dialog already on screen means it was just confirmed, so the
     * permissions are asked for at once.
     */
    public void requireMultiPermissions(FragmentActivity activity, String[] permissions, int requestCode,
                                        RequirePermissionDialogFragment dialog) {
        this.dialog = dialog;
        require(activity, permissions, requestCode, dialog);
    }

    private void require(Activity activity, String[] permissions, int requestCode,
                         RequirePermissionDialogFragment rationale) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
        if (!hasPermissionDeny(activity, permissions)) {
            if (listener != null) {
                listener.grantPermissions(requestCode, permissions);
            }
        } else if (rationale != null && !rationale.isAdded() && needRationale()) {
            rationale.show(((FragmentActivity) activity).getSupportFragmentManager(), DIALOG_TAG);
        } else {
            requirePermissionAgain();
        }
    }

    private boolean needRationale() {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Asks again for the permissions of the last request, under its request code. */
    public void requirePermissionAgain() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Opens this app's page in the system settings, for the result under requestCode. */
    public void goToAppSettingActivity(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Tells the listener: all granted; some refused (requested, refused); or some refused with
     * "don't ask again" (requested, refused, refused for good).
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request comes back with no permissions and decides nothing.
        if (listener == null || activity == null || permissions.length == 0) {
            return;
        }
        List<String> refused = new ArrayList<>();
        List<String> notAsk = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    notAsk.add(permissions[i]);
                }
            }
        }
        if (refused.isEmpty()) {
            listener.grantPermissions(requestCode, permissions);
        } else if (notAsk.isEmpty()) {
            listener.refusePermissions(requestCode, permissions, refused.toArray(new String[0]));
        } else {
            listener.refusePermissionsAndNotAsk(requestCode, permissions, refused.toArray(new String[0]),
                    notAsk.toArray(new String[0]));
        }
    }

    /** After a refusal: shows message in the request's dialog, with the given listener. */
    public void showPermissionStateChangeDialog(String message, RequirePermissionDialogFragment.PermissionDialogListener listener) {
        showDialog(message, listener);
    }

    /** After a "don't ask again" refusal: as above, typically leading to the app settings. */
    public void showRefuseNotAskDialog(String message, RequirePermissionDialogFragment.PermissionDialogListener listener) {
        showDialog(message, listener);
    }

    private void showDialog(String message, final RequirePermissionDialogFragment.PermissionDialogListener buttons) {
        if (dialog == null) {
            dialog = RequirePermissionDialogFragment.newInstance(new Bundle());
        }
        final RequirePermissionDialogFragment shown = dialog;
        shown.getArguments().putString("content", message);
        // The fragment does not close itself on confirm, so it is closed here first.
        shown.setListener(new RequirePermissionDialogFragment.PermissionDialogListener() {
            @Override
            public void onCancel() {
                buttons.onCancel();
            }

            @Override
            public void onConfirm() {
                if (shown.isAdded()) {
                    shown.dismiss();
                }
                buttons.onConfirm();
            }
        });
        if (!shown.isAdded()) {
            shown.show(((FragmentActivity) activity).getSupportFragmentManager(), DIALOG_TAG);
        }
    }

    public interface PermissionInfoListener {
        void grantPermissions(int requestCode, String[] permissions);

        void refusePermissions(int requestCode, String[] permissions, String[] refused);

        void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] refused, String[] notAsk);
    }
}
