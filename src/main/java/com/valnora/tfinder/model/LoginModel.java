/*
 * Wraps three account calls on ApiClient: password login, third-party login, and a device-info
 * sync keyed by email, phone and linked third-party ids. Each builds a one-off
 * ErrorHandlingSubscriber whose onNext forwards the result to a SyncCallback. Both login methods
 * answer through onLoginReply, and the sync answers through onSyncDeviceInfo.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.SyncCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.LoginContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.LoginMode;
import com.valnora.tfinder.network.models.SyncDeviceInfo;
import com.valnora.tfinder.utils.LogUtils;

import java.util.HashMap;

public class LoginModel implements LoginContract.Model {

    @Override
    public void login(final SyncCallback callback, HashMap<String, String> requestBodyMap, String password) {
        // A reply reaches onLoginReply as the LoginMode. A failed request triggers onLoginFailed
        // instead.
        ErrorHandlingSubscriber<LoginMode> errorHandlingSubscriber=new ErrorHandlingSubscriber<LoginMode>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(LoginMode loginMode) {
                callback.onLoginReply(loginMode);
            }

            @Override
            public void onError(Throwable e) {

                // The base handling runs before onLoginFailed, and the callback gets no error
                // details.
                super.onError(e);
                callback.onLoginFailed();
            }
        };
        // The password travels as its own argument, next to the request body map.
        ApiClient.getInstance().login(errorHandlingSubscriber,requestBodyMap,password);
    }

    /**
     * This method is not part of the contract. The account and third-party ids are passed as
     * given, and the full response is logged before it is handed on.
     */
    public void getSyncInfo(final SyncCallback dataCallback, String email, String mobilePhone, String qq, String wechat, String twitter,String facebook) {
        // Built with the application instance itself, not getApplicationContext as in the other
        // two methods.
        ErrorHandlingSubscriber<SyncDeviceInfo> errorHandlingSubscriber=new ErrorHandlingSubscriber<SyncDeviceInfo>(TrackerApplication.getInstance()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

            }

            @Override
            public void onNext(SyncDeviceInfo syncDeviceInfo) {
                LogUtils.e("eeeeeeeee",syncDeviceInfo.toString());
                // The callback hears only replies; neither error path in this subscriber calls it.
                dataCallback.onSyncDeviceInfo(syncDeviceInfo);
            }
        };
        // The six ids go out in the order email, mobilePhone, qq, wechat, twitter, facebook.
        ApiClient.getInstance().syncDeviceInfo(errorHandlingSubscriber,email,mobilePhone,qq,wechat,twitter,facebook);
    }

    /**
     * Answers through the same onLoginReply as login, so the callback handles both kinds of login
     * reply alike.
     */
    @Override
    public void thirdLogin(final SyncCallback dataCallback, String uid, String token, String type, String tokenSecret) {
        ErrorHandlingSubscriber<LoginMode> errorHandlingSubscriber=new ErrorHandlingSubscriber<LoginMode>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // Logs a fixed message only; the throwable is not written out, and the callback
                // hears nothing.
                LogUtils.e("userInfo","onError");
            }

            @Override
            public void onNext(LoginMode loginMode) {
                dataCallback.onLoginReply(loginMode);
            }
        };
        // uid, token, type and tokenSecret go out in the method's own order.
        ApiClient.getInstance().thirdPartyLogin(errorHandlingSubscriber,uid,token,type,tokenSecret);
    }


}
