/*
 * Asks ApiClient.unbindDevice to unbind the device with the given mac under the session token, and
 * passes each reply to ModelCallback.onResult.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.ModelCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.UnbindDeviceContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.DataModel;

public class UnBindDeviceModel implements UnbindDeviceContract.Model {
    @Override
    public void unBindDevice(final ModelCallback callback, String sessionToken, String mac) {

        // Only success reaches the callback, and the empty ResponeThrowable overload drops the
        // handled error. sessionToken and mac are forwarded unchanged.
        ErrorHandlingSubscriber<DataModel> errorHandlingSubscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            // Empty; completion is not reported.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(DataModel dataModel) {
                // The reply is passed on whatever state it carries, so any check of the outcome
                // falls to the caller.
                callback.onResult(dataModel);
            }
        };
        ApiClient.getInstance().unbindDevice(errorHandlingSubscriber,sessionToken,mac);
    }


}
