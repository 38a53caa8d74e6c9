package com.valnora.mttrackit.interfaces;

import com.valnora.mttrackit.TrackerException;

public interface ConnectionStateCallback {
    /**
     * A boolean outcome delivered together with a TrackerException.
     */
    void onUpdateConnectionState(boolean b, TrackerException error);
}
