/*
 * Two listeners, the outer one and the nested ConfigItemCallback, each receiving a DataModel.
 */
package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

public interface ConfigCallback {

    void onResult(DataModel data);

    interface ConfigItemCallback {
        void onItemResult(DataModel data);
    }
}
