/*
 * Normalizes a tracker's mac, then sends its new settings through ModifyDeviceInfoModel. Replies
 * first pass the session-expiry check. State 200 reports success, code 10000603 shows syn_failed,
 * and every other code shows mac_not_bound. A request failure calls onModifyFailure with no
 * message.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.SessionExpiryHandler;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.callback.DataOrErrorCallback;
import com.valnora.tfinder.contract.ModifyDeviceInfoContract;
import com.valnora.tfinder.model.ModifyDeviceInfoModel;
import com.valnora.tfinder.network.models.DataModel;

public class ModifyDeviceInfoPresenter extends SessionExpiryHandler implements ModifyDeviceInfoContract.Presenter {
    private ModifyDeviceInfoContract.View view;
    private ModifyDeviceInfoContract.Model model;

    public ModifyDeviceInfoPresenter(ModifyDeviceInfoContract.View view) {
        this.view = view;
        this.model = new ModifyDeviceInfoModel();
    }

    @Override
    public void submitModifyInfo(String deviceRing, String musicType, String musicTime, int remind, int lossMode,String nickname, String mac) {
        // Colons are removed and letters lowercased, so "AA:BB:CC:11:22:33" is sent as
        // "aabbcc112233".
        mac = mac.replaceAll(":", "");
        mac = mac.toLowerCase();
        DataOrErrorCallback dataOrErrorCallback = new DataOrErrorCallback() {
            @Override
            public void onSuccess(DataModel dataModel) {
                if (handleSessionExpired(dataModel.getError_code())) return;

                if (dataModel.getState().equals("200")){
                    view.onModifySuccess();
                }else {
                    if (dataModel.getError_code().equals("10000603")){
                        view.showModifyInfoError(TrackerApplication.getInstance().getString(R.string.syn_failed));
                    }else {
                        view.showModifyInfoError(TrackerApplication.getInstance().getString(R.string.mac_not_bound));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable is dropped; the view only learns that the request failed.
                view.onModifyFailure();
            }
        };
        model.modifyInfoSetting(dataOrErrorCallback, deviceRing, musicType, musicTime, remind, lossMode,nickname, mac);
    }
}
