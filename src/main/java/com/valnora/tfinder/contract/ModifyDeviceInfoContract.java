/*
 * Sends a tracker's ring, music, remind, loss-mode and nickname settings for a mac. View gets
 * success, a bare failure signal, or an error text.
 */
package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.DataOrErrorCallback;

public interface ModifyDeviceInfoContract {
    interface Model {
        /**
         * ModifyDeviceInfoPresenter strips colons from mac and lowercases it before calling this
         * method.
         */
        void modifyInfoSetting(DataOrErrorCallback callback, String deviceRing, String musicType, String musicTime,int remind,int lossMode,String nickname,String mac);
    }

    interface Presenter {
        void submitModifyInfo(String deviceRing, String musicType, String musicTime,int remind,int lossMode,String nickname,String mac);
    }

    interface View {
        void onModifySuccess();
        /**
         * Used for request failures; server rejections go to showModifyInfoError instead.
         */
        void onModifyFailure();
        void showModifyInfoError(String error);
    }
}
