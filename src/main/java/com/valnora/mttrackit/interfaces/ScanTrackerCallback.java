/*
 * Receives scan results as a LinkedList of MTTracker objects.
 */
package com.valnora.mttrackit.interfaces;

import com.valnora.mttrackit.MTTracker;

import java.util.LinkedList;

public interface ScanTrackerCallback {
    void onScannedTracker(LinkedList<MTTracker> mtTrackerlist);
}
