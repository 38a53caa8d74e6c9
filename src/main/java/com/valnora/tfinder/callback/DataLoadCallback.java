/*
 * Single-method listener that receives a DataModel through onDataLoaded.
 */
package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

public interface DataLoadCallback {

    void onDataLoaded(DataModel data);
}
