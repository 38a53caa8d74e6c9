/*
 * Requests device info from ApiClient.syncDeviceInfo, using an email, a mobile phone and four
 * third-party ids, and hands each reply to SyncInfoCallback.onSyncInfo.
 */
package com.valnora.tfinder.model;

import com.valnora.tfinder.callback.SyncInfoCallback;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.SyncInfoContract;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.network.ErrorHandlingSubscriber;
import com.valnora.tfinder.network.ExceptionHandle;
import com.valnora.tfinder.network.models.SyncDeviceInfo;
import com.valnora.tfinder.utils.LogUtils;

public class SyncInfoModel implements SyncInfoContract.Model {
    @Override
    public void getSyncInfo(final SyncInfoCallback dataCallback, String email, String mobilePhone, String qq, String wechat, String twitter,String facebook) {
        // Uses the application instance itself as the context.
        ErrorHandlingSubscriber<SyncDeviceInfo> errorHandlingSubscriber=new ErrorHandlingSubscriber<SyncDeviceInfo>(TrackerApplication.getInstance()) {
            @Override
            public void onCompleted() {

            }

            // Left empty; the callback hears nothing on failure.
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

            }

            @Override
            public void onNext(SyncDeviceInfo syncDeviceInfo) {
                // The whole reply's toString is logged at error level before it is passed on.
                LogUtils.e("eeeeeeeee",syncDeviceInfo.toString());
                dataCallback.onSyncInfo(syncDeviceInfo);
            }
        };
        // Arguments go out in the method's own order.
        ApiClient.getInstance().syncDeviceInfo(errorHandlingSubscriber,email,mobilePhone,qq,wechat,twitter,facebook);
    }
}
