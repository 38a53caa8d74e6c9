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
    public void getIdentifyEmailNum(final ConfigCallback.ConfigItemCallback callback, String userId, String appType) {
        // The code request goes through sendResetEmailCode, and only success reaches the
        // callback. The ResponeThrowable overload drops handled errors.
        ErrorHandlingSubscriber<DataModel> subscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(DataModel dataModel) {
                callback.onItemResult(dataModel);
            }
        };
        ApiClient.getInstance().sendResetEmailCode(subscriber,userId,appType);
    }

    @Override
    public void getIdentifyNum(final ConfigCallback.ConfigItemCallback callback,String userId) {
        // Same pattern, using sendResetSmsCode with just the user id.
        ErrorHandlingSubscriber<DataModel> subscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(DataModel dataModel) {
                callback.onItemResult(dataModel);
            }
        };
        ApiClient.getInstance().sendResetSmsCode(subscriber,userId);
    }

    @Override
    public void resetPassword(final ConfigCallback callback,HashMap<String, String> requestBodyMap, String nonceString,String loginToken) {
        // A failure is logged and gets the base subscriber's error toast; the callback hears only
        // replies.
        Subscriber<DataModel> subscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("erro","eee");
                super.onError(e);
            }

            @Override
            public void onNext(DataModel dataModel) {
                callback.onResult(dataModel);
            }
        };

        ApiClient.getInstance().resetPassword(subscriber,requestBodyMap,nonceString,loginToken);
    }

}
