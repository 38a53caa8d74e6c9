package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

/**
 * Listener notified with the DataModel after it is saved.
 */
public interface ResultCallback {
    void onDataSaved(DataModel data);
}
