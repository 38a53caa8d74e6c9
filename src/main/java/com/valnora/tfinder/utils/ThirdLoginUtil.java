package com.valnora.tfinder.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Third-party sign-in through ShareSDK.
 */
public class ThirdLoginUtil {

    /** Whether the WeChat client is installed (ShareSDK's isClientValid). */
    public static boolean isWxInstall(Context context) {
        return ShareSDK.getPlatform(Wechat.NAME).isClientValid();
    }

    /** Whether the QQ client is installed (ShareSDK's isClientValid). */
    public static boolean isQQInstall(Context context) {
        return ShareSDK.getPlatform(QQ.NAME).isClientValid();
    }

    /**
     * Signs in with the platform and fetches the user's profile; the outcome goes to listener
     * (onComplete, onError or onCancel), and platform.getDb() then holds the user id, token,
     * name and icon.
     */
    public static void thirdLogin(String platformName, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
    }
}
