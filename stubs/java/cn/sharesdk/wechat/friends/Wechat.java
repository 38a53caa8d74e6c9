// Stand-in for ShareSDK: the WeChat sign-in platform's name (what ShareSDK.getPlatform takes).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
