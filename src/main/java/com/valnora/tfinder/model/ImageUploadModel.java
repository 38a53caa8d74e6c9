/*
 * Uploads an image body for the device identified by mac through ApiClient.uploadFile. It reports
 * both replies and failures to an ErrorAwareCallback and logs each step at error level.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.ErrorAwareCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.UploadImageContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.DataModel;
import com.valnora.tfinder.utils.LogUtils;

import okhttp3.RequestBody;

public class ImageUploadModel implements UploadImageContract.Model {
    @Override
    public void uploadImage(final ErrorAwareCallback callback, RequestBody requestBody, String mac) {
        // Logged under a fixed tag on every call, before the request starts.
        LogUtils.e("ffffffffffffffff","ImageUploadModel uploadImage");
        ErrorHandlingSubscriber<DataModel> subscriber=new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance()) {
            @Override
            public void onCompleted() {

            }

            // Left empty, so anything reaching this overload is dropped; failures still reach the
            // callback through onError(Throwable).
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first, then the callback gets the same throwable, then
                // the message is logged.
                super.onError(e);
                callback.onError(e);
                LogUtils.e("ffffffffffffffff","onError "+e.getMessage());
            }

            @Override
            public void onNext(DataModel dataModel) {
                // The reply's toString is logged before onSuccess receives the same object.
                LogUtils.e("ffffffffffffffff","onNext "+dataModel.toString());
                callback.onSuccess(dataModel);
            }
        };
        ApiClient.getInstance().uploadFile(subscriber,requestBody,mac);
    }
}
