package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ModelCallback;

/**
 * Declares no Presenter; unbinding needs only the session token and the mac.
 */
public interface UnbindDeviceContract {
    interface Model {
        void unBindDevice(ModelCallback callback, String sessionToken, String mac);
    }

    interface View {
        void onUnbindSuccess();

        void showError(String error);
    }
}
