/*
 * Holds a login reply, as returned by login, loginBlocking and both third-party login calls. It
 * has the same state, errmsg and error_code outcome fields as DataModel, plus the session token,
 * account, contact details, third-party identifiers and avatar. It is a plain bean: each getter
 * and setter reads or writes one field with no checks.
 */
package com.valnora.tfinder.network.models;

public class LoginMode {
    private String state;
    /**
     * Unlike password and the four third-party ids, this and the other fields have no initializer
     * and stay null until set.
     */
    private String sessiontoken;
    private String account;
    private String phone;
    /**
     * Starts as "0" rather than null, so getPassword returns "0" on an object whose password was
     * never set.
     */
    private String password = "0";
    private String email;
    /**
     * The four third-party ids start as empty strings. A setter can still store null, so a test
     * for an unlinked id must check for both "" and null.
     */
    private String wechatId = "";
    private String facebookId = "";
    private String qqId = "";
    private String twitterId = "";
    private String avatar;
    private String userid;
    private String bindpwd;
    private String error_code;
    private String errmsg;

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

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

    public String getFacebookId() {
        return facebookId;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getQqId() {
        return qqId;
    }

    public String getSessiontoken() {
        return sessiontoken;
    }

    public String getState() {
        return state;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getUserid() {
        return userid;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public void setSessiontoken(String sessiontoken) {
        this.sessiontoken = sessiontoken;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }
}
