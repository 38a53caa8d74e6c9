package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ResultCallback;

/**
 * Unlinks a third-party account using the session token; failures reach View as a message string.
 */
public interface DeviceUnbindContract {
    interface Model{
        void unbind(ResultCallback callback,String sessionToken,String token,String type,String uid,String tokenSecret);
    }
    
    interface Presenter{
        void submitUnbind(String sessionToken,String token,String type,String uid,String tokenSecret);
    }
    
    interface View{
        void onUnbindSuccess();
        void onUnbindError(String errorMessage);
    }
}
