/*
 * Listener with one method, onDataLoaded, which is handed a DataModel.
 */
package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

public interface DataReceiver {
    void onDataLoaded(DataModel data);
}
