package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ResultCallback;

/**
 * Unbinds by device id using the session token; failures reach View2 as a message string.
 */
public interface DeviceUnbindContract {
    interface Model{
        void unbind(ResultCallback callback,String userid,String sessiontoken,String originatedtype,String mcversion,String deviceid);
    }
    
    interface Presenter{
        void submitUnbind(String userid,String sessiontoken,String originatedtype,String mcversion,String deviceid);
    }
    
    interface View2{
        void onUnbindSuccess();
        void onUnbindError(String errorMessage);
    }
}
