package com.valnora.tfinder.contract;

import com.valnora.tfinder.callback.ErrorAwareCallback;

import okhttp3.RequestBody;

/**
 * Server rejections reach showUploadError as text, while request failures arrive at onUploadError as
 * the Throwable.
 */
public interface UploadImageContract {
    interface Model {
        void uploadImage(ErrorAwareCallback callback, RequestBody body,String mac);
    }

    interface Presenter {
        void uploadDeviceImage(RequestBody body,String mac);
    }

    interface View {
        void onUploadSuccess();

        void showUploadError(String error);

        void onUploadError(Throwable e);
    }
}
