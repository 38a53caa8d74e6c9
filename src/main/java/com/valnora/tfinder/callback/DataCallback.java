/*
 * Single-method listener that is handed a DataModel through onDataReceived.
 */
package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

public interface DataCallback {
    void onDataReceived(DataModel data);
}
