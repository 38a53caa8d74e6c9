// Stand-in for ShareSDK: the Twitter sign-in platform's name (what ShareSDK.getPlatform takes).
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
