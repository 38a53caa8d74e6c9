/*
 * Changes the user's profile through ApiClient.uploadAvatar: modifyUserName sends only a name, and
 * uploadImage sends an image body together with the name. Both report replies through onSuccess
 * and failures through onError of an ErrorAwareCallback.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.ErrorAwareCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.UserProfileContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.models.DataModel;

import okhttp3.RequestBody;

public class UserInfoModel implements UserProfileContract.Model {
    @Override
    public void modifyUserName(final ErrorAwareCallback callback, String userName) {
        // Uses the application instance itself as the context.
        ErrorHandlingSubscriber<DataModel> subscriber = new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance()) {
            @Override
            public void onError(Throwable e) {
                // The base handling runs first; the callback then gets the same throwable.
                super.onError(e);
                callback.onError(e);
            }

            @Override
            public void onNext(DataModel dataModel) {
                callback.onSuccess(dataModel);
            }
        };

        // With no picture, only the new name goes up.
        ApiClient.getInstance().uploadAvatar(subscriber,null,userName);

    }

    /**
     * Same endpoint and callbacks as modifyUserName; only the request body differs.
     */
    @Override
    public void uploadImage(final ErrorAwareCallback callback, RequestBody requestBody, String userName) {
        ErrorHandlingSubscriber<DataModel> subscriber = new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }

            @Override
            public void onNext(DataModel dataModel) {
                callback.onSuccess(dataModel);
            }
        };

        // The name is sent alongside the image body on every upload.
        ApiClient.getInstance().uploadAvatar(subscriber,requestBody,userName);

    }
}
