package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.SyncInfoCallback;
import com.valnora.tfinder.network.models.SyncDeviceInfo;

/**
 * Fetches synced device info; unlike the other contracts, mcversion and deviceinfotype travel as
 * strings here.
 */
public interface SyncInfoContract {
    interface Model {
        void getSyncInfo(SyncInfoCallback callback, String userid, String sessiontoken, String originatedtype, String mcversion, String deviceid, String deviceinfotype);
    }

    interface Presenter {
        void requestSyncInfo(String userid, String sessiontoken, String originatedtype, String mcversion, String deviceid, String deviceinfotype);
    }

    /**
     * No error callback is declared; View2 only hears about received info.
     */
    interface View2 {
        void onSyncInfoReceived(SyncDeviceInfo syncDeviceModel);
    }
}
