/*
 * Per-tracker listener that receives link state changes as ConnectionState values and updated
 * MTTracker objects.
 */
package com.valnora.mttrackit.interfaces;

import com.valnora.mttrackit.MTTracker;
import com.valnora.mttrackit.enums.ConnectionState;

public interface MTTrackerListener {
    /**
     * 实时更新tracker的连接状态
     *
     * @param connectionState DeviceLinkStatus
     */
    void onUpdateConnectionState(ConnectionState connectionState);

    void onUpdateTracker(MTTracker tracker);
}
