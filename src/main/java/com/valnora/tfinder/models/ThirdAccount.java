/*
 * Holds, for one user, the linked sign-in data of four providers, QQ, WeChat, Facebook and
 * Twitter, each kept as a token, a uid and a secret token. It is a plain mutable bean: twelve
 * provider strings plus id and userId, each with a getter and setter that store and return the
 * value as given. Nothing ties the three values of one provider together, so a provider can be
 * partly filled, and there is no toString override.
 */
package com.valnora.tfinder.models;

/**
 * 绑定的第三方账号信息
 */
public class ThirdAccount {
    /**
     * Boxed so it can be null before assignment; every other field is a String and starts null.
     */
    private Long id;

    /**
     * 账号ID
     */
    private String userId;

    /**
     * 绑定第三方帐号数据
     */
    private String qqToken;

    /**
     * This and the provider fields below carry no doc comment; each of the four providers repeats
     * the token, uid and secret token pattern started by qqToken.
     */
    private String qqUid;

    private String qqSecretToken;

    private String wechatToken;

    private String wechatUid;

    private String wechatSecretToken;

    private String facebookToken;

    private String facebookUid;

    private String facebookSecretToken;

    private String twitterToken;

    private String twitterUid;

    private String twitterSecretToken;

    public ThirdAccount() {
    }

    /**
     * Takes the fourteen values in field order: id, userId, then the token, uid and secret token
     * of QQ, WeChat, Facebook and Twitter in turn; all are strings apart from id, so the compiler
     * cannot catch two swapped arguments.
     */
    public ThirdAccount(Long id, String userId, String qqToken, String qqUid,
                        String qqSecretToken, String wechatToken, String wechatUid,
                        String wechatSecretToken, String facebookToken, String facebookUid,
                        String facebookSecretToken, String twitterToken, String twitterUid,
                        String twitterSecretToken) {
        this.id = id;
        this.userId = userId;
        this.qqToken = qqToken;
        this.qqUid = qqUid;
        this.qqSecretToken = qqSecretToken;
        this.wechatToken = wechatToken;
        this.wechatUid = wechatUid;
        this.wechatSecretToken = wechatSecretToken;
        this.facebookToken = facebookToken;
        this.facebookUid = facebookUid;
        this.facebookSecretToken = facebookSecretToken;
        this.twitterToken = twitterToken;
        this.twitterUid = twitterUid;
        this.twitterSecretToken = twitterSecretToken;
    }

    /**
     * Accessors are ordered alphabetically by property name rather than grouped by provider, so
     * the three Facebook getters come first.
     */
    public String getFacebookSecretToken() {
        return this.facebookSecretToken;
    }

    public String getFacebookToken() {
        return this.facebookToken;
    }

    public String getFacebookUid() {
        return this.facebookUid;
    }

    public Long getId() {
        return this.id;
    }

    public String getQqSecretToken() {
        return this.qqSecretToken;
    }

    public String getQqToken() {
        return this.qqToken;
    }

    public String getQqUid() {
        return this.qqUid;
    }

    public String getTwitterSecretToken() {
        return this.twitterSecretToken;
    }

    public String getTwitterToken() {
        return this.twitterToken;
    }

    public String getTwitterUid() {
        return this.twitterUid;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getWechatSecretToken() {
        return this.wechatSecretToken;
    }

    public String getWechatToken() {
        return this.wechatToken;
    }

    public String getWechatUid() {
        return this.wechatUid;
    }

    public void setFacebookSecretToken(String facebookSecretToken) {
        this.facebookSecretToken = facebookSecretToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public void setFacebookUid(String facebookUid) {
        this.facebookUid = facebookUid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setQqSecretToken(String qqSecretToken) {
        this.qqSecretToken = qqSecretToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }

    public void setQqUid(String qqUid) {
        this.qqUid = qqUid;
    }

    public void setTwitterSecretToken(String twitterSecretToken) {
        this.twitterSecretToken = twitterSecretToken;
    }

    public void setTwitterToken(String twitterToken) {
        this.twitterToken = twitterToken;
    }

    public void setTwitterUid(String twitterUid) {
        this.twitterUid = twitterUid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWechatSecretToken(String wechatSecretToken) {
        this.wechatSecretToken = wechatSecretToken;
    }

    public void setWechatToken(String wechatToken) {
        this.wechatToken = wechatToken;
    }

    public void setWechatUid(String wechatUid) {
        this.wechatUid = wechatUid;
    }
}
