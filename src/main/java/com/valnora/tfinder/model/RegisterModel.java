/*
 * Groups the registration calls on ApiClient: account registration, SMS and email
 * verification-code requests, and third-party registration. Each method builds a one-off
 * ErrorHandlingSubscriber whose onNext forwards the reply to a ThirdPartyCallback or one of its
 * nested callbacks. None of them passes errors to the callback.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.ThirdPartyCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.RegisterContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.DataModel;
import com.valnora.tfinder.network.models.ThirdRegisterModel;

import java.util.HashMap;

import rx.Subscriber;

public class RegisterModel implements RegisterContract.Model {
    @Override
    public void register(final ThirdPartyCallback callback, HashMap<String, String> params, String password,String code, String thirdType,String thirdId) {
        // A failed request gets the base subscriber's error toast; the callback hears only replies.
        Subscriber<DataModel> subscriber = new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only delegates, leaving the base behaviour as it is.
                super.onError(e);
            }

            @Override
            public void onNext(DataModel dataModel) {
                // Each DataModel reply is passed on unchanged through onResponse.
                callback.onResponse(dataModel);
            }
        };
        // The password and code go separately from the params map, followed by thirdType and
        // thirdId.
        ApiClient.getInstance().register(subscriber,params, password,code, thirdType,thirdId);
    }

    public void getIdentifyNum(final ThirdPartyCallback.ResponseCallback callback,String phone){
        // The phone number is passed to sendSmsCode unchanged. Failures reach only the base
        // subscriber.
        ErrorHandlingSubscriber<DataModel> subscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            // Left empty, so this overload adds no handling of its own.
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(DataModel dataModel) {
                // The reply goes to the nested ResponseCallback, not to the outer
                // ThirdPartyCallback that register uses.
                callback.onResponse(dataModel);
            }
        };
        // The same ResponseCallback type serves both the SMS and the email code requests.
        ApiClient.getInstance().sendSmsCode(subscriber,phone);
    }


    @Override
    public void getIdentifyEmailNum(final ThirdPartyCallback.ResponseCallback callback,String email,String language){
        // Email and language are forwarded to sendEmailCode as given. The callback hears
        // only success.
        ErrorHandlingSubscriber<DataModel> subscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            // Empty, as in the SMS variant above.
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(DataModel codeModel) {
                callback.onResponse(codeModel);
            }
        };
        // The language goes out next to the email, and nothing here checks either value.
        ApiClient.getInstance().sendEmailCode(subscriber,email,language);
    }

    @Override
    public void thirdRegister(final ThirdPartyCallback.ThirdRegisterCallback callback, String uid, String token, String type, String email, String password, String code, String tokenSecret) {
        // Same rule as register: a failed third-party registration gets the base error toast.
        // Arguments keep the method's own order.
        Subscriber<ThirdRegisterModel> subscriber = new ErrorHandlingSubscriber<ThirdRegisterModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Delegates only, as in register.
                super.onError(e);
            }

            @Override
            public void onNext(ThirdRegisterModel thirdRegisterModel) {
                // The reply is a ThirdRegisterModel rather than a DataModel, and it goes to the
                // nested ThirdRegisterCallback.
                callback.onThirdRegistered(thirdRegisterModel);
            }
        };
        ApiClient.getInstance().registerThirdParty(subscriber,uid,token,type,email,password,code,tokenSecret);
    }
}
