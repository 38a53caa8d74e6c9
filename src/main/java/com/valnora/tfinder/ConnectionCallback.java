/*
 * Declares two listener methods: one receives an updated MinewTracker, the other a new
 * ConnectionState.
 */
package com.valnora.tfinder;

import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.tfinder.tag.MinewTracker;

public interface ConnectionCallback {

    void onTrackerUpdated(MinewTracker tracker);

    void onConnectionStateChanged(ConnectionState connectionState);

}
