/*
 * Sends device setting changes for the device with the given mac through
 * ApiClient.modifyDeviceInfo. Replies are reported through onSuccess and failures through onError
 * of a DataOrErrorCallback.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.DataOrErrorCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.ModifyDeviceInfoContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.models.DataModel;

public class ModifyDeviceInfoModel implements ModifyDeviceInfoContract.Model {
    @Override
    public void modifyInfoSetting(final DataOrErrorCallback callback, String deviceRing, String musicType, String musicTime,
                                  int remind, int lossMode, String nickname, String mac) {
        ErrorHandlingSubscriber<DataModel> subscriber = new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance()) {
            @Override
            public void onError(Throwable e) {
                // The base handling runs first; the callback then receives the same throwable.
                super.onError(e);
                callback.onError(e);
            }

            @Override
            public void onNext(DataModel dataModel) {
                // Each reply goes to onSuccess, whatever state it reports.
                callback.onSuccess(dataModel);
            }
        };
        // Arguments go out in the method's own order, with mac last.
        ApiClient.getInstance().modifyDeviceInfo(subscriber, deviceRing, musicType, musicTime, remind, lossMode, nickname, mac);
    }
}
