/*
 * Requests sync information for a set of contact identifiers and forwards qualifying replies to
 * the view. The model performs the request. The callback drops session-expired replies and passes
 * on a reply whose state is "200" or whose error code is 10000612 or 10000613. Every other reply
 * is ignored without telling the view.
 */
package com.valnora.tfinder.presenter;

import com.valnora.tfinder.app.SessionExpiryHandler;
import com.valnora.tfinder.callback.SyncInfoCallback;
import com.valnora.tfinder.contract.SyncInfoContract;
import com.valnora.tfinder.model.SyncInfoModel;
import com.valnora.tfinder.network.models.SyncDeviceInfo;

public class SyncInfoPresenter extends SessionExpiryHandler implements SyncInfoContract.Presenter {
    private SyncInfoContract.View view;
    private SyncInfoContract.Model model;

    public SyncInfoPresenter(SyncInfoContract.View view) {
        this.view = view;
        this.model = new SyncInfoModel();
    }

    @Override
    public void requestSyncInfo(String email, String mobilePhone, String qq, String
            wechat, String twitter, String facebook) {
        model.getSyncInfo(new SyncInfoCallback() {
            @Override
            public void onSyncInfo(SyncDeviceInfo syncDeviceInfo) {
                if (handleSessionExpired(syncDeviceInfo.getError_code())) {
                    return;
                }
                // Codes 10000612 and 10000613 are forwarded like a success, leaving the view to
                // read the reply itself.
                if (syncDeviceInfo.getState().equals("200") ||
                        "10000612".equals(syncDeviceInfo.getError_code()) ||
                        "10000613".equals(syncDeviceInfo.getError_code())) {
                    view.onSyncInfoReceived(syncDeviceInfo);
                }
            }
        }, email, mobilePhone, qq, wechat, twitter, facebook);
    }
}
