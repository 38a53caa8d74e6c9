/*
 * Groups three listeners: the outer one and ResponseCallback each take a DataModel, while
 * ThirdRegisterCallback receives a ThirdRegisterModel.
 */
package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;
import com.valnora.tfinder.network.models.ThirdRegisterModel;

public interface ThirdPartyCallback {
    void onResponse(DataModel data);

    interface ThirdRegisterCallback {
        void onThirdRegistered(ThirdRegisterModel data);
    }

    interface ResponseCallback {
        void onResponse(DataModel data);
    }
}
