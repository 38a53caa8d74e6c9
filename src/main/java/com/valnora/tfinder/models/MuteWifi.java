/*
 * Holds one Wi-Fi network saved for mute mode: its owner, SSID, alias, a numeric category label
 * and an update time. It carries data only, with unchecked getters and setters and no equals or
 * hashCode, so two instances with the same SSID are still distinct objects.
 */
package com.valnora.tfinder.models;

/**
 * 静音模式的WIFI信息
 */
public class MuteWifi {
    private Long id;

    /**
     * 该muteWifi属于哪个用户的
     */
    private String userId;

    /**
     * 静音模式的WIFI名称
     */
    private String ssid;

    /**
     * WIFI的别名
     */
    private String name;

    /**
     * 当前WiFi属于哪类
     */
    private int label;

    /**
     * WiFi的更新时间
     */
    private long updateTime;

    public MuteWifi() {
    }

    /**
     * Copies the arguments as given; here updateTime is a long, whereas BindDevice and User keep
     * their updateTime as a String.
     */
    public MuteWifi(Long id, String userId, String ssid, String name, int label,
                    long updateTime) {
        this.id = id;
        this.userId = userId;
        this.ssid = ssid;
        this.name = name;
        this.label = label;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return this.id;
    }

    public int getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    public String getSsid() {
        return this.ssid;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
