/*
 * Holds the reply to registerThirdParty: the state, errmsg and error_code outcome fields shared
 * with DataModel, plus the session token and the phone, email, userid and bindpwd values. Its
 * fields are a subset of LoginMode's, but none has an initializer, so every getter returns null
 * until its setter runs.
 */
package com.valnora.tfinder.network.models;

public class ThirdRegisterModel {
    private String state;
    /**
     * ThirdRegisterModel is a separate class from LoginMode, so a value of one type cannot be
     * passed where the other is expected without copying the fields across.
     */
    private String sessiontoken;
    private String phone;
    private String email;
    private String userid;
    private String bindpwd;
    private String error_code;
    private String errmsg;

    public String getBindpwd() {
        return bindpwd;
    }

    public String getEmail() {
        return email;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getError_code() {
        return error_code;
    }

    public String getPhone() {
        return phone;
    }

    public String getSessiontoken() {
        return sessiontoken;
    }

    public String getState() {
        return state;
    }

    public String getUserid() {
        return userid;
    }

    public void setBindpwd(String bindpwd) {
        this.bindpwd = bindpwd;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSessiontoken(String sessiontoken) {
        this.sessiontoken = sessiontoken;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
