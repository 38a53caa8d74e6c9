/*
 * Process-wide singleton holding a weak reference to the last activity passed to setCurrent;
 * getCurrent returns null before the first call or once that activity has been garbage collected.
 */
package com.valnora.tfinder.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder {
    private static CurrentActivityHolder instance = new CurrentActivityHolder();

    private CurrentActivityHolder() {
    }

    public static CurrentActivityHolder getInstance() {
        return instance;
    }

    private WeakReference<Activity> activityRef;

    public void setCurrent(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getCurrent() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }
}
