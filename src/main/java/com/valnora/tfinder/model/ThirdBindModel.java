/*
 * Sends a third-party bind request to ApiClient.bindThirdParty with the session token and the
 * third-party token, type, uid and token secret, and passes each reply to StatusCallback.onResult.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.StatusCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.DeviceBindContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.DataModel;

public class ThirdBindModel implements DeviceBindContract.Model {
    @Override
    public void bind(final StatusCallback callback, String sessionToken, String token, String type, String uid,String tokenSecret) {
            // Failures reach only the base class. The callback hears success through
            // onResult, and arguments are forwarded in the method's own order.
            ErrorHandlingSubscriber<DataModel> errorHandlingSubscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
                // Empty; completion is not reported to the callback.
                @Override
                public void onCompleted() {

                }

                // Left empty, so this overload adds no reporting.
                @Override
                public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

                }

                @Override
                public void onNext(DataModel dataModel) {
                    callback.onResult(dataModel);
                }
            };
        // The uid comes after token and type here, unlike thirdLogin and thirdRegister, where it
        // comes first.
        ApiClient.getInstance().bindThirdParty(errorHandlingSubscriber,sessionToken,token,type,uid,tokenSecret);
    }
}
