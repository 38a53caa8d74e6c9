/*
 * Sends a verification code check through InspectionModel and turns the reply into a localized
 * message for the view. State 200 reports success; otherwise a chain of error-code comparisons
 * picks one string resource. Unknown codes fall back to register_verify_failed. No session-expiry
 * check runs, and the application context is taken once in the constructor for string lookups.
 */
package com.valnora.tfinder.presenter;

import android.content.Context;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.callback.DataReceiver;
import com.valnora.tfinder.contract.VerifyCodeContract;
import com.valnora.tfinder.model.InspectionModel;
import com.valnora.tfinder.network.models.DataModel;

public class VerifyCodePresenter implements VerifyCodeContract.Presenter {
    private VerifyCodeContract.Model model;
    private VerifyCodeContract.View view;
    private Context context;

    public VerifyCodePresenter(VerifyCodeContract.View view) {
        this.view = view;
        this.model = new InspectionModel();
        context = TrackerApplication.getInstance();
    }

    @Override
    public void submitVerifyCode(String email, String phone, String code, String type) {
        DataReceiver dataReceiver = new DataReceiver() {
            @Override
            public void onDataLoaded(DataModel dataModel) {
                if (dataModel.getState().equals("200")) {
                    view.onVerifySuccess();
                } else {
                    // Codes 10000403 and 10000503 both show account_already_register, so the view
                    // cannot tell them apart.
                    if (dataModel.getError_code().equals("10000403")) {
                        view.showVerifyCodeError(context.getString(R.string.account_already_register));
                    } else if (dataModel.getError_code().equals("10000501")) {
                        // 10000501 shows verificase_error, while 10000502 shows
                        // verificase_failure.
                        view.showVerifyCodeError(context.getString(R.string.verificase_error));
                    } else if (dataModel.getError_code().equals("10000502")) {
                        view.showVerifyCodeError(context.getString(R.string.verificase_failure));
                    } else if (dataModel.getError_code().equals("10000503")) {
                        view.showVerifyCodeError(context.getString(R.string.account_already_register));
                    } else if (dataModel.getError_code().equals("10000504")) {
                        // 10000504 shows account_no_register and 10000505 shows
                        // input_account_error.
                        view.showVerifyCodeError(context.getString(R.string.account_no_register));
                    } else if (dataModel.getError_code().equals("10000505")) {
                        view.showVerifyCodeError(context.getString(R.string.input_account_error));
                    } else if (dataModel.getError_code().equals("10000506")) {
                        // 10000506, 10000507 and any unlisted code all end at
                        // register_verify_failed, so dropping these two branches would not change
                        // the result.
                        view.showVerifyCodeError(context.getString(R.string.register_verify_failed));
                    } else if (dataModel.getError_code().equals("10000507")) {
                        view.showVerifyCodeError(context.getString(R.string.register_verify_failed));
                    } else {
                        view.showVerifyCodeError(context.getString(R.string.register_verify_failed));
                    }
                }
            }
        };
        // The callback is created per call, so each request reports only its own reply.
        model.verifyCode(dataReceiver, email, phone, code, type);
    }
}
