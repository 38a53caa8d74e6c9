// Stand-in for ShareSDK: the QQ sign-in platform's name (what ShareSDK.getPlatform takes).
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
