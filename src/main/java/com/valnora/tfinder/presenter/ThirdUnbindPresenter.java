/*
 * Submits removal of a third-party account binding through ThirdUnbindModel and reports the reply
 * to the view. SessionExpiryHandler sees the error code first. After that, state "200" calls
 * onUnbindSuccess and every other reply calls onUnbindError with the server's error code.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.app.SessionExpiryHandler;
import com.valnora.tfinder.callback.ResultCallback;
import com.valnora.tfinder.contract.DeviceUnbindContract;
import com.valnora.tfinder.model.ThirdUnbindModel;
import com.valnora.tfinder.network.models.DataModel;

public class ThirdUnbindPresenter extends SessionExpiryHandler implements DeviceUnbindContract
        .Presenter {

    private DeviceUnbindContract.View view;
    private DeviceUnbindContract.Model model;

    public ThirdUnbindPresenter(DeviceUnbindContract.View view) {
        this.view = view;
        this.model = new ThirdUnbindModel();
    }

    @Override
    public void submitUnbind(String sessionToken, String token, String type, String uid, String
            tokenSecret) {
        model.unbind(new ResultCallback() {
            @Override
            public void onResult(DataModel dataModel) {
                if (handleSessionExpired(dataModel.getError_code())) {
                    return;
                }
                if (dataModel.getState().equals("200")) {
                    view.onUnbindSuccess();
                } else {
                    if (dataModel.getError_code().equals("10000112")) {

                    }
                    // Reached for every non-"200" state, 10000112 included, so the view alone
                    // decides how each code is shown.
                    view.onUnbindError(dataModel.getError_code());
                }
            }
        }, sessionToken, token, type, uid, tokenSecret);
    }
}
