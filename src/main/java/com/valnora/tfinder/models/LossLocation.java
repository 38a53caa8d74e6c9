/*
 * Holds one recorded loss event for a device: a macAddress like the one BindDevice carries, a loss
 * time, a coordinate pair and a separate temporary loss time. It is a plain mutable bean with
 * unchecked accessors and no toString override, so printing it gives the default class-and-hash
 * form from Object.
 */
package com.valnora.tfinder.models;

/**
 * 丢失位置信息
 */
public class LossLocation {
    /**
     * Null until assigned, while lossDate, tempLossDate and both coordinates default to 0.
     */
    private Long id;

    /**
     * 丢失设备的macAddress
     */
    private String macAddress;

    /**
     * 丢失时间
     */
    private long lossDate;

    /**
     * 丢失经度
     */
    private double lossLong;

    /**
     * 丢失纬度
     */
    private double lossLati;

    /**
     * 临时丢失时间
     */
    private long tempLossDate;

    public LossLocation() {
    }

    /**
     * Assigns each argument unchanged; lossDate and tempLossDate are held apart, so setting one
     * never updates the other.
     */
    public LossLocation(Long id, String macAddress, long lossDate, double lossLong,
            double lossLati, long tempLossDate) {
        this.id = id;
        this.macAddress = macAddress;
        this.lossDate = lossDate;
        this.lossLong = lossLong;
        this.lossLati = lossLati;
        this.tempLossDate = tempLossDate;
    }

    public Long getId() {
        return this.id;
    }

    public long getLossDate() {
        return this.lossDate;
    }

    public double getLossLati() {
        return this.lossLati;
    }

    public double getLossLong() {
        return this.lossLong;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public long getTempLossDate() {
        return this.tempLossDate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLossDate(long lossDate) {
        this.lossDate = lossDate;
    }

    public void setLossLati(double lossLati) {
        this.lossLati = lossLati;
    }

    public void setLossLong(double lossLong) {
        this.lossLong = lossLong;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setTempLossDate(long tempLossDate) {
        this.tempLossDate = tempLossDate;
    }
}
