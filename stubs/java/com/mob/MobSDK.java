// Stand-in for MobSDK: initialisation of the Mob services. The ShareSDK stand-in needs no set-up.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
