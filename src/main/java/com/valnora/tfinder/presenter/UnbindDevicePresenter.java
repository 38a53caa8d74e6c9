/*
 * Asks UnBindDeviceModel to unbind one device by MAC address and reports the result to the view.
 * Unlike the other presenters, it implements no contract presenter interface.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.app.SessionExpiryHandler;
import com.valnora.tfinder.callback.ModelCallback;
import com.valnora.tfinder.contract.UnbindDeviceContract;
import com.valnora.tfinder.model.UnBindDeviceModel;
import com.valnora.tfinder.network.models.DataModel;

public class UnbindDevicePresenter extends SessionExpiryHandler {

    private UnbindDeviceContract.View view;
    private UnbindDeviceContract.Model model;

    public UnbindDevicePresenter(UnbindDeviceContract.View view) {
        this.view = view;
        this.model = new UnBindDeviceModel();
    }

    public void unbindDevice(String sessionToken, String mac) {
        model.unBindDevice(new ModelCallback() {
            @Override
            public void onResult(DataModel dataModel) {
                if (handleSessionExpired(dataModel.getError_code())) {
                    return;
                }
                // Error code 10000902 counts as success alongside state "200", so the view
                // receives onUnbindSuccess for either.
                if (dataModel.getState().equals("200")||dataModel.getError_code().equals
                        ("10000902")) {
                    view.onUnbindSuccess();
                } else {
                    view.showError(dataModel.getError_code());
                }
            }
        }, sessionToken, mac);
    }
}
