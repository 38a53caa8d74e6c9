// Stand-in for ShareSDK: hands out the sign-in platforms by name, one object per name.
package cn.sharesdk.framework;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    static {
        for (String name : Arrays.asList("QQ", "Wechat", "Facebook", "Twitter")) {
            PLATFORMS.put(name, new Platform(name));
        }
    }

    /** The platform with this name, or null for one that is not set up. */
    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
