package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ErrorAwareCallback;

import okhttp3.RequestBody;

/**
 * Server rejections reach showError2 as text, while request failures arrive at onUploadError as
 * the Throwable.
 */
public interface UploadImageContract {
    interface Model {
        void uploadImage(ErrorAwareCallback callback, RequestBody body,String mac);
    }

    interface Presenter {
        void uploadImage2(RequestBody body,String mac);
    }

    interface View2 {
        void onUploadSuccess();

        void showError2(String error);

        void onUploadError(Throwable e);
    }
}
