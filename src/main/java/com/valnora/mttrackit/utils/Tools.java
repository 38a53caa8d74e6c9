package com.valnora.mttrackit.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tools {

    private static final SecureRandom random = new SecureRandom();

    /**
     * Builds one 16-byte command frame: 0, the length of code and params, the code, the params,
     * then random fill. params may hold at most 13 bytes.
     */
    public static byte[] getWriteData(byte code, byte[] params) {
        byte[] data = ranDomBytes(16);
        data[0] = 0;
        data[1] = (byte) (params.length + 1);
        data[2] = code;
        System.arraycopy(params, 0, data, 3, params.length);
        return data;
    }

    public static byte[] ranDomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    /** "AABB" gives {0xAA, 0xBB}. */
    public static byte[] hexStringToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] byteMerger(byte[] a, byte[] b) {
        byte[] merged = new byte[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }

    /** Two lower-case hex digits per byte, no separators. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Walks the advertising structures (length, type, data) of a scan record. The service data
     * (type 0x16, 16-bit UUID first) goes to "serviceData" as hex. Never returns null; parsing
     * stops at a zero length or a structure that runs past the end.
     */
    public static JSONObject decodeAdvData(byte[] scanRecord) {
        JSONObject json = new JSONObject();
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            if (scanRecord[i + 1] == 0x16) {
                byte[] data = new byte[length - 1];
                System.arraycopy(scanRecord, i + 2, data, 0, data.length);
                try {
                    json.put("serviceData", bytesToHexString(data));
                } catch (JSONException e) {
                }
            }
            i += length + 1;
        }
        return json;
    }

    /**
     * Distance in metres from RSSI by the log-distance path loss model, taking -59 dBm at 1 m and
     * a path loss exponent of 2.
     */
    public static double calculateAccuracy(int rssi) {
        return Math.pow(10, (-59 - rssi) / 20.0);
    }
}
