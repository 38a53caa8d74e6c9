/*
 * Performs a share from a Context, reporting the outcome to a ShareSDK PlatformActionListener.
 */
package com.valnora.tfinder.location;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public interface ShareAction {
    void share(Context context, PlatformActionListener platformActionListener);
}
