/*
 * Declares the email-code request, normal registration and third-party registration, each with its
 * own ThirdPartyCallback shape. View has separate outcomes for code sending, normal registration,
 * third-party registration and general errors.
 */
package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ThirdPartyCallback;

import java.util.HashMap;

public interface RegisterContract {
    interface Model {
        void getIdentifyEmailNum(ThirdPartyCallback.ResponseCallback callback, String email, String language);

        void register(ThirdPartyCallback callback,HashMap<String,String> requestBody,String password,String code,String thirdType,String thirdId);
        void thirdRegister(ThirdPartyCallback.ThirdRegisterCallback callback, String uid, String token, String type, String email, String password, String code, String tokenSecret);

    }

    interface Presenter {
        /**
         * Presenter declares only this method; RegisterPresenter adds the two registration calls
         * as its own public methods.
         */
        void sendEmailCode(String email, String language);
    }

    interface View {
        void onCodeSent();

        void onRegisterSuccess();

        void onRegisterError(String error);

        void onThirdRegisterSuccess(String userid, String sessiontoken,String bindpwd);
        void onThirdRegisterError(String error);

        void showError(String error);
    }
}
