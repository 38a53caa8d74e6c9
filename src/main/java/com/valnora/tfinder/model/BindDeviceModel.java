/*
 * Sends a device-binding request through ApiClient and passes each reply to the DataCallback.
 * Errors stop at the subscriber and never reach the callback.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.DataCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.BindDeviceContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.models.DataModel;

public class BindDeviceModel implements BindDeviceContract.Model {
    @Override
    public void bindDevice(final DataCallback callback, String sessionToken, String mac, String musicType,
                           String musicTime, int remind, int lossMode, String nickname, String deviceRing, String firmwareVersion) {
        ErrorHandlingSubscriber<DataModel> subscriber = new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onError(Throwable e) {
                // Only delegates to the base class, so the override adds nothing.
                super.onError(e);
            }

            @Override
            public void onNext(DataModel dataModel) {
                // Every DataModel the request emits is handed on unchanged, whatever state it
                // carries.
                callback.onDataReceived(dataModel);
            }
        };
        // All nine values go to ApiClient.bindDevice in the same order as this method's
        // parameters.
        ApiClient.getInstance().bindDevice(subscriber, sessionToken, mac, musicType, musicTime, remind,
                lossMode, nickname, deviceRing, firmwareVersion);
    }
}
