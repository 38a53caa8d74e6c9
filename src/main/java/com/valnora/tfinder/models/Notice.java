/*
 * Carries a problem count alongside four status flags for Bluetooth, connection, GPS and voice.
 */
package com.valnora.tfinder.models;

/**
 * Declares no constructor, so the implicit one leaves problemNum at 0 and every flag false.
 */
public class Notice {
    private int problemNum;
    private boolean bluetooth;
    private boolean connected;
    private boolean isGpsOpen;
    private boolean voice;

    public int getProblemNum() {
        return problemNum;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isGpsOpen() {
        return isGpsOpen;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setGpsOpen(boolean gpsOpen) {
        isGpsOpen = gpsOpen;
    }

    /**
     * Stored as passed and never derived from the four flags, so it changes only through this
     * setter.
     */
    public void setProblemNum(int problemNum) {
        this.problemNum = problemNum;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }
}
