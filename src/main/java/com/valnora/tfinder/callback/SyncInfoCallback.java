/*
 * Single-method listener that receives a SyncDeviceInfo through onSyncInfo.
 */
package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.SyncDeviceInfo;

public interface SyncInfoCallback {
    void onSyncInfo(SyncDeviceInfo data);
}
