/*
 * Requests verification codes by account or by email and submits a password reset through
 * ResetModel. Each method builds its own callback per call. State 200 reports success; any other
 * state passes the raw server error code, not a localized message, to the view. No session-expiry
 * check runs. submitReset is reachable only through the concrete class, because
 * ResetPasswordContract.Presenter does not declare it.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.callback.ConfigCallback;
import com.valnora.tfinder.contract.ResetPasswordContract;
import com.valnora.tfinder.model.ResetModel;
import com.valnora.tfinder.network.models.DataModel;

import java.util.HashMap;

public class ResetPasswordPresenter implements ResetPasswordContract.Presenter {
    private ResetPasswordContract.Model model;
    private ResetPasswordContract.View view;

    public ResetPasswordPresenter(ResetPasswordContract.View view) {
        this.view=view;
        model = new ResetModel();
    }

    @Override
    public void requestIdentifyNum(String account) {
        ConfigCallback.ConfigItemCallback listener=new ConfigCallback.ConfigItemCallback() {
            @Override
            public void onItemResult(DataModel dataModel) {
                if (dataModel.getState().equals("200")){
                    view.onCodeSent();
                }else{
                    // showError receives a code string, not display text, so the view must map
                    // codes to messages itself.
                    view.showError(dataModel.getError_code());
                }
            }
        };
        model.getIdentifyNum(listener,account);
    }

    @Override
    public void requestEmailCode(String email, String language) {
        // Handles replies exactly like requestIdentifyNum; only the model call differs.
        ConfigCallback.ConfigItemCallback listener=new ConfigCallback.ConfigItemCallback() {
            @Override
            public void onItemResult(DataModel dataModel) {
                if (dataModel.getState().equals("200")){
                    view.onCodeSent();
                }else{
                    view.showError(dataModel.getError_code());
                }
            }
        };
        model.getIdentifyEmailNum(listener,email,language);
    }

    public void submitReset(HashMap<String,String> requestBody,String password,String code) {
        ConfigCallback configCallback=new ConfigCallback() {
            @Override
            public void onResult(DataModel dataModel) {
                if (dataModel.getState().equals("200")){
                    view.onResetSuccess();
                }else{
                    // Reset failures go to onResetError, separate from the showError used for code
                    // requests.
                    view.onResetError(dataModel.getError_code());
                }
            }
        };
        model.resetPassword(configCallback, requestBody,password, code);
    }
}
