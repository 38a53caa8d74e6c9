/*
 * Logs out by sending the session token to ApiClient and passes replies to a DataLoadCallback. An
 * error about the session token is turned into a synthesized success.
 */
package com.valnora.tfinder.model;

import android.text.TextUtils;

import com.valnora.tfinder.callback.DataLoadCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.DataModel;

public class LogoutModel {
    /**
     * The logout request goes out through ApiClient.logout with only the session token.
     */
    public void logout(final DataLoadCallback callback, String sessionToken){
        ErrorHandlingSubscriber<DataModel> subscriber = new ErrorHandlingSubscriber<DataModel>(TrackerApplication.getInstance().getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            // Left empty; the session-token case is handled in onError(Throwable) below.
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(DataModel dataModel) {
                // A normal reply is handed on as received.
                callback.onDataLoaded(dataModel);
            }

            @Override
            public void onError(Throwable e) {
                // an invalid session token still counts as a successful logout
                if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().toLowerCase().contains("sessiontoken")) {
                    // Taken when the message is null, empty or lacks the text. The isEmpty check
                    // comes first, so toLowerCase never runs on a null message.
                    super.onError(e);
                }else {
                    // Example: the message "Invalid SessionToken" lowercases to contain
                    // "sessiontoken", so the callback gets a new DataModel with only its state set
                    // here, to "200".
                    DataModel dataModel = new DataModel();
                    dataModel.setState("200");
                    callback.onDataLoaded(dataModel);
                }
            }
        };
        ApiClient.getInstance().logout(subscriber,sessionToken);
    }
}
