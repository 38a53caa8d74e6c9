/*
 * Single callback, onFinished, that takes no arguments and returns no result.
 */
package com.valnora.tfinder.callback;

public interface ActionCallback {
    void onFinished();
}
