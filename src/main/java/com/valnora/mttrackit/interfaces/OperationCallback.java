package com.valnora.mttrackit.interfaces;

import com.valnora.mttrackit.TrackerException;

public interface OperationCallback {
    /**
     * A boolean outcome delivered together with a TrackerException for the operation.
     */
    void onOperation(boolean b, TrackerException error);
}
