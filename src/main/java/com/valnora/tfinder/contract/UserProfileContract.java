/*
 * Declares user-name changes and avatar uploads, and both Model calls report through an
 * ErrorAwareCallback. View hears each success separately, server rejections as text, and request
 * failures as a Throwable.
 */
package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ErrorAwareCallback;

import okhttp3.RequestBody;

public interface UserProfileContract {
    interface Model {
        void modifyUserName(ErrorAwareCallback callback, String userName);

        void uploadImage(ErrorAwareCallback callback, RequestBody body, String userName);
    }

    interface Presenter {
        void submitUserName(String userName);

        void uploadAvatar(RequestBody body, String userName);
    }

    interface View {
        void onModifySuccess();
        void onRequestError(Throwable e);

        void showError(String error);

        void onUploadSuccess();
    }
}
