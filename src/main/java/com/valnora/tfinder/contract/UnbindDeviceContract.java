package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ModelCallback;

/**
 * Declares no Presenter; unbinding needs only the device id and user id.
 */
public interface UnbindDeviceContract {
    interface Model {
        void unBindDevice(ModelCallback modelCallback, String deviceid, String userid);
    }

    interface View2 {
        void onUnbindSuccess();

        void showError(String error);
    }
}
