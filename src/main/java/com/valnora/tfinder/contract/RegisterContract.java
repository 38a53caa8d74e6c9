package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ThirdPartyCallback;

import java.util.HashMap;

/**
 * Presenter declares only sendEmailCode; normal and third-party registration are extra public
 * methods of the presenter.
 */
public interface RegisterContract {
    interface Model {
        void getIdentifyEmailNum(ThirdPartyCallback.ResponseCallback emailNumback, String emails, String originatetype);

        void register(ThirdPartyCallback callback,HashMap<String,String> requestBody,String account,String code,String password,String applicationgroups);
        void thirdRegister(ThirdPartyCallback.ThirdRegisterCallback callback, String account, String code, String bindpwd, String username, String openid, String accessToken, String thirdtype);

    }

    interface Presenter {
        void sendEmailCode(String emails, String originatetype);
    }

    interface View2 {
        void onCodeSent();

        void onRegisterSuccess();

        /**
         * error holds the raw server error code.
         */
        void onRegisterError(String error);

        /**
         * Receives the userid, session token and bind password the server returned.
         */
        void onThirdRegisterSuccess(String userid, String sessiontoken,String bindpwd);
        void onThirdRegisterError(String s);

        void showError(String error);
    }
}
