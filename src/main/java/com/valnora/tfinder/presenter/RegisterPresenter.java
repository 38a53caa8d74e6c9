/*
 * Drives email code requests, account registration and third-party registration through
 * RegisterModel, building a new callback for each call. Only the third-party path runs the
 * session-expiry check. The email-code and third-party paths map codes to localized text, while
 * plain registration passes the raw error code to onRegisterError. submitThirdRegister and
 * submitRegister are not part of RegisterContract.Presenter, so callers need a RegisterPresenter
 * reference to reach them.
 */
package com.valnora.tfinder.presenter;

import android.content.Context;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.SessionExpiryHandler;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.callback.ThirdPartyCallback;
import com.valnora.tfinder.contract.RegisterContract;
import com.valnora.tfinder.model.RegisterModel;
import com.valnora.tfinder.network.models.DataModel;
import com.valnora.tfinder.network.models.ThirdRegisterModel;

import java.util.HashMap;

public class RegisterPresenter extends SessionExpiryHandler implements RegisterContract.Presenter {
    private RegisterContract.Model model;
    private RegisterContract.View view;
    /**
     * Taken once from TrackerApplication in the constructor and used only to look up localized
     * strings.
     */
    private Context context;

    public RegisterPresenter(RegisterContract.View view) {
        this.view = view;
        model = new RegisterModel();
        context = TrackerApplication.getInstance();
    }

    @Override
    public void sendEmailCode(String email, String language) {
        ThirdPartyCallback.ResponseCallback listener = new ThirdPartyCallback.ResponseCallback() {
            @Override
            public void onResponse(DataModel dataModel) {
                if (dataModel.getState().equals("200")) {
                    view.onCodeSent();
                } else {
                    // Code 10000402 shows today_send_nums_limit and 10000403 shows
                    // account_already_register; any other failure shows send_code_failure.
                    if (dataModel.getError_code().equals("10000402")){
                        view.showError(context.getString(R.string.today_send_nums_limit));
                    }else if (dataModel.getError_code().equals("10000403")) {
                        view.showError(context.getString(R.string.account_already_register));
                    } else {
                        view.showError(context.getString(R.string.send_code_failure));
                    }
                }
            }
        };
        model.getIdentifyEmailNum(listener, email, language);
    }

    public void submitThirdRegister(String uid, String token, String type, String email, String password, String code, String tokenSecret) {
        ThirdPartyCallback.ThirdRegisterCallback thirdRegisterCallback = new ThirdPartyCallback.ThirdRegisterCallback() {
            @Override
            public void onThirdRegistered(ThirdRegisterModel callbackModel) {
                if (handleSessionExpired(callbackModel.getError_code())) return;

                if (callbackModel.getState().equals("200")) {
                    // On success the view receives the user id, session token and bindpwd straight
                    // from the reply.
                    view.onThirdRegisterSuccess(callbackModel.getUserid(), callbackModel.getSessiontoken(), callbackModel.getBindpwd());
                } else {
                    String errorCode = callbackModel.getError_code();
                    // Constant-first equals keeps a null error code from throwing. Codes 10000503,
                    // 10000508 and 10000501 each get their own string, and every other code, null
                    // included, shows third_register_error.
                    if ("10000503".equals(errorCode)) {
                        view.onThirdRegisterError(context.getString(R.string.third_register_account_register));
                    } else if ("10000508".equals(errorCode)) {
                        view.onThirdRegisterError(context.getString(R.string.third_register_already_bind));
                    } else if ("10000501".equals(errorCode)) {
                        view.onThirdRegisterError(context.getString(R.string.third_register_code_error));
                    } else {
                        view.onThirdRegisterError(context.getString(R.string.third_register_error));
                    }
                }
            }
        };
        model.thirdRegister(thirdRegisterCallback, uid, token, type, email, password, code, tokenSecret);
    }

    public void submitRegister(HashMap<String, String> params, String password, String code, String thirdType, String thirdId) {
        ThirdPartyCallback thirdPartyCallback = new ThirdPartyCallback() {
            @Override
            public void onResponse(DataModel dataModel) {
                if (dataModel.getState().equals("200")) {
                    view.onRegisterSuccess();
                } else {
                    // The raw error code, not localized text, reaches the view, so the view must
                    // turn it into a message.
                    view.onRegisterError(dataModel.getError_code());
                }
            }
        };
        // thirdType and thirdId go to the model unchanged, and this callback runs no
        // session-expiry check.
        model.register(thirdPartyCallback, params, password, code, thirdType, thirdId);
    }
}
