package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.SyncInfoCallback;
import com.valnora.tfinder.network.models.SyncDeviceInfo;

/**
 * Fetches synced device info for the account's email or phone and its third-party ids.
 */
public interface SyncInfoContract {
    interface Model {
        void getSyncInfo(SyncInfoCallback callback, String email, String mobilePhone, String qq, String wechat, String twitter, String facebook);
    }

    interface Presenter {
        void requestSyncInfo(String email, String mobilePhone, String qq, String wechat, String twitter, String facebook);
    }

    /**
     * No error callback is declared; View only hears about received info.
     */
    interface View {
        void onSyncInfoReceived(SyncDeviceInfo syncDeviceModel);
    }
}
