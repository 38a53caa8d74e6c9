/*
 * Uploads a device image through ImageUploadModel and routes the outcome to the view in three
 * ways. State 200 calls onUploadSuccess, any other server reply calls showUploadError with text,
 * and a request failure hands the Throwable to onUploadError. Unlike the presenters that extend
 * SessionExpiryHandler, no session-expiry check runs here.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.callback.ErrorAwareCallback;
import com.valnora.tfinder.contract.UploadImageContract;
import com.valnora.tfinder.model.ImageUploadModel;
import com.valnora.tfinder.network.models.DataModel;
import com.valnora.tfinder.utils.LogUtils;

import okhttp3.RequestBody;

public class ImageUploadPresenter implements UploadImageContract.Presenter {
    private UploadImageContract.Model model;
    private UploadImageContract.View view;
    public ImageUploadPresenter(UploadImageContract.View view){
        this.view=view;
        this.model=new ImageUploadModel();
    }

    @Override
    public void uploadDeviceImage(RequestBody body,String mac) {
        LogUtils.e("ffffffffffffffff", "ImageUploadPresenter uploadImage");
        ErrorAwareCallback errorAwareCallback =new ErrorAwareCallback() {



            @Override
            public void onSuccess(DataModel dataModel) {
                LogUtils.e("uploadImage","dataModel: "+dataModel.toString());
                if (dataModel.getState().equals("200")){
                    view.onUploadSuccess();
                }else {
                    // Error code 10000504 gets a fixed English text instead of a localized
                    // resource string.
                    if (dataModel.getError_code().equals("10000504")){
                        view.showUploadError("mac is Empty");
                    }else {
                        view.showUploadError(TrackerApplication.getInstance().getString(R.string.upload_failure));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("uploadImageError","e: "+e.getMessage());
                // The Throwable reaches the view unchanged, so the view decides what to show.
                view.onUploadError(e);
            }
        };

        model.uploadImage(errorAwareCallback,body,mac);
    }
}
