package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.DataCallback;

/**
 * Model sends the bind request, Presenter starts it, and View2 receives either success or a
 * ready-to-show error message.
 */
public interface BindDeviceContract {
    interface Model {
        void bindDevice(DataCallback callback, String mac, String userID, String sessiontoken, String originatetype, int type, int mcversion, String alias,String remarked_detail,String async);
    }

    interface Presenter {
        void requestBindDevice(String mac, String userID, String sessiontoken, String originatetype, int type, int mcversion, String alias,String remarked_detail,String async);
    }

    interface View2 {
        void onBindSuccess();

        void showBindError(String error);
    }
}
