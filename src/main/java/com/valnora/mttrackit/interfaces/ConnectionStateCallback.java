package com.valnora.mttrackit.interfaces;

import com.valnora.mttrackit.TrackerException;

public interface ConnectionStateCallback {
    /**
     * connected is true once the tracker has accepted the password; when false, error says why.
     */
    void onUpdateConnectionState(boolean connected, TrackerException error);
}
