package com.valnora.tfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import com.valnora.mttrackit.MTTrackerManager;
import com.valnora.mttrackit.base.BaseBleManager;
import com.valnora.mttrackit.scanner.LolipopScanner;
import com.valnora.stubs.tracker.StandInTracker;
import com.valnora.tfinder.activity.BindActivity;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.ScanActivity;
import com.valnora.tfinder.adapter.ScanListAdapter;
import com.valnora.tfinder.service.ManagerService;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.GaodeLocationUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test precondition for the tracker jobs: signed in, a stand-in tracker added through job 8's
 * screens and connected, MainActivity in front again.
 */
final class TrackerRun {
    static final String PASSWORD = "secret1";

    final ActivityController<MainActivity> main;
    final StandInTracker tag;
    final String mac;
    /** The ScanActivity the tracker was added from, and the BindActivity intent it started. */
    final ScanActivity scan;
    final Intent bind;

    private TrackerRun(ActivityController<MainActivity> main, StandInTracker tag, ScanActivity scan, Intent bind) {
        this.main = main;
        this.tag = tag;
        this.mac = tag.mac;
        this.scan = scan;
        this.bind = bind;
    }

    /** A new account with the tracker at mac (upper case) bound and connected. */
    static TrackerRun boundTracker(String email, String mac) throws Exception {
        Intent signedIn = signIn(email);
        StandInTracker tag = tracker(mac);
        ActivityController<MainActivity> main = startMain(signedIn);
        ScanActivity scan = openScan(main);
        tapRow(scan, mac);
        await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent bind = shadowOf(scan).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
        main.restart().resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(tag.isConnected());
        return new TrackerRun(main, tag, scan, bind);
    }

    /** A new account signed in, as after a fresh start of the app; returns MainActivity's intent. */
    static Intent signIn(String email) throws Exception {
        freshProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FirstLaunchTest.PERMISSIONS);
        AppRun.createAccount(email, PASSWORD);
        return AppRun.signIn(email, PASSWORD);
    }

    /** A stand-in tracker set to the signed-in account's bind password, switched on with the phone's Bluetooth. */
    static StandInTracker tracker(String mac) {
        return new StandInTracker(mac, DataManager.getInstance().getActiveUser().getBindPwd()).install();
    }

    /** MainActivity and the service it starts, after its device sync has come back. */
    static ActivityController<MainActivity> startMain(Intent intent) throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ManagerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ManagerService.class, service).create();
        awaitServer();
        return main;
    }

    /** MainActivity's add button: ScanActivity, scanning until its list shows. */
    static ScanActivity openScan(ActivityController<MainActivity> main) throws InterruptedException {
        main.get().findViewById(R.id.add).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        await(() -> scan.findViewById(R.id.scan_view).isShown() && ((RecyclerView) scan.findViewById(R.id.scan_recyeler)).getChildCount() > 0);
        return scan;
    }

    /** Taps the scan list's row of this tracker once it shows. */
    static void tapRow(ScanActivity scan, String mac) throws InterruptedException {
        RecyclerView list = scan.findViewById(R.id.scan_recyeler);
        ScanListAdapter adapter = (ScanListAdapter) list.getAdapter();
        int[] row = {-1};
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                int p = list.getChildAdapterPosition(list.getChildAt(i));
                if (adapter.getTracker(p).mMTracker.getMacAddress().equals(mac)) row[0] = i;
            }
            return row[0] >= 0;
        });
        list.getChildAt(row[0]).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets time pass on the main looper, 100 ms a step, until the condition holds; while a server
     * call is under way the app's clock stands, so a slow reply lets no more of it pass.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (AppRun.serverIdle()) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            else ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Waits until the app has no server call under way and has handled the replies. */
    static void awaitServer() throws InterruptedException {
        do {
            AppRun.await(AppRun::serverIdle);
            ShadowLooper.idleMainLooper(); // a reply may send the next call
        } while (!AppRun.serverIdle());
    }

    /**
     * The screen as the system brings it back when it ended the app's process behind another app
     * (the camera, the crop): a new instance from the saved state, in a fresh process.
     */
    static <T extends Activity> ActivityController<T> restarted(ActivityController<T> screen) throws Exception {
        Bundle state = new Bundle();
        screen.pause().saveInstanceState(state).stop();
        freshProcess();
        @SuppressWarnings("unchecked") Class<T> type = (Class<T>) screen.get().getClass();
        return Robolectric.buildActivity(type, screen.get().getIntent()).setup(state);
    }

    /**
     * The tracker singletons, the location helper and FileProvider's roots (one test's folders)
     * outlive a test in this JVM; a new app process starts without them.
     */
    static void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{MinewTrackerManager.class, MTTrackerManager.class, BaseBleManager.class, LolipopScanner.class, GaodeLocationUtil.class, FileProvider.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    if (f.get(null) instanceof Map) ((Map<?, ?>) f.get(null)).clear();
                    else f.set(null, null);
                }
            }
        }
    }
}
