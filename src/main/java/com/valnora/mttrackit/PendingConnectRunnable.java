package com.valnora.mttrackit;

import android.util.Log;

// Connects the tracker at the head of the pending queue
class PendingConnectRunnable implements Runnable {
    MTTracker tracker;
    MTTrackerManager manager;

    @Override
    public void run() {
        manager.connectTracker(manager.pendingTrackers.peek());
        Log.e("onScanResult", "connectDevice " + tracker.getMacAddress());

    }
}
