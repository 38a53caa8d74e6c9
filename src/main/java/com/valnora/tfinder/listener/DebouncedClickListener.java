/*
 * Wraps another click listener and forwards a click only when at least one second has passed since
 * the last forwarded click; ignored clicks are dropped, not queued.
 */
package com.valnora.tfinder.listener;

import android.view.View;

/**
 * 防抖动点击事件监听器
 */
//定义一个包装类，对OnClickListener进行包装
public class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private View.OnClickListener delegate;
    private long minIntervalMillis = 1000l;

    public DebouncedClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }


    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes.
        if (currentTime - lastClickTime >= minIntervalMillis) {
            delegate.onClick(v);
            // Stamped after the delegate returns, so a slow handler extends the quiet period.
            lastClickTime = System.currentTimeMillis();
        }
    }
}
