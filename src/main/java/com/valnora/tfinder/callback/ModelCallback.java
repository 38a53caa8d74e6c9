package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

/**
 * Listener notified with the DataModel whenever data changes.
 */
public interface ModelCallback {

    void onDataChanged(DataModel data);
}
