/*
 * Listener across all trackers: it receives the current list of bound trackers and each link
 * change, paired with the tracker it concerns.
 */
package com.valnora.mttrackit.interfaces;

import com.valnora.mttrackit.MTTracker;
import com.valnora.mttrackit.enums.ConnectionState;

import java.util.List;

public interface TrackerManagerListener {
    /**
     * 当前手机绑定的tracker, 实时返回
     */
    void onUpdateBindTrackers(List<MTTracker> bindTrackers);

    /**
     * tracker连接状态，实时返回
     */
    void onUpdateConnectionState(MTTracker tracker, ConnectionState connectionState);

}
