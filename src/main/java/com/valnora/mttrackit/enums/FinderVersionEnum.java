package com.valnora.mttrackit.enums;

/**
 * Tracker firmware versions the library knows. The name is the Firmware Revision String the
 * tracker reports; the code only orders the versions. Names and codes are this library's own
 * values.
 */
public enum FinderVersionEnum {
    VERSION_NONE("", 0),
    VERSION1_0_71("1.0.71", 71),
    VERSION1_0_72("1.0.72", 72),
    VERSION1_0_73("1.0.73", 73);

    private final String versionName;
    private final int versionCode;

    FinderVersionEnum(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
