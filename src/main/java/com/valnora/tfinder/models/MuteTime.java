/*
 * Holds one quiet period for a user as a mutable entity that MuteTimeDao writes to and reads from
 * the MUTE_TIME table, and that can pass between screens as a Parcelable; the parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.valnora.tfinder.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 免打扰时段
 */
public class MuteTime implements Parcelable {
    /**
     * Null until the period is inserted; MuteTimeDao.updateKeyAfterInsert then stores the row id
     * here, and hasKey stays false while it is null.
     */
    private Long id;

    /**
     * 该时段属于哪个用户的
     */
    private String userId;

    /**
     * 时段名称
     */
    private String name;

    /**
     * 重复的星期, 按位存储 (127: 每天)
     */
    private int repeat;

    /**
     * 开始时间, 格式 HH:mm
     */
    private String startTime;

    /**
     * 结束时间, 格式 HH:mm
     */
    private String endTime;

    public MuteTime() {
    }

    /**
     * Argument order matches the table's column order, which MuteTimeDao.readEntity relies on when
     * it builds entities from a cursor.
     */
    public MuteTime(Long id, String userId, String name, int repeat, String startTime,
                    String endTime) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.repeat = repeat;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The id travels with the parcel, so an edited copy still updates its own row.
     */
    protected MuteTime(Parcel in) {
        // Reads in the order writeToParcel writes: id, userId, name, repeat, startTime, endTime;
        // changing one side alone shifts every later field.
        this((Long) in.readValue(Long.class.getClassLoader()), in.readString(), in.readString(),
                in.readInt(), in.readString(), in.readString());
    }

    public static final Creator<MuteTime> CREATOR = new Creator<MuteTime>() {
        @Override
        public MuteTime createFromParcel(Parcel in) {
            return new MuteTime(in);
        }

        @Override
        public MuteTime[] newArray(int size) {
            return new MuteTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, unlike writeLong, also records a null id, so an unsaved period is still
        // unsaved after the round trip.
        dest.writeValue(id);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeInt(repeat);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    public Long getId() {
        return this.id;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getName() {
        return this.name;
    }

    public int getRepeat() {
        return this.repeat;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
