/*
 * Holds one user account: identity, login and device-binding passwords, one linked-account string
 * per external service, profile details, and app settings such as distance alert level, loss
 * delay, the two mute switches and map type. It is a plain mutable bean whose getters and setters
 * store and return values unchanged, with the all-fields constructor placed after toString and the
 * empty constructor last. Numeric settings are raw ints with no range checks in this class.
 */
package com.valnora.tfinder.models;

/**
 * Declares both constructors explicitly, so the no-argument form stays available alongside the
 * full one.
 */
public class User {
    /**
     * Boxed and null by default, unlike the int and boolean settings, which start at 0 and false.
     */
    private Long id;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户头像
     */
    private String headImag;

    /**
     * 登录密码
     */
    private String loginPwd;

    /**
     * 绑定设备密码
     */
    private String bindPwd;

    /**
     * 第三方帐号
     */
    private String wechat;

    /**
     * The account fields from qq down to instagram have no doc comments; each is a single String,
     * unlike ThirdAccount, which splits a provider into token, uid and secret token.
     */
    private String qq;

    private String weibo;

    private String twitter;

    private String facebook;

    private String google;

    private String instagram;

    /**
     * 生日
     */
    private String birth;

    /**
     * 电话号码
     */
    private String phone;


    /**
     * 邮箱
     */
    private String email;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * 登录类型
     */
    private int loginType;

    /**
     * 账号是否已经激活
     */
    private boolean active;

    /**
     * 数据的更新时间
     */
    private String updateTime;

    /**
     * 距离预警提醒等级
     */
    private int distanceLevel;

    /**
     * 防丢间延迟模式
     */
    private int lossDelay;

    /**
     * 静音模式的开关
     * TRUE: 打开、FALSE: 关闭
     */
    private boolean muteWifiActive;

    /**
     * 静音时间的开关
     * TRUE: 打开、FALSE: 关闭
     */
    private boolean mutePeriodActive;

    /**
     * 地图选择模式
     */
    private int mapType;

    /**
     * Boolean getters in this class use the get prefix, so active is read through getActive and
     * the mute switches through getMuteWifiActive and getMutePeriodActive.
     */
    public boolean getActive() {
        return active;
    }

    public String getBindPwd() {
        return bindPwd;
    }

    public String getBirth() {
        return birth;
    }

    public int getDistanceLevel() {
        return distanceLevel;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getGoogle() {
        return google;
    }

    public String getHeadImag() {
        return headImag;
    }

    public Long getId() {
        return id;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    /**
     * Returns the raw login type code; this class defines no named values for it.
     */
    public int getLoginType() {
        return loginType;
    }

    public int getLossDelay() {
        return lossDelay;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean getMutePeriodActive() {
        return mutePeriodActive;
    }

    public boolean getMuteWifiActive() {
        return muteWifiActive;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWeibo() {
        return weibo;
    }

    /**
     * Setters assign without validation, so a null or empty string and any int, including
     * negatives, are stored as given.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBindPwd(String bindPwd) {
        this.bindPwd = bindPwd;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setDistanceLevel(int distanceLevel) {
        this.distanceLevel = distanceLevel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public void setHeadImag(String headImag) {
        this.headImag = headImag;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLossDelay(int lossDelay) {
        this.lossDelay = lossDelay;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMutePeriodActive(boolean mutePeriodActive) {
        this.mutePeriodActive = mutePeriodActive;
    }

    /**
     * Only stores the switch; nothing in this class reads MuteWifi entries when it changes.
     */
    public void setMuteWifiActive(boolean muteWifiActive) {
        this.muteWifiActive = muteWifiActive;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    /**
     * updateTime is a String here, while MuteWifi keeps its update time as a long.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    @Override
    public String toString() {
        // Builds one line with every field in declaration order, including both password fields,
        // quoting strings so a null string prints as 'null' inside quotes.
        return "User{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", headImag='" + headImag + '\'' +
                ", loginPwd='" + loginPwd + '\'' +
                ", bindPwd='" + bindPwd + '\'' +
                ", wechat='" + wechat + '\'' +
                ", qq='" + qq + '\'' +
                ", weibo='" + weibo + '\'' +
                ", twitter='" + twitter + '\'' +
                ", facebook='" + facebook + '\'' +
                ", google='" + google + '\'' +
                ", instagram='" + instagram + '\'' +
                ", birth='" + birth + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", nickName='" + nickName + '\'' +
                ", loginType=" + loginType +
                ", active=" + active +
                ", updateTime='" + updateTime + '\'' +
                ", distanceLevel=" + distanceLevel +
                ", lossDelay=" + lossDelay +
                ", muteWifiActive=" + muteWifiActive +
                ", mutePeriodActive=" + mutePeriodActive +
                ", mapType=" + mapType +
                '}';
    }

    /**
     * Takes all twenty-four fields in declaration order; the fifteen consecutive String parameters
     * from userId to nickName must be passed in exactly this order, since the compiler cannot
     * catch a swapped pair.
     */
    public User(Long id, String userId, String headImag, String loginPwd, String bindPwd,
                String wechat, String qq, String weibo, String twitter, String facebook, String google, String instagram, String birth, String phone, String email, String nickName, int loginType, boolean active, String updateTime, int distanceLevel, int lossDelay, boolean muteWifiActive, boolean mutePeriodActive, int mapType) {
        this.id = id;
        this.userId = userId;
        this.headImag = headImag;
        this.loginPwd = loginPwd;
        this.bindPwd = bindPwd;
        this.wechat = wechat;
        this.qq = qq;
        this.weibo = weibo;
        this.twitter = twitter;
        this.facebook = facebook;
        this.google = google;
        this.instagram = instagram;
        this.birth = birth;
        this.phone = phone;
        this.email = email;
        this.nickName = nickName;
        this.loginType = loginType;
        this.active = active;
        this.updateTime = updateTime;
        this.distanceLevel = distanceLevel;
        this.lossDelay = lossDelay;
        this.muteWifiActive = muteWifiActive;
        this.mutePeriodActive = mutePeriodActive;
        this.mapType = mapType;
    }

    /**
     * Leaves every field at its Java default: null for id and all strings, 0 for the ints, false
     * for active and both mute switches.
     */
    public User() {
    }
}
