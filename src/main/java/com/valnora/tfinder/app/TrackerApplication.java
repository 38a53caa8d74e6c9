/*
 * Application object that sets up shared state once per process and tracks which screen is in
 * front. onCreate stores the instance, opens the encrypted greenDAO session, initializes MobSDK,
 * registers itself for activity lifecycle callbacks and registers a connectivity, Bluetooth and
 * location-provider receiver. Screens read and write login data here: the cached user, the session
 * token and the third-party login flags. The lifecycle callbacks record the resumed activity, pair
 * the location-switch receiver with resume and pause, and start a one-minute location loop when
 * the front screen stops, which the next resume of any screen cancels.
 */
package com.valnora.tfinder.app;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.models.db.DaoMaster;
import com.valnora.tfinder.models.db.DaoSession;
import com.valnora.tfinder.models.db.MyOpenHelper;
import com.valnora.tfinder.network.models.SyncDeviceInfo;
import com.valnora.tfinder.receiver.LocationSwitchReceiver;
import com.valnora.tfinder.receiver.NoticeChangeReceiver;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.LogUtils;
import com.mob.MobSDK;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class TrackerApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {


    /**
     * Set in onCreate; getInstance returns null until then.
     */
    public static TrackerApplication instance;
    /**
     * In-memory copy of the active user; null means getCurrentUser reloads it from DataManager.
     */
    private User user;
    private String thirdTokenSecret;
    private String sessionToken;
    /**
     * The last activity resumed; pausing does not clear it.
     */
    private Activity resumedActivity;
    private Activity pendingActivity;
    private String pendingNickname;
    private String pendingUserIcon;
    private boolean thirdPartyLogin;
    private boolean thirdPartyRegistered;
    private boolean cameraOpen;
    private DaoSession daoSession;
    private SyncDeviceInfo syncDeviceInfo;
    private Handler mainHandler;
    /**
     * Bound to the thread that builds the application, the main thread, where the lifecycle
     * callbacks that post and remove locationTask also run.
     */
    private Handler locationHandler = new Handler();
    /** Registered while a screen of the app is resumed, so its prompt has a screen to show on. */
    private final LocationSwitchReceiver locationSwitchReceiver = new LocationSwitchReceiver();


    /**
     * Last fix written by locationTask's callback; 0,0 until then, which locationTask treats as no
     * fix.
     */
    private double latitude;
    private double longitude;


    public static TrackerApplication getInstance() {
        return instance;
    }

    /**
     * The receiver gets the current Bluetooth state before registration, so it has a value before
     * the first broadcast arrives. No reference is kept, so the registration lasts as long as the
     * application.
     */
    private void registerConnectivityReceiver() {
        NoticeChangeReceiver broadcastReceiver = new NoticeChangeReceiver(this);
        broadcastReceiver.updateBluetoothState(MinewTrackerManager.getInstance(this).checkBluetoothState());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.STATE_CHANGE");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        intentFilter.addAction("android.location.PROVIDERS_CHANGED");// GPS 打开/关闭监听;
        registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * Two independent reflective steps, each failure only printed: the first looks up the String
     * constructor of PackageParser$Package and makes it accessible; the second fetches the current
     * ActivityThread and sets its mHiddenApiWarningShown flag to true.
     */
    private void bypassHiddenApiRestriction() {
        try {
            Class packageParser$PackageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = packageParser$PackageClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setPendingActivity(Activity activity) {
        this.pendingActivity = activity;
    }

    /**
     * A login only caches the user; otherwise the user is marked active, persisted, and given a
     * loss delay of 7.
     */
    public void saveUser(User user, boolean isLogin) {
        this.user = user;
        if (!isLogin) {
            user.setActive(true);
            DataManager.getInstance().saveUser(user, user.getUserId());
            DataManager.getInstance().updateUserLossDelay(7, user.getUserId());
        }
    }

    public void setSyncDeviceInfo(SyncDeviceInfo syncDeviceInfo) {
        this.syncDeviceInfo = syncDeviceInfo;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setThirdPartyLogin(boolean thirdPartyLogin) {
        this.thirdPartyLogin = thirdPartyLogin;
    }


    public void setThirdTokenSecret(String thirdTokenSecret) {
        this.thirdTokenSecret = thirdTokenSecret;
    }

    public void setThirdPartyRegistered(boolean thirdPartyRegistered) {
        this.thirdPartyRegistered = thirdPartyRegistered;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void setPendingNickname(String pendingNickname) {
        this.pendingNickname = pendingNickname;
    }

    public void setCameraOpen(boolean cameraOpen) {
        this.cameraOpen = cameraOpen;
    }

    /**
     * Falls back to DataManager's active user only while the cache is empty; a null result is
     * looked up again on the next call.
     */
    public User getCurrentUser() {
        if (user == null) {
            user = DataManager.getInstance().getActiveUser();
        }
        return user;
    }

    public void setPendingUserIcon(String pendingUserIcon) {
        this.pendingUserIcon = pendingUserIcon;
    }

    /**
     * Deactivates every stored user and drops the cached user and token, so the next getCurrentUser
     * reloads from DataManager.
     */
    public void clearSession() {
        DataManager.getInstance().deactivateAllUsers();
        user = null;
        sessionToken = null;
    }

    /**
     * Reads the sessiontoken preferences on each call and overwrites the cached field, so a value
     * from setSessionToken is replaced by whatever is stored. The key sessTo wins; if it is empty,
     * the key named by the active user's id is tried. With sessTo empty and the user id key
     * holding abc, the result is abc; with neither set, an empty string. An active user must
     * exist, since its id is read.
     */
    public String getSessionToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("sessiontoken", Context.MODE_PRIVATE);
        User user = DataManager.getInstance().getActiveUser();
        String userId = user.getUserId();
        String userPhone = user.getPhone();
        String userEmail = user.getEmail();
        sessionToken = sharedPreferences.getString("sessTo", "");

        Log.e("TrackerApplication", "getSessionToken email: " + userEmail);
        if (TextUtils.isEmpty(sessionToken)) {
            sessionToken = sharedPreferences.getString(user.getUserId(), "");
            Log.e("TrackerApplication", "getSessionToken found: " + !TextUtils.isEmpty(sessionToken));
            if (!TextUtils.isEmpty(sessionToken)) {
                String sessionToken = sharedPreferences.getString(userId, "");
                if (!TextUtils.isEmpty(sessionToken)) {
                    this.sessionToken = sessionToken;
                    Log.e("TrackerApplication", "getSessionToken userId: " + userId);
                }
            }
        }
        return this.sessionToken;
    }

    public String getThirdTokenSecret() {
        return thirdTokenSecret;
    }

    public Activity getResumedActivity() {
        return resumedActivity;
    }

    public Activity getPendingActivity() {
        return pendingActivity;
    }

    public String getPendingNickname() {
        return pendingNickname;
    }

    public String getPendingUserIcon() {
        return pendingUserIcon;
    }

    public boolean isThirdPartyLogin() {
        return thirdPartyLogin;
    }

    public boolean isThirdPartyRegistered() {
        return thirdPartyRegistered;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    /**
     * Drops pending runs of locationTask; the loop starts again only from onActivityStopped.
     */
    public void stopLocationTask() {
        locationHandler.removeCallbacks(locationTask);
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        LogUtils.e("tFinder", "TrackerApplication " + activity.getClass().getSimpleName() + " onActivityDestroyed");

    }

    @Override
    public void onActivityPaused(Activity activity) {

        // Only the screen in front holds the location prompt; it goes with that screen's pause.
        if (activity == resumedActivity) {
            unregisterReceiver(locationSwitchReceiver);
        }

    }

    @Override
    public void onActivityResumed(final Activity activity) {

        // Any screen of the app coming to the front cancels the location loop, whichever screen's
        // stop started it.
        locationHandler.removeCallbacks(locationTask);
        resumedActivity = activity;
        // Registered on every resume and unregistered when that same screen pauses, so each
        // registration has its matching removal.
        registerReceiver(locationSwitchReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        // Also kept in the holder, which onActivityStopped and SessionExpiryHandler read.
        CurrentActivityHolder.getInstance().setCurrent(resumedActivity);
        LogUtils.e("tFinder", "TrackerApplication " + activity.getClass().getSimpleName() + " onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.e("tFinder", "TrackerApplication " + activity.getClass().getSimpleName() + " onActivityStarted");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.e("tFinder", "TrackerApplication " + activity.getClass().getSimpleName() + " onActivityStopped");
        // Matches by simple class name against the screen last resumed. Going from screen A to B,
        // B resumes first, so A's stop does not match and no loop starts; leaving the app from B,
        // B's stop matches and the loop starts at once. A current activity must be held, as its
        // class is read.
        if (activity.getClass().getSimpleName().equals(CurrentActivityHolder.getInstance().getCurrent().getClass().getSimpleName())){
            locationHandler.post(locationTask);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // getInstance returns null until this line runs.
        instance = this;
        mainHandler = new Handler();
        MyOpenHelper helper = new MyOpenHelper(this, "tracker", null);
        // The database file tracker is opened encrypted with a fixed key; the session made from it
        // is what getDaoSession returns.
        Database db = helper.getEncryptedWritableDb("<DATABASE_PASSWORD>");
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        MobSDK.init(this);
        // Registered here so the callbacks of the first activity are seen.
        registerActivityLifecycleCallbacks(this);
        registerConnectivityReceiver();
        bypassHiddenApiRestriction();
    }

    final Runnable locationTask = new Runnable() {
        public void run() {
            // Starts a location request; the callback stores the fix and stops the request.
            GaodeLocationUtil.getInstance(TrackerApplication.this).startLocation(new GeocodeListener() {
                @Override
                public void onAddress(String address) {

                }

                @Override
                public void onlatLng(double lat, double lng, String location) {
                    latitude = lat;
                    longitude = lng;
                    GaodeLocationUtil.getInstance(TrackerApplication.this).stop();
                }
            });

            // Built from latitude and longitude as they stand when this line runs, that is the fix
            // the callback last stored, or 0,0 before any. One object is reused for every tracker
            // below; only its MAC changes.
            final LossLocation lossLocation = new LossLocation();
            long time = System.currentTimeMillis();
            lossLocation.setLossDate(time);
            lossLocation.setLossLati(latitude);
            lossLocation.setLossLong(longitude);


            DataManager dataManager = DataManager.getInstance();
            List<MinewTracker> trackers = MinewTrackerManager.getInstance(TrackerApplication.this).bindTags;
            for (MinewTracker tracker : trackers) {
                lossLocation.setMacAddress(tracker.mMTracker.getMacAddress());

                List<LossLocation> savedLossLocations = dataManager.getRecentLossLocations(tracker.mMTracker.getMacAddress());
                // Only connected bound trackers are written. With no recent record, the shared
                // record is saved; otherwise the last recent record gets the current time as its
                // temp loss date and, if a fix exists, the new coordinates.
                if (tracker.isConnected()) {
                    if (savedLossLocations == null || savedLossLocations.size() == 0) {
                        dataManager.saveLossLocation(lossLocation);
                    } else {
                        LossLocation savedLossLocation = savedLossLocations.get(savedLossLocations.size() - 1);
                        LogUtils.e("disconnectTime", savedLossLocation.getMacAddress() + " 旧时间是 " + savedLossLocation.getLossDate());
                        savedLossLocation.setTempLossDate(time);
                        // 0,0 is taken as no fix, so a missing fix does not overwrite stored
                        // coordinates.
                        if (latitude != 0 || longitude != 0) {
                            savedLossLocation.setLossLati(latitude);
                            savedLossLocation.setLossLong(longitude);
                        }
                        dataManager.saveLossLocation(savedLossLocation);
                    }
                }

            }

            // 1 * 60 * 1000 = 60000 ms. The task repeats every minute until stopLocationTask or a
            // resume of any screen removes it.
            locationHandler.postDelayed(this, 1 * 60 * 1000);

        }
    };
}
