// Stand-in for ShareSDK: one sign-in platform ("QQ", "Wechat", "Facebook", "Twitter"). A sign-in
// (authorize or showUser) always succeeds: it fills the PlatformDb with an account made for this
// platform from its name and a random number drawn once per process, so it stays the same until
// the process ends, and calls the listener back on the main thread. Its app counts as installed
// unless a test says otherwise through setClientValid (used by tests only).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private static final String INSTALL_ID = UUID.randomUUID().toString().replace("-", "");

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean clientValid = true;

    Platform(String name) {
        this.name = name;
        db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        return clientValid;
    }

    /** Tests only: whether this platform's app counts as installed. */
    public void setClientValid(boolean clientValid) {
        this.clientValid = clientValid;
    }

    public boolean isAuthValid() {
        return db.token != null;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = db.userName = db.userIcon = db.userGender = db.token = db.tokenSecret = null;
    }

    private void signIn(final int action) {
        String key = name.toLowerCase() + INSTALL_ID;
        db.userId = name.toLowerCase() + "_" + INSTALL_ID.substring(0, 12);
        db.userName = name + " " + INSTALL_ID.substring(0, 6);
        db.userIcon = "";
        db.userGender = "";
        db.token = UUID.nameUUIDFromBytes(("token:" + key).getBytes()).toString().replace("-", "");
        db.tokenSecret = UUID.nameUUIDFromBytes(("secret:" + key).getBytes()).toString().replace("-", "");
        final HashMap<String, Object> result = new HashMap<>();
        result.put("id", db.userId);
        result.put("nickname", db.userName);
        final PlatformActionListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onComplete(Platform.this, action, result);
            }
        });
    }
}
