package com.valnora.mttrackit.utils;

import java.util.UUID;

/**
 * GATT layout and keys of the tracker. The communication service and characteristic, the
 * advertising frame head and sKeyDataBytes are this library's own values; the other UUIDs are the
 * standard ones their names stand for.
 */
public class TrackerConstans {

    /** Encrypted key exchange, commands (write) and replies (notify) all use this one characteristic. */
    public static final UUID COMMUI_SERVICE_UUID = UUID.fromString("6e7a0001-3c1f-4d52-9b0e-5a4c2f8d1b60");
    public static final UUID COMMUI_CHARACTER_UUID = UUID.fromString("6e7a0002-3c1f-4d52-9b0e-5a4c2f8d1b60");

    /** Client Characteristic Configuration descriptor. */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Device Information service and its Firmware Revision String. */
    public static final UUID firmwareVersionService = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID firmwareVersionCharact = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /** Eddystone configuration service and its Radio Tx Power characteristic (one int8, dBm). */
    public static final UUID ES_CONFIGURATION_SERVICE_UUID = UUID.fromString("a3c87500-8ed3-4bdf-8a39-a01bebede295");
    public static final UUID CHAR_RADIO_TX_POWER = UUID.fromString("a3c87504-8ed3-4bdf-8a39-a01bebede295");

    /** AES-128 key shared by app and tracker for the key exchange. */
    public static final byte[] sKeyDataBytes = {
            0x4b, 0x19, (byte) 0xd2, 0x70, (byte) 0x8e, 0x35, 0x61, (byte) 0xc4,
            0x0f, (byte) 0xa7, 0x52, 0x2d, (byte) 0xe9, 0x13, (byte) 0xb8, 0x46};

    /**
     * Start of a tracker's advertised service data, as Tools.decodeAdvData gives it in hex: the
     * 16-bit service UUID 0xFFE0 (little-endian), then frame type 0xA1.
     */
    public static final String FRAME_HEAD = "e0ffa1";
}
