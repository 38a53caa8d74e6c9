/*
 * Declares three listener methods: two receive lists of MinewTracker objects, scanned or updated,
 * and one a ConnectionState change.
 */
package com.valnora.tfinder;

import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.tfinder.tag.MinewTracker;

import java.util.List;

public interface TrackerScanCallback {

    void onTrackersScanned(List<MinewTracker> trackers);

    void onTrackersUpdated(List<MinewTracker> trackers);

    void onConnectionStateChanged(ConnectionState state);

}
