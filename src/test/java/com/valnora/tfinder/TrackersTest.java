package com.valnora.tfinder;

import static com.valnora.tfinder.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valnora.stubs.tracker.StandInTracker;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.ScanActivity;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.tag.MinewTrackerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Trackers with the stand-in tracker and the replacement server: jobs 8, 9, 10, 11, 12. */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    @Test
    public void addTrackerBindsItOnServerAndTagThenOpensBindScreen() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("add@example.com", "C0:FF:EE:00:00:08");
        assertEquals(run.mac, run.bind.getStringExtra("macaddress"));
        assertTrue(run.tag.isConnected());
        assertEquals(1, MinewTrackerManager.getInstance(run.main.get()).bindTags.size());
        List<BindDevice> stored = DataManager.getInstance().getBindDevices(DataManager.getInstance().getActiveUser().getUserId());
        assertEquals(run.mac, stored.get(0).getMacAddress());
    }

    @Test
    public void addTrackerMistakes() throws Exception {
        // another account holds this tracker on the server
        TrackerRun.signIn("holder@example.com");
        bindOnServer("C0:FF:EE:00:00:81");
        Intent signedIn = TrackerRun.signIn("adder@example.com");
        StandInTracker held = TrackerRun.tracker("C0:FF:EE:00:00:81");
        StandInTracker weak = TrackerRun.tracker("C0:FF:EE:00:00:82");
        weak.setRssi(-60);
        ActivityController<MainActivity> main = TrackerRun.startMain(signedIn);
        ScanActivity scan = TrackerRun.openScan(main);
        TrackerRun.tapRow(scan, held.mac);
        String bindtips = String.format(text(R.string.bindtips), held.mac, "hol****er@example.com");
        TrackerRun.await(() -> bindtips.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(held.isConnected());
        TrackerRun.tapRow(scan, weak.mac);
        assertEquals(text(R.string.scantips), ShadowToast.getTextOfLatestToast());
        assertFalse(weak.isConnected());
        // four trackers already bound (restored from the server on the next start)
        for (int i = 1; i <= 4; i++) bindOnServer("C0:FF:EE:00:00:9" + i);
        main = TrackerRun.startMain(signedIn);
        assertEquals(4, MinewTrackerManager.getInstance(main.get()).bindTags.size());
        scan = TrackerRun.openScan(main);
        TrackerRun.tapRow(scan, held.mac);
        assertEquals(text(R.string.binds_size), ShadowToast.getTextOfLatestToast());
    }

    // The signed-in account binds mac on the server, as another phone of its would.
    private static void bindOnServer(String mac) throws Exception {
        AppRun.post("Bindings", "sessiontoken", TrackerApplication.getInstance().getSessionToken(), "mac", mac);
    }
}
