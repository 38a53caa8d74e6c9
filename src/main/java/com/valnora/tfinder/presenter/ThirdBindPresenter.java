/*
 * Submits a third-party account binding through ThirdBindModel and reports the reply to the view.
 * The callback lets SessionExpiryHandler consume expired sessions, then reports state "200" as
 * success and any other state as an error carrying the server's error code.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.app.SessionExpiryHandler;
import com.valnora.tfinder.callback.StatusCallback;
import com.valnora.tfinder.contract.DeviceBindContract;
import com.valnora.tfinder.model.ThirdBindModel;
import com.valnora.tfinder.network.models.DataModel;

/**
 * @Description: 第三方绑定设备
 */
public class ThirdBindPresenter extends SessionExpiryHandler implements DeviceBindContract.Presenter {
    private DeviceBindContract.View view;
    private DeviceBindContract.Model model;

    public ThirdBindPresenter(DeviceBindContract.View view) {
        this.view = view;
        this.model = new ThirdBindModel();
    }

    @Override
    public void submitBind(String sessionToken, String token, String type, String uid, String
            tokenSecret) {
        // A session-expiry code is consumed before the state check, so it reaches neither
        // onBindSuccess nor showThirdBindError.
        model.bind(new StatusCallback() {
            @Override
            public void onResult(DataModel dataModel) {
                if (handleSessionExpired(dataModel.getError_code())) {
                    return;
                }
                // Only the state string decides success; every other state goes to
                // showThirdBindError with the raw error code for the view to interpret.
                if (dataModel.getState().equals("200")) {
                    view.onBindSuccess();
                } else {
                    view.showThirdBindError(dataModel.getError_code());
                }
            }
        }, sessionToken, token, type, uid, tokenSecret);
    }
}
