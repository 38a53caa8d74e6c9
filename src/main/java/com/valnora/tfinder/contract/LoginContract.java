package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.SyncCallback;
import com.valnora.tfinder.network.models.LoginMode;
import com.valnora.tfinder.network.models.SyncDeviceInfo;

import java.util.HashMap;

/**
 * Password login and third-party login share one callback type; View learns which kind succeeded
 * and when a third-party account must register first.
 */
public interface LoginContract {
    interface Model {
        void login(SyncCallback callback, HashMap<String,String>requestBody,String password);
        void thirdLogin(SyncCallback callback,String uid,String token, String type,String tokenSecret);
    }

    interface Presenter {
        void submitLogin(HashMap<String,String>requestBody,String password);
        void submitThirdLogin(String uid,String token, String type,String tokenSecret);
    }

    interface View {
       void showError(String error);
       /**
        * thirdlogin is true only when the success came from submitThirdLogin.
        */
       void onLoginSuccess(LoginMode loginMode,boolean thirdlogin);
       void onNeedRegister();
        void onDeviceInfoReceived(SyncDeviceInfo deviceModel);
    }
}
