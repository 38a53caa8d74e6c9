/*
 * Declares code requests by account or by email, plus the password reset. View is told about code
 * sending, reset success and errors.
 */
package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ConfigCallback;

import java.util.HashMap;

public interface ResetPasswordContract {
    interface Model {
        void getIdentifyNum(ConfigCallback.ConfigItemCallback callback, String account);
        void getIdentifyEmailNum(ConfigCallback.ConfigItemCallback callback, String email, String language);

        void resetPassword(ConfigCallback callback, HashMap<String, String> requestBody, String password, String code);
    }

    interface Presenter {
        void requestIdentifyNum(String account);
        void requestEmailCode(String email, String language);
    }

    interface View {
        void onCodeSent();

        void onResetSuccess();

        void onResetError(String error);

        /**
         * ResetPasswordPresenter passes raw server error codes here and to onResetError, not
         * display text.
         */
        void showError(String error);
    }
}
