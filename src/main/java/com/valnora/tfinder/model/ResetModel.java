/*
 * Drives the password-reset flow on ApiClient: a reset code is requested by email or by SMS, then
 * the password is reset with that code. The two code requests answer through
 * ConfigCallback.ConfigItemCallback.onItemResult and the reset answers through
 * ConfigCallback.onResult. All three forward only replies.
 */
package com.valnora.tfinder.model;

import android.util.Log;

import com.valnora.tfinder.callback.ConfigCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.ResetPasswordContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.DataModel;

import java.util.HashMap;

import rx.Subscriber;

public class ResetModel implements ResetPasswordContract.Model{
    @Override
    public void getIdentifyEmailNum(final ConfigCallback.ConfigItemCallback callback, String email, String language) {
        // The code request goes through sendResetEmailCode, and only success reaches the
        // callback. The ResponeThrowable overload drops handled errors.
        ErrorHandlingSubscriber<DataModel> subscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            // Empty; completion is not reported to the callback.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(DataModel dataModel) {
                // Each reply goes to onItemResult unchanged.
                callback.onItemResult(dataModel);
            }
        };
        // Uses the reset-specific email endpoint, not the sendEmailCode used for registration.
        ApiClient.getInstance().sendResetEmailCode(subscriber,email,language);
    }

    @Override
    public void getIdentifyNum(final ConfigCallback.ConfigItemCallback callback,String phone) {
        // Same pattern, using sendResetSmsCode with just the phone number.
        ErrorHandlingSubscriber<DataModel> subscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            // Left empty, as in the email variant.
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(DataModel dataModel) {
                callback.onItemResult(dataModel);
            }
        };
        // Uses sendResetSmsCode, not the sendSmsCode used for registration.
        ApiClient.getInstance().sendResetSmsCode(subscriber,phone);
    }

    @Override
    public void resetPassword(final ConfigCallback callback,HashMap<String, String> requestBodyMap, String password,String code) {
        // A failure is logged and gets the base subscriber's error toast; the callback hears only
        // replies.
        Subscriber<DataModel> subscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The log line is fixed text; the throwable itself is not written.
                Log.e("erro","eee");
                // The base handling follows the log call.
                super.onError(e);
            }

            @Override
            public void onNext(DataModel dataModel) {
                // Replies go to the outer ConfigCallback's onResult, not to the item callback used
                // for the codes.
                callback.onResult(dataModel);
            }
        };

        // The password and code travel beside the request body map, in that order.
        ApiClient.getInstance().resetPassword(subscriber,requestBodyMap,password,code);
    }

}
