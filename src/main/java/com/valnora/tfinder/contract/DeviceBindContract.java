package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.StatusCallback;

/**
 * Binds by device id using the session token; the outcome reaches View2 as success or an error
 * string.
 */
public interface DeviceBindContract {
    interface Model {
        void bind(StatusCallback statusCallback,String userid,String sessiontoken,String originatedtype,String mcversion,String deviceid);
    }
    interface Presenter{
        void submitBind(String userid, String sessiontoken, String originatedtype,String mcversion,String deviceid);
    }
    
    interface View2{
        void showThirdBindError(String error);
        void onBindSuccess();
    }
}
