package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

/**
 * Listener handed the server's DataModel reply.
 */
public interface ModelCallback {

    void onResult(DataModel data);
}
