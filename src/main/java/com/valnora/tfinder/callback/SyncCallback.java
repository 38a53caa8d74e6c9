package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.LoginMode;
import com.valnora.tfinder.network.models.SyncDeviceInfo;

/**
 * Login listener: a failed request, the login reply and device info.
 */
public interface SyncCallback {
    void onLoginFailed();

    void onLoginReply(LoginMode loginMode);

    void onSyncDeviceInfo(SyncDeviceInfo syncDeviceInfo);
}
