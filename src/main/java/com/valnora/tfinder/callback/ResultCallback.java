package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

/**
 * Listener handed the server's DataModel reply.
 */
public interface ResultCallback {
    void onResult(DataModel data);
}
