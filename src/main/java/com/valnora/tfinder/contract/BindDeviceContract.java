package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.DataCallback;

/**
 * Model sends the bind request, Presenter starts it, and View receives either success or a
 * ready-to-show error message.
 */
public interface BindDeviceContract {
    interface Model {
        void bindDevice(DataCallback callback, String sessionToken, String mac, String musicType, String musicTime, int remind, int lossMode, String nickname,String deviceRing,String firmwareVersion);
    }

    interface Presenter {
        void requestBindDevice(String sessionToken, String mac, String musicType, String musicTime, int remind, int lossMode, String nickname,String deviceRing,String firmwareVersion);
    }

    interface View {
        void onBindSuccess();

        void showBindError(String error);
    }
}
