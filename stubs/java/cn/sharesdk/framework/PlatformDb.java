// Stand-in for ShareSDK: the signed-in account of one platform, filled by Platform when a
// sign-in completes and emptied by removeAccount. This service gives no picture or gender ("").
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    String userId;
    String userName;
    String userIcon;
    String userGender;
    String token;
    String tokenSecret;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }
}
