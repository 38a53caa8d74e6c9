/*
 * Holds the record of one bound device as a mutable bean: its owner, display name and image, the
 * time and coordinates where it was last marked lost, whether loss mode is on, and its sound and
 * reminder settings. Each field is reached through a paired getter and setter, and none of them
 * check or convert values, so there are no range rules in this class. An instance is either built
 * empty by the no-argument constructor and filled through setters, or built in one step by the
 * all-fields constructor.
 */
package com.valnora.tfinder.models;

/**
 * 已绑定设备信息
 */
public class BindDevice {
    /**
     * Boxed so it can stay null until assigned; the other numeric fields are primitives and start
     * at 0 or false instead.
     */
    private Long id;

    /**
     * 绑定设备的macAddress
     */
    private String macAddress;

    /**
     * 所属用户Id
     */
    private String userId;

    /**
     * 设备昵称
     */
    private String nickName;

    /**
     * 头像路径
     */
    private String headImg;

    /**
     * 丢失时间
     */
    private long lossDate;

    /**
     * 丢失位置经度
     */
    private double lossLong;

    /**
     * 丢失位置纬度
     */
    private double lossLati;

    /**
     * 目前的防丢状态
     */
    private boolean lossMode;

    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * 绑定时间
     */
    private long bindTime;

    /**
     * 目前设备对应播放的音乐种类
     */
    private int musicType = 1;

    /**
     * 目前设备播放的音乐播放时间
     */
    private int musicTime;

    /**
     * 是否提醒
     */
    private boolean isRemind;

    /**
     * 设备型号
     */
    private int trackerModel;

    /**
     * Leaves musicType at its initial value of 1 and every other field at its Java default: null
     * for id and the strings, 0 for the numbers, false for the flags.
     */
    public BindDevice() {
    }

    /**
     * Copies each argument straight into the field of the same name with no checks; unlike the
     * empty constructor, it replaces the default musicType of 1 with whatever is passed, so an
     * argument of 0 yields 0.
     */
    public BindDevice(Long id, String macAddress, String userId, String nickName,
            String headImg, long lossDate, double lossLong, double lossLati,
            boolean lossMode, String updateTime, long bindTime, int musicType,
            int musicTime, boolean isRemind, int trackerModel) {
        this.id = id;
        this.macAddress = macAddress;
        this.userId = userId;
        this.nickName = nickName;
        this.headImg = headImg;
        this.lossDate = lossDate;
        this.lossLong = lossLong;
        this.lossLati = lossLati;
        this.lossMode = lossMode;
        this.updateTime = updateTime;
        this.bindTime = bindTime;
        this.musicType = musicType;
        this.musicTime = musicTime;
        this.isRemind = isRemind;
        this.trackerModel = trackerModel;
    }

    public long getBindTime() {
        return this.bindTime;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Uses the get prefix rather than is for this boolean, following the field name isRemind.
     */
    public boolean getIsRemind() {
        return this.isRemind;
    }

    /**
     * Returned as a long, while updateTime in this class is a String, so the two time fields
     * cannot be compared or copied into each other directly.
     */
    public long getLossDate() {
        return this.lossDate;
    }

    public double getLossLati() {
        return this.lossLati;
    }

    public double getLossLong() {
        return this.lossLong;
    }

    public boolean getLossMode() {
        return this.lossMode;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getMusicTime() {
        return this.musicTime;
    }

    public int getMusicType() {
        return this.musicType;
    }

    public String getNickName() {
        return this.nickName;
    }

    public int getTrackerModel() {
        return this.trackerModel;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsRemind(boolean isRemind) {
        this.isRemind = isRemind;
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

    public void setLossMode(boolean lossMode) {
        this.lossMode = lossMode;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMusicTime(int musicTime) {
        this.musicTime = musicTime;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTrackerModel(int trackerModel) {
        this.trackerModel = trackerModel;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; string fields are wrapped in single quotes, so a
        // null string prints as 'null' inside quotes while a null id prints as bare null.
        return "BindDevice{" +
                "id=" + id +
                ", macAddress='" + macAddress + '\'' +
                ", userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headImg='" + headImg + '\'' +
                ", lossDate=" + lossDate +
                ", lossLong=" + lossLong +
                ", lossLati=" + lossLati +
                ", lossMode=" + lossMode +
                ", updateTime='" + updateTime + '\'' +
                ", bindTime=" + bindTime +
                ", musicType=" + musicType +
                ", musicTime=" + musicTime +
                ", isRemind=" + isRemind +
                ", trackerModel=" + trackerModel +
                '}';
    }
}
