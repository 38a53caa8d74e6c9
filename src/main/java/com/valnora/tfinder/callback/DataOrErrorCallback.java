/*
 * Listener with two outcomes: a DataModel on success or a Throwable on error.
 */
package com.valnora.tfinder.callback;

import com.valnora.tfinder.network.models.DataModel;

public interface DataOrErrorCallback {
    void onSuccess(DataModel data);
    void onError(Throwable error);
}
