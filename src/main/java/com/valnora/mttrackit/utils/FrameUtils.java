package com.valnora.mttrackit.utils;

import org.json.JSONObject;

/**
 * Recognises tracker advertisements. The service data of a tracker frame is: UUID (2 bytes) and
 * frame type, as in TrackerConstans.FRAME_HEAD, one spare byte, battery % (byte 4), six spare
 * bytes, radio tx power level (byte 11), then optionally the model (byte 12).
 */
public class FrameUtils {

    /**
     * @return true if the record carries a tracker frame
     */
    public static boolean getFrameType(byte[] scanRecord) {
        JSONObject adv = Tools.decodeAdvData(scanRecord);
        return adv.optString("serviceData").startsWith(TrackerConstans.FRAME_HEAD);
    }
}
