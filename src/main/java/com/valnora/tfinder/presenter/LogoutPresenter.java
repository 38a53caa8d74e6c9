/*
 * Sends a logout with the given token through LogoutModel. State 200 calls onLogoutSuccess; any
 * other state passes the raw server error code, not a localized message, to onLogoutError. No
 * Presenter interface is implemented and no session-expiry check runs.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.callback.DataLoadCallback;
import com.valnora.tfinder.contract.LogoutContract;
import com.valnora.tfinder.model.LogoutModel;
import com.valnora.tfinder.network.models.DataModel;

public class LogoutPresenter {
    private LogoutContract.View view;
    private LogoutModel model;
    
    public LogoutPresenter(LogoutContract.View view) {
        this.view = view;
        model = new LogoutModel();
    }
    
    public void logout(String token) {
        DataLoadCallback callback = new DataLoadCallback() {
            @Override
            public void onDataLoaded(DataModel dataModel) {
                if (dataModel.getState().equals("200")){
                    view.onLogoutSuccess();
                }else {
                    view.onLogoutError(dataModel.getError_code());
                }
            }
        };
        model.logout(callback,token);
    }
}
