package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

/**
 * Listener notified with the DataModel after data is updated.
 */
public interface StatusCallback {
    void onDataUpdated(DataModel data);
}
