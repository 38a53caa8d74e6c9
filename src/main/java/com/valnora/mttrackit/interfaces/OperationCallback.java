package com.valnora.mttrackit.interfaces;

import com.valnora.mttrackit.TrackerException;

public interface OperationCallback {
    /**
     * success tells whether the tracker carried out the operation; a failure comes with a
     * TrackerException or with null.
     */
    void onOperation(boolean success, TrackerException error);
}
