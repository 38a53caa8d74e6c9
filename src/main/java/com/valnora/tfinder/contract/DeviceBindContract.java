package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.StatusCallback;

/**
 * Links a third-party account using the session token; the outcome reaches View as success or
 * an error string.
 */
public interface DeviceBindContract {
    interface Model {
        void bind(StatusCallback callback,String sessionToken,String token,String type,String uid,String tokenSecret);
    }
    interface Presenter{
        void submitBind(String sessionToken, String token, String type,String uid,String tokenSecret);
    }
    
    interface View{
        void showThirdBindError(String error);
        void onBindSuccess();
    }
}
