/*
 * Recognises the response code 10000222: it toasts a re-login message, starts LoginActivity from
 * the activity CurrentActivityHolder last recorded, and returns true, so that activity must still
 * be held. Any other code, including null or empty, returns false and does nothing.
 */
package com.valnora.tfinder.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.valnora.tfinder.R;
import com.valnora.tfinder.activity.LoginActivity;

public class SessionExpiryHandler {

    protected boolean handleSessionExpired(String responseCode) {
        if (!TextUtils.isEmpty(responseCode) && responseCode.equals("10000222")) {
            Activity resumedActivity = CurrentActivityHolder.getInstance().getCurrent();

            Toast.makeText(TrackerApplication.getInstance(), resumedActivity.getString(R.string.need_re_login), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(resumedActivity, LoginActivity.class);
            resumedActivity.startActivity(intent);

            return true;
        }
        return false;
    }
}
