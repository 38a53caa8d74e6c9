package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.DataReceiver;

/**
 * Checks a verification code; View receives success or an error text already localized by the
 * presenter.
 */
public interface VerifyCodeContract {
    interface Model {
        void verifyCode(DataReceiver callback, String email, String phone, String code, String type);
    }

    interface Presenter {
        void submitVerifyCode(String email, String phone, String code, String type);
    }

    interface View {
        void onVerifySuccess();

        void showVerifyCodeError(String error);
    }
}
