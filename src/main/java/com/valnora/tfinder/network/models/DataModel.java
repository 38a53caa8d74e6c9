/*
 * Carries the outcome of 16 of the 22 AccountService calls as three strings, each null until set.
 */
package com.valnora.tfinder.network.models;

public class DataModel {
    private String errmsg;
    private String state;
    private String error_code;

    public String getErrmsg() {
        return errmsg;
    }

    public String getError_code() {
        return error_code;
    }

    public String getState() {
        return state;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Quotes every value, so a null prints as 'null'. With only state set to "1", the result
        // is DataModel{errmsg='null', state='1', error_code='null'}.
        return "DataModel{" +
                "errmsg='" + errmsg + '\'' +
                ", state='" + state + '\'' +
                ", error_code='" + error_code + '\'' +
                '}';
    }
}
