/*
 * Runs password login and third-party login through LoginModel, with both sharing one
 * SyncCallback. The thirdLogin field, set by whichever submit method ran last, tells that callback
 * which reply rules to apply. Login replies pass the session-expiry check first. Device-sync
 * replies are forwarded only on state 200 or codes 10000612 and 10000613.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.SessionExpiryHandler;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.callback.SyncCallback;
import com.valnora.tfinder.contract.LoginContract;
import com.valnora.tfinder.model.LoginModel;
import com.valnora.tfinder.network.models.LoginMode;
import com.valnora.tfinder.network.models.SyncDeviceInfo;

import java.util.HashMap;

public class LoginPresenter extends SessionExpiryHandler implements LoginContract.Presenter {
    private LoginContract.View view;
    private LoginContract.Model model;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
        this.model = new LoginModel();
    }

    /**
     * Read when a reply arrives, not captured per request, so each submit sets it before calling
     * the model.
     */
    private boolean thirdLogin = false;

    @Override
    public void submitThirdLogin(String uid, String token, String type, String tokenSecret) {
        thirdLogin = true;
        model.thirdLogin(loginCallback, uid, token, type, tokenSecret);
    }

    @Override
    public void submitLogin(HashMap<String, String> requestBody, String password) {
        thirdLogin = false;
        model.login(loginCallback, requestBody, password);
    }

    /**
     * Created by a field initializer before the constructor body runs; it reads view only when a
     * reply arrives, by which point view is assigned.
     */
    private SyncCallback loginCallback=new SyncCallback() {
        @Override
        public void onLoginFailed() {
            // Passes null to showError when the request fails, so the view must accept null.
            view.showError(null);
        }
        @Override
        public void onLoginReply(LoginMode loginMode) {
            if (handleSessionExpired(loginMode.getError_code())) return;

            if (!thirdLogin){
                if (loginMode.getState().equals("200")){
                    view.onLoginSuccess(loginMode,false);
                }else {
                    // Password failures map 10000203 to password_error and 10000201 to
                    // accountnotexist; any other code shows login_failed.
                    if (loginMode.getError_code().equals("10000203")){
                        view.showError(TrackerApplication.getInstance().getString(R.string.password_error));
                    }else if (loginMode.getError_code().equals("10000201")){
                        view.showError(TrackerApplication.getInstance().getString(R.string.accountnotexist));
                    }else {
                        view.showError(TrackerApplication.getInstance().getString(R.string.login_failed));
                    }
                }
            }else{
                if (loginMode.getState().equals("200")){
                    view.onLoginSuccess(loginMode,true);
                } else if (loginMode.getState().equals("201") && "10000201".equals(loginMode.getError_code())){
                    view.onNeedRegister();
                } else {
                    view.showError(TrackerApplication.getInstance().getString(R.string.login_failed));
                }
            }
        }

        @Override
        public void onSyncDeviceInfo(SyncDeviceInfo syncDeviceInfo) {
            // Any other reply is dropped with no view call, and this path runs no session-expiry
            // check.
            if (syncDeviceInfo.getState().equals("200")||"10000612".equals(syncDeviceInfo.getError_code())||"10000613".equals(syncDeviceInfo.getError_code())){
                view.onDeviceInfoReceived(syncDeviceInfo);
            }
        }
    };
}
