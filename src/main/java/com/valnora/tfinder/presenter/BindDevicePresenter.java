/*
 * Sends a tracker bind request through BindDeviceModel and turns the reply into one View call. The
 * session-expiry check runs first, and a reply with state 200 or error code 10000804 counts as
 * bound. Codes 10000825 and 10000826 carry an account inside the server message; it is masked and
 * shown with the mac in the bindtips text. Any other failure shows bind_failure.
 */
package com.valnora.tfinder.presenter;

import android.content.Context;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.SessionExpiryHandler;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.callback.DataCallback;
import com.valnora.tfinder.contract.BindDeviceContract;
import com.valnora.tfinder.model.BindDeviceModel;
import com.valnora.tfinder.network.models.DataModel;

public class BindDevicePresenter extends SessionExpiryHandler implements BindDeviceContract.Presenter {
    private BindDeviceContract.View view;
    private BindDeviceContract.Model model;

    public BindDevicePresenter(BindDeviceContract.View view) {
        this.view = view;
        this.model = new BindDeviceModel();
    }

    @Override
    public void requestBindDevice(String sessionToken, String mac, String musicType, String musicTime, int remind, int lossMode, String nickname, String deviceRing,String firmwareVersion) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onDataReceived(DataModel dataModel) {
                // When handleSessionExpired returns true, nothing below runs and the view gets no
                // call.
                if (handleSessionExpired(dataModel.getError_code())) return;

                // Code 10000804 is handled exactly like success, so the view cannot tell the two
                // apart.
                if (dataModel.getState().equals("200")||dataModel.getError_code().equals("10000804")) {
                    view.onBindSuccess();
                } else {
                    // The application context is used only to look up localized strings.
                    Context context = TrackerApplication.getInstance();
                    if (dataModel.getError_code().equals("10000825")) {
                        // Strip Chinese characters from the message and mask the account it names
                        String data = dataModel.getErrmsg();
                        // The class covers CJK ideographs U+4E00 to U+9FA5; all other characters
                        // in the message are kept.
                        String regex = "[\\u4e00-\\u9fa5]";
                        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
                        java.util.regex.Matcher matcher = pattern.matcher(data);
                        String errmsg = matcher.replaceAll("").trim();
                        int index = errmsg.indexOf("@");
                        if (index > 3) {
                            index = index - 2;
                        }
                        String phone = errmsg.substring(0, 3) + "****" + errmsg.substring(index);
                        // bindtips takes the tracker's mac first and the masked account second.
                        view.showBindError(String.format(context.getString(R.string.bindtips), mac, phone));
                    } else if (dataModel.getError_code().equals("10000826")) {
                        String data = dataModel.getErrmsg();
                        String regex = "[\\u4e00-\\u9fa5]";
                        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
                        java.util.regex.Matcher matcher = pattern.matcher(data);
                        String errmsg = matcher.replaceAll("").trim();
                        // Keeps the first and last three characters, so "13812345678" becomes
                        // "138****678".
                        String phone = errmsg.substring(0, 3) + "****" + errmsg.substring(errmsg.length() - 3);
                        view.showBindError(String.format(context.getString(R.string.bindtips), mac, phone));
                    } else {
                        view.showBindError(context.getString(R.string.bind_failure));
                    }
                }
            }
        };
        // The callback is built fresh for each call and captures this call's mac for the error
        // text.
        model.bindDevice(dataCallback, sessionToken, mac, musicType, musicTime, remind, lossMode, nickname, deviceRing,firmwareVersion);
    }
}
