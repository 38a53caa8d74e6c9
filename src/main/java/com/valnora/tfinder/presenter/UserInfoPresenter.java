/*
 * Uploads the user's avatar and changes the user name through UserInfoModel, turning each reply
 * into a view callback. Both requests share one reply rule. An expired session is consumed by
 * SessionExpiryHandler, and state "200" is success. Other replies map error codes 10000901 and
 * 10000911 to their own localized messages, with a generic upload failure for the rest. Transport
 * failures arrive in onError, where they are logged and handed to the view unchanged.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.SessionExpiryHandler;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.callback.ErrorAwareCallback;
import com.valnora.tfinder.contract.UserProfileContract;
import com.valnora.tfinder.model.UserInfoModel;
import com.valnora.tfinder.network.models.DataModel;
import com.valnora.tfinder.utils.LogUtils;

import okhttp3.RequestBody;

public class UserInfoPresenter extends SessionExpiryHandler implements UserProfileContract.Presenter {

    private UserProfileContract.View view;
    private UserProfileContract.Model model;

    public UserInfoPresenter(UserProfileContract.View view) {
        this.view = view;
        this.model = new UserInfoModel();
    }

    @Override
    public void uploadAvatar(RequestBody requestBody, String userName) {
        model.uploadImage(new ErrorAwareCallback() {
            @Override
            public void onSuccess(DataModel dataModel) {
                if (handleSessionExpired(dataModel.getError_code())) {
                    return;
                }
                if (dataModel.getState().equals("200")) {
                    view.onUploadSuccess();
                } else {
                    // Text comes from TrackerApplication's resources because the presenter holds
                    // no Context of its own.
                    if (dataModel.getError_code().equals("10000901")) {
                        view.showError(TrackerApplication.getInstance().getString(R.string
                                .pic_upload_failure));
                    } else if (dataModel.getError_code().equals("10000911")) {
                        view.showError(TrackerApplication.getInstance().getString(R.string
                                .nick_name_set_failure));
                    } else {
                        view.showError(TrackerApplication.getInstance().getString(R.string
                                .upload_failure));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("uploadImageError", "e: " + e.getMessage());
                view.onRequestError(e);
            }

        }, requestBody, userName);
    }

    @Override
    public void submitUserName(String userName) {
        model.modifyUserName(new ErrorAwareCallback() {
            @Override
            public void onSuccess(DataModel dataModel) {
                if (handleSessionExpired(dataModel.getError_code())) {
                    return;
                }
                if (dataModel.getState().equals("200")) {
                    view.onModifySuccess();
                } else {
                    // Uses the same code-to-message mapping as uploadAvatar, so code 10000901
                    // yields the picture upload message here too.
                    if (dataModel.getError_code().equals("10000901")) {
                        view.showError(TrackerApplication.getInstance().getString(R.string
                                .pic_upload_failure));
                    } else if (dataModel.getError_code().equals("10000911")) {
                        view.showError(TrackerApplication.getInstance().getString(R.string
                                .nick_name_set_failure));
                    } else {
                        view.showError(TrackerApplication.getInstance().getString(R.string
                                .upload_failure));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Logged under the same tag as avatar upload failures, so log entries from the two
                // requests look alike.
                LogUtils.e("uploadImageError", "e: " + e.getMessage());
                view.onRequestError(e);
            }

        }, userName);
    }
}
