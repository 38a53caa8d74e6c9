package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ConfigCallback;

import java.util.HashMap;

/**
 * Requests a code by account or by email, then resets the password; the view receives raw server
 * error codes, not messages.
 */
public interface ResetPasswordContract {
    interface Model {
        void getIdentifyNum(ConfigCallback.ConfigItemCallback callback, String account);
        void getIdentifyEmailNum(ConfigCallback.ConfigItemCallback configItemCallback, String emails, String originatetype);

        void resetPassword(ConfigCallback callback, HashMap<String, String> requestBody, String code, String apgroup);
    }

    interface Presenter {
        void requestIdentifyNum(String account);
        /**
         * apgroup is passed on as the model's originatetype argument.
         */
        void requestEmailCode(String emails, String apgroup);
    }

    interface View2 {
        void onCodeSent();

        void onResetSuccess();

        void onResetError(String error);

        void showError(String error);
    }
}
