// Stand-in for ShareSDK: the Facebook sign-in platform's name (what ShareSDK.getPlatform takes).
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
