/*
 * Sends a third-party unbind request to ApiClient.unbindThirdParty with the session token and the
 * third-party token, type, uid and token secret. Each reply goes to ResultCallback.onResult.
 */
package com.valnora.tfinder.model;

import android.util.Log;

import com.valnora.tfinder.callback.ResultCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.DeviceUnbindContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.DataModel;

public class ThirdUnbindModel implements DeviceUnbindContract.Model {
    @Override
    public void unbind(final ResultCallback callback, String sessionToken, String token, String type,String uid,String tokenSecret) {
        // Completion and handled errors are only logged under "third_tag". The callback hears
        // success alone, through onResult.
        ErrorHandlingSubscriber<DataModel> errorHandlingSubscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {
                // The log line ends in "=" with nothing after it, so no value is logged.
                Log.e("third_tag","onCompleted=");
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // Only the throwable's message field is logged, not its stack trace.
                Log.e("third_tag","e="+responeThrowable.message);
            }

            @Override
            public void onNext(DataModel dataModel) {
                // Every reply is passed on unchanged.
                callback.onResult(dataModel);
            }
        };
        // The argument order matches the bindThirdParty call in ThirdBindModel.
        ApiClient.getInstance().unbindThirdParty(errorHandlingSubscriber,sessionToken,token,type,uid,tokenSecret);
    }


}
