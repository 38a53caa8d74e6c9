package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.LoginMode;
import com.valnora.tfinder.network.models.SyncDeviceInfo;

/**
 * Sync progress listener: a start signal, login-mode changes and device info.
 */
public interface SyncCallback {
    void onSyncStarted();

    void onLoginModeChanged(LoginMode loginMode);

    void onSyncDeviceInfo(SyncDeviceInfo syncDeviceInfo);
}
