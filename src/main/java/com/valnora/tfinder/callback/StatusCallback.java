package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

/**
 * Listener handed the server's DataModel reply.
 */
public interface StatusCallback {
    void onResult(DataModel data);
}
