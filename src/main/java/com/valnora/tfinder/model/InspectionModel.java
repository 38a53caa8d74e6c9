/*
 * Submits a verification code, with the email, phone and type, to ApiClient.verifyInspection and
 * hands each reply to DataReceiver.onDataLoaded.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.DataReceiver;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.VerifyCodeContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.DataModel;

public class InspectionModel implements VerifyCodeContract.Model {

    @Override
    public void verifyCode(final DataReceiver callback, String email,String phone,String code, String type) {
        // Only onNext talks to the callback, so a failed check gives the caller no notice through
        // it.
        ErrorHandlingSubscriber<DataModel> errorHandlingSubscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            // Left empty, so nothing reported here reaches the caller.
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

            }

            @Override
            public void onNext(DataModel dataModel) {
                callback.onDataLoaded(dataModel);
            }
        };
        // The four values go out in the method's own order: email, phone, code, type.
        ApiClient.getInstance().verifyInspection(errorHandlingSubscriber,email,phone,code, type);
    }


}
