package com.valnora.mttrackit;

/**
 * A value holder, not a Throwable; it is passed to callbacks and never thrown.
 */
public class TrackerException {
    private int errorCode;
    private String msg;

    /**
     * Instances are created only within this package.
     */
    TrackerException(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    /**
     * 返回error code
     *
     * @return 返回int类型的error code
     */
    public int getErrorCode() {
        return this.errorCode;
    }


    /**
     * 返回error msg
     *
     * @return 返回String类型的error msg
     */
    public String getMsg() {
        return this.msg;
    }
}
