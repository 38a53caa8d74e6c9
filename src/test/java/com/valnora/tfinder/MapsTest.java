/*
 * Runs the app's map and location-history screens under Robolectric against map classes that keep
 * their markers and camera in fields, which the helpers at the bottom read back by reflection.
 * Most tests bind a tracker, place the phone with phoneAt, and often send a tracker out of range
 * so a loss row is stored; losses reads those rows back from DataManager. Screens are reached by
 * clicking as a user would and then built from the intent the clicked screen started, through
 * start, open, detail and openHistory. switchMap toggles the provider, so loops over Google then
 * AMap flip it once per pass, and the background-task tests stop the main screen and move the main
 * looper's clock forward by whole minutes.
 */
package com.valnora.tfinder;

import static com.valnora.tfinder.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.valnora.stubs.tracker.StandInTracker;
import com.valnora.tfinder.activity.DeviceDetailActivity;
import com.valnora.tfinder.activity.GoogleMapLocationRecordActivity;
import com.valnora.tfinder.activity.GoogleSingleMapActivity;
import com.valnora.tfinder.activity.LocationRecordActivity;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.ScanActivity;
import com.valnora.tfinder.activity.SingleMapActivity;
import com.valnora.tfinder.fragment.GoogleMapFragmentz;
import com.valnora.tfinder.fragment.MapFragmentz;
import com.valnora.tfinder.location.GeocodeListener;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.utils.GaodeLocationUtil;
import com.valnora.tfinder.utils.TimeTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Maps and location history with the map stand-ins: jobs 13, 14, 15, 29 and the background location task. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    /**
     * Each place is {latitude, longitude} in degrees; the helpers read index 0 as latitude and
     * index 1 as longitude.
     */
    static final double[] HOME = {22.5431, 114.0579}, PARK = {22.5362, 113.9727}, PIER = {22.4815, 113.9196};

    @Test
    public void oneTrackerOnMapAtPhoneThenAtItsLossPoint() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("single@example.com", "C0:FF:EE:00:13:01");
        phoneAt(HOME);
        DeviceDetailActivity detail = detail(run);
        GoogleSingleMapActivity map = open(detail, R.id.device_map, GoogleSingleMapActivity.class);
        GoogleMap google = googleMap(map.getSupportFragmentManager());
        // The marker appears only after the map's own asynchronous work, so the test waits on the
        // condition instead of reading it at once.
        TrackerRun.await(() -> markers(google).size() == 1);
        assertAt(HOME, markers(google).get(0));

        run.tag.goOutOfRange();
        TrackerRun.await(() -> !losses(run.mac).isEmpty());
        // Moving the phone to PARK after the loss shows the map keeps the loss point at HOME
        // rather than following the phone.
        phoneAt(PARK);
        map = open(detail, R.id.device_map, GoogleSingleMapActivity.class);
        GoogleMap lost = googleMap(map.getSupportFragmentManager());
        TrackerRun.await(() -> markers(lost).size() == 1);
        assertAt(HOME, markers(lost).get(0));
        String lossTime = TimeTool.milsecondtodate(losses(run.mac).get(0).getLossDate());
        // Both sides format the first row's loss date with TimeTool, so the info window must show
        // that exact text.
        assertEquals(lossTime, infoWindow(map, R.id.fragment_googlemap));
    }

    @Test
    public void locationTabShowsEveryTrackerAndOpensItsHistory() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("overview@example.com", "C0:FF:EE:00:14:01");
        // The second tracker is the one lost here, so it should stay at HOME while the connected
        // first tracker follows the phone to PARK.
        StandInTracker other = bindAnother(run, "C0:FF:EE:00:14:02");
        phoneAt(HOME);
        other.goOutOfRange();
        TrackerRun.await(() -> !losses(other.mac).isEmpty());
        phoneAt(PARK);
        MainActivity main = run.main.get();
        main.findViewById(R.id.rb_map).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(text(R.string.location), ((TextView) main.findViewById(R.id.mtitle)).getText().toString());
        GoogleMapFragmentz tab = fragment(main, GoogleMapFragmentz.class);
        assertTrue(tab.isVisible());
        assertFalse(fragment(main, MapFragmentz.class).isVisible());
        GoogleMap map = googleMap(tab.getChildFragmentManager());
        // Waiting until the first marker sits at PARK means the tab has taken the newer fix before
        // the rest of the list is checked.
        TrackerRun.await(() -> !markers(map).isEmpty() && at(PARK, markers(map).get(0)));
        assertEquals(2, markers(map).size());
        // Expected order: the connected tracker first with icon_location01 at the phone, the lost
        // one second with icon_icon_location02 at its loss point.
        assertEquals(R.drawable.icon_location01, icon(markers(map).get(0)));
        assertAt(HOME, markers(map).get(1));
        assertEquals(R.drawable.icon_icon_location02, icon(markers(map).get(1)));
        ViewGroup avatars = tab.getView().findViewById(R.id.device_img);
        assertEquals(2, avatars.getChildCount());

        // The second avatar belongs to the lost tracker, so its history opens on the HOME loss
        // point with the disconnected state.
        avatars.getChildAt(1).performClick();
        GoogleMapLocationRecordActivity history = start(main, GoogleMapLocationRecordActivity.class);
        GoogleMap recordMap = googleMap(history.getSupportFragmentManager());
        TrackerRun.await(() -> markers(recordMap).size() == 1);
        assertAt(HOME, markers(recordMap).get(0));
        assertEquals(text(R.string.disconnected), infoWindow(history, R.id.fragment_googlemap));
    }

    @Test
    public void locationTabPutsLostAndConnectedTrackersApartOnBothMaps() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("apart@example.com", "C0:FF:EE:00:14:11");
        bindAnother(run, "C0:FF:EE:00:14:12");
        phoneAt(HOME);
        run.tag.goOutOfRange(); // the list's first tracker is lost at HOME, the second stays
        // Compares the latest row's latitude with HOME's exactly, so a row stored from an earlier
        // fix does not end the wait.
        TrackerRun.await(() -> !losses(run.mac).isEmpty() && losses(run.mac).get(losses(run.mac).size() - 1).getLossLati() == HOME[0]);
        MainActivity main = run.main.get();
        for (boolean google : new boolean[]{true, false}) {
            // the phone moves between two refreshes of the tab
            for (double[] phone : new double[][]{PIER, PARK}) {
                phoneAt(phone);
                // Leaving for the finder tab and coming back is what makes the Location tab redraw
                // with the new fix.
                main.findViewById(R.id.rb_finder).performClick();
                main.findViewById(R.id.rb_map).performClick();
                ShadowLooper.idleMainLooper();
                Object map = google ? googleMap(fragment(main, GoogleMapFragmentz.class).getChildFragmentManager())
                        : amap(fragment(main, MapFragmentz.class).getChildFragmentManager(), R.id.gaodemap);
                // The camera is expected at the midpoint of both markers; for PIER, ((22.5431 +
                // 22.4815) / 2, (114.0579 + 113.9196) / 2) = (22.5123, 113.98875).
                double[] middle = {(HOME[0] + phone[0]) / 2, (HOME[1] + phone[1]) / 2};
                // The camera field is null until the map has been moved once, so it is checked
                // before its target is read.
                TrackerRun.await(() -> field(map, "camera") != null && near(middle, field(field(map, "camera"), "target")));
                List<?> markers = markers(map);
                assertEquals(2, markers.size());
                // Here the assertions expect markers in the tracker list's order: the lost first
                // tracker at its loss point, then the connected one at the phone.
                assertAt(HOME, markers.get(0));
                assertEquals(List.of(R.drawable.icon_icon_location02), icons(markers.get(0)));
                assertAt(phone, markers.get(1));
                assertEquals(List.of(R.drawable.icon_location01), icons(markers.get(1)));
            }
            // Flips the provider at the end of each pass, so the second pass, with google false,
            // reads the AMap tab.
            switchMap(main);
        }
    }

    @Test
    public void locationTabWithABoundDeviceTheAppHoldsNoTrackerFor() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("stale@example.com", "C0:FF:EE:00:14:21");
        phoneAt(HOME);
        // a bound device row without its tracker in the app, as an unbind out of reach leaves it
        String userId = DataManager.getInstance().getActiveUser().getUserId();
        BindDevice row = new BindDevice();
        row.setUserId(userId);
        row.setMacAddress("C0:FF:EE:00:14:22");
        DataManager.getInstance().saveBindDevice(row);
        // Waits until the user's bound devices number two: the run's tracker and the row saved
        // directly.
        AppRun.await(() -> DataManager.getInstance().getBindDevices(userId).size() == 2);
        MainActivity main = run.main.get();
        for (boolean google : new boolean[]{true, false}) {
            main.findViewById(R.id.rb_finder).performClick();
            main.findViewById(R.id.rb_map).performClick();
            ShadowLooper.idleMainLooper();
            Fragment tab = google ? fragment(main, GoogleMapFragmentz.class) : fragment(main, MapFragmentz.class);
            Object map = google ? googleMap(tab.getChildFragmentManager()) : amap(tab.getChildFragmentManager(), R.id.gaodemap);
            TrackerRun.await(() -> !markers(map).isEmpty());
            assertAt(HOME, markers(map).get(0));
            assertEquals(List.of(R.drawable.icon_location01), icons(markers(map).get(0)));
            // the device with no tracker and no loss point is at the phone, marked as lost
            assertEquals(2, markers(map).size());
            assertAt(HOME, markers(map).get(1));
            assertEquals(List.of(R.drawable.icon_icon_location02), icons(markers(map).get(1)));
            // One avatar per bound device, the row with no tracker included.
            assertEquals(2, ((ViewGroup) tab.getView().findViewById(R.id.device_img)).getChildCount());
            switchMap(main);
        }
    }

    @Test
    public void aFixAfterTheMainScreenIsGoneIsNoCrash() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("late@example.com", "C0:FF:EE:00:14:31");
        // both Location tabs wait for the phone's first fix; the main screen is gone before it
        // comes (as after signing out), so the fix finds their views gone and draws nothing
        run.main.pause().stop().destroy();
        phoneAt(HOME);
        // Five seconds of looper time let any work started by the fix run; with no assertion, the
        // test passes as long as nothing throws.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void twoAddressLookupsAtOnceEachAnswerTheirCaller() throws Exception {
        TrackerRun.freshProcess();
        List<String> answered = new ArrayList<>();
        // Both lookups are issued before the looper runs, so they are pending together; each
        // listener records only its own caller name.
        for (String caller : new String[]{"first", "second"}) {
            GaodeLocationUtil.getInstance(RuntimeEnvironment.getApplication()).latLngToAddress(new GeocodeListener() {
                @Override
                public void onlatLng(double lat, double lng, String address) {
                }

                @Override
                public void onAddress(String district) {
                    answered.add(caller);
                }
            }, HOME[0], HOME[1]);
        }
        ShadowLooper.idleMainLooper();
        // Equal only if each listener got exactly one answer, in the order the lookups were made.
        assertEquals(List.of("first", "second"), answered);
    }

    @Test
    public void lossHistoryByDay() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("history@example.com", "C0:FF:EE:00:15:01");
        phoneAt(HOME);
        run.tag.goOutOfRange();
        TrackerRun.await(() -> !losses(run.mac).isEmpty());
        phoneAt(PARK);
        MainActivity main = run.main.get();
        // Switches to AMap so the history opens in LocationRecordActivity with its AMap fragment.
        switchMap(main);
        LocationRecordActivity history = openHistory(main, MapFragmentz.class, LocationRecordActivity.class);
        AMap map = amap(history.getSupportFragmentManager(), R.id.mapFragment);
        history.findViewById(R.id.record).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(history.findViewById(R.id.dateview).isShown());
        RecyclerView days = history.findViewById(R.id.record_recycle);
        // Position 29 is taken as today's cell and 28 as the day before; the strip is expected to
        // hold 30 to 36 days.
        int today = 29;
        assertTrue(days.getAdapter().getItemCount() >= 30 && days.getAdapter().getItemCount() <= 36);
        assertEquals(1, markers(map).size());
        assertAt(HOME, markers(map).get(0));
        String lossTime = TimeTool.milsecondtodate(losses(run.mac).get(0).getLossDate());
        assertEquals(lossTime, ((TextView) history.findViewById(R.id.adevice_time)).getText().toString());

        // The day before has no loss row, so it clears the map and shows the no-record toast;
        // today's cell then brings the HOME marker back.
        day(days, today - 1).performClick();
        assertEquals(text(R.string.no_any_record), ShadowToast.getTextOfLatestToast());
        assertTrue(markers(map).isEmpty());
        day(days, today).performClick();
        assertEquals(1, markers(map).size());
        assertAt(HOME, markers(map).get(0));
    }

    @Test
    public void lossHistoryStaysShownAfterLeavingItAndComingBack() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("historyback@example.com", "C0:FF:EE:00:15:03");
        phoneAt(HOME);
        run.tag.goOutOfRange();
        TrackerRun.await(() -> !losses(run.mac).isEmpty());
        MainActivity main = run.main.get();
        for (boolean google : new boolean[]{true, false}) {
            Class<? extends Fragment> tab = google ? GoogleMapFragmentz.class : MapFragmentz.class;
            Class<? extends Activity> screen = google ? GoogleMapLocationRecordActivity.class : LocationRecordActivity.class;
            main.findViewById(R.id.rb_map).performClick();
            ShadowLooper.idleMainLooper();
            ((ViewGroup) fragment(main, tab).getView().findViewById(R.id.device_img)).getChildAt(0).performClick();
            ActivityController<? extends Activity> history = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper();
            history.get().findViewById(R.id.record).performClick();
            ShadowLooper.idleMainLooper();
            RecyclerView days = history.get().findViewById(R.id.record_recycle);
            int count = days.getAdapter().getItemCount();
            assertTrue(count >= 30);
            // Pause, stop, restart and resume without recreating the activity, so the same
            // RecyclerView is checked again afterwards.
            history.pause().stop().restart().resume(); // another screen in front, then back
            ShadowLooper.idleMainLooper();
            assertEquals(count, days.getAdapter().getItemCount());
            assertTrue(history.get().findViewById(R.id.dateview).isShown());
            switchMap(main);
        }
    }

    @Test
    public void historyWithoutLossShowsNoRecord() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("nolosses@example.com", "C0:FF:EE:00:15:02");
        phoneAt(HOME);
        MainActivity main = run.main.get();
        // With no loss rows the history shows the tracker at the phone, HOME, as connected, and
        // the record button only shows a toast.
        GoogleMapLocationRecordActivity google = openHistory(main, GoogleMapFragmentz.class, GoogleMapLocationRecordActivity.class);
        GoogleMap googleMap = googleMap(google.getSupportFragmentManager());
        TrackerRun.await(() -> markers(googleMap).size() == 1);
        assertAt(HOME, markers(googleMap).get(0));
        assertEquals(text(R.string.connected), infoWindow(google, R.id.fragment_googlemap));
        google.findViewById(R.id.record).performClick();
        assertEquals(text(R.string.norecord), ShadowToast.getTextOfLatestToast());
        // isShown is false if the strip or any parent is hidden, so the date strip must stay
        // closed after the toast.
        assertFalse(google.findViewById(R.id.dateview).isShown());

        switchMap(main);
        LocationRecordActivity amap = openHistory(main, MapFragmentz.class, LocationRecordActivity.class);
        amap.findViewById(R.id.record).performClick();
        assertEquals(text(R.string.norecord), ShadowToast.getTextOfLatestToast());
        assertFalse(amap.findViewById(R.id.dateview).isShown());
    }

    @Test
    public void switchMapProviderOnMyTab() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("switch@example.com", "C0:FF:EE:00:29:01");
        phoneAt(PIER);
        MainActivity main = run.main.get();
        main.findViewById(R.id.rb_my).performClick();
        ShadowLooper.idleMainLooper();
        TextView label = main.findViewById(R.id.map);
        // The label names the provider in use, Google here; one click flips it to AMap.
        assertEquals(text(R.string.googlemap), label.getText().toString());
        label.performClick();
        assertEquals(text(R.string.amap), label.getText().toString());

        main.findViewById(R.id.rb_map).performClick();
        ShadowLooper.idleMainLooper();
        // After the flip only the AMap tab is visible, and both its map and the detail screen's
        // single map put the marker at the phone, PIER.
        MapFragmentz tab = fragment(main, MapFragmentz.class);
        assertTrue(tab.isVisible());
        assertFalse(fragment(main, GoogleMapFragmentz.class).isVisible());
        AMap map = amap(tab.getChildFragmentManager(), R.id.gaodemap);
        TrackerRun.await(() -> markers(map).size() == 1);
        assertAt(PIER, markers(map).get(0));
        DeviceDetailActivity detail = detail(run);
        SingleMapActivity single = open(detail, R.id.device_map, SingleMapActivity.class);
        AMap singleMap = amap(single.getSupportFragmentManager(), R.id.mapFragment);
        TrackerRun.await(() -> !markers(singleMap).isEmpty());
        assertAt(PIER, markers(singleMap).get(0));

        main.findViewById(R.id.rb_my).performClick();
        label.performClick();
        assertEquals(text(R.string.googlemap), label.getText().toString());
        // Switching back makes the detail screen's map button start the Google screen again; open
        // asserts the class.
        open(detail, R.id.device_map, GoogleSingleMapActivity.class);
    }

    @Test
    public void backgroundTaskRecordsConnectedTrackerEveryMinute() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("background@example.com", "C0:FF:EE:00:E1:01");
        phoneAt(HOME);
        run.main.pause().stop();
        ShadowLooper.idleMainLooper();
        // With the main screen stopped, exactly one row is expected once the queued work has run.
        assertEquals(1, losses(run.mac).size());
        // idleFor moves the looper's clock forward a minute and runs everything that falls due,
        // including the task's next run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        LossLocation row = losses(run.mac).get(0);
        assertAt(HOME, row);
        assertTrue(row.getTempLossDate() >= row.getLossDate());
        // each run records the fix the run before it asked for
        phoneAt(PARK);
        // Two minutes rather than one, because the PARK fix is recorded only by the run after the
        // one that asked for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertAt(PARK, losses(run.mac).get(0));

        // Once the main screen is back the task must stop: after two minutes at PIER the single
        // row still holds PARK.
        run.main.restart().resume();
        phoneAt(PIER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, losses(run.mac).size());
        assertAt(PARK, losses(run.mac).get(0));
    }

    @Test
    public void backgroundTaskEndsWhenTheAppComesBackThroughAnotherScreen() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("comeback@example.com", "C0:FF:EE:00:E1:04");
        phoneAt(HOME);
        // the app goes to the background from the detail screen ...
        RecyclerView list = run.main.get().findViewById(R.id.list_recycle);
        ShadowLooper.idleMainLooper();
        // Opens the detail screen from the first row, so the app leaves for the background from
        // there.
        list.getChildAt(0).performClick();
        ActivityController<DeviceDetailActivity> detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                shadowOf(run.main.get()).getNextStartedActivity()).setup();
        // Main stops first and then the detail screen, making detail the last one to leave.
        run.main.pause().stop();
        detail.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertAt(HOME, losses(run.mac).get(0));
        // ... and comes back through its notification, which opens the main screen
        run.main.restart().resume();
        phoneAt(PARK);
        // The row still at HOME after three minutes at PARK shows no run happened after the main
        // screen resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertAt(HOME, losses(run.mac).get(0));
    }

    @Test
    public void backgroundTaskMovesTheLatestLossRecord() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("latest@example.com", "C0:FF:EE:00:E1:02");
        // Two older rows, PIER five days back and PARK two; the constructor receives longitude
        // before latitude, matching how assertAt reads them back.
        long day = Duration.ofDays(1).toMillis(), now = System.currentTimeMillis();
        DataManager.getInstance().saveLossLocation(new LossLocation(null, run.mac, now - 5 * day, PIER[1], PIER[0], 0));
        DataManager.getInstance().saveLossLocation(new LossLocation(null, run.mac, now - 2 * day, PARK[1], PARK[0], 0));
        phoneAt(HOME);
        run.main.pause().stop();
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Still two rows: the latest one, PARK, is expected to move to HOME, not gain a new row,
        // while PIER is untouched.
        assertEquals(2, losses(run.mac).size());
        assertAt(PIER, losses(run.mac).get(0));
        assertAt(HOME, losses(run.mac).get(1));
    }

    @Test
    public void startSettlesTheLatestLossRecordOfEachTracker() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("settle@example.com", "C0:FF:EE:00:E1:03");
        long hour = Duration.ofHours(1).toMillis();
        // Epoch milliseconds of yesterday at 12:00 in the system zone; minus three hours gives
        // 9:00 for the loss, minus one hour 11:00 for the last sighting.
        long noon = LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // lost yesterday at nine; the background task saw it at eleven (one day's record, whatever the hour now)
        DataManager.getInstance().saveLossLocation(new LossLocation(null, run.mac, noon - 3 * hour, PARK[1], PARK[0], noon - hour));
        TrackerRun.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        List<LossLocation> rows = losses(run.mac);
        // After the start the latest row's loss date must be the 11:00 sighting, and the tracker's
        // firstDisconnect preference must read "true".
        assertEquals(noon - hour, rows.get(rows.size() - 1).getLossDate());
        assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences("sessiontoken", Context.MODE_PRIVATE)
                .getString(run.mac + ":firstDisconnect", ""));
    }

    // The phone's own position fix, as its GPS would give it.
    static void phoneAt(double[] place) {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // Location and the GPS provider are both enabled before the fix is sent.
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        fix.setAccuracy(5);
        // Stamped with the current wall clock and elapsed time, so the fix is as recent as the
        // test clock.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation stores the fix as the last known location and passes it to registered
        // listeners.
        gps.simulateLocation(fix);
    }

    static List<LossLocation> losses(String mac) {
        // The tests treat this list as oldest first: index 0 is the earliest row and the last
        // index the latest.
        return DataManager.getInstance().getRecentLossLocations(mac);
    }

    // Adds a second stand-in tracker through the scan screen, as job 8 does.
    static StandInTracker bindAnother(TrackerRun run, String mac) throws Exception {
        StandInTracker tag = TrackerRun.tracker(mac);
        ScanActivity scan = TrackerRun.openScan(run.main);
        TrackerRun.tapRow(scan, mac);
        // Waits for the scan screen to start its next screen after the row is tapped.
        TrackerRun.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        // Brings the main screen back to the front, then waits until the new tracker reports it is
        // connected.
        run.main.restart().resume();
        TrackerRun.await(tag::isConnected);
        return tag;
    }

    // The My tab's map label: switches the provider.
    static void switchMap(MainActivity main) {
        main.findViewById(R.id.rb_my).performClick();
        ShadowLooper.idleMainLooper();
        // Each click on the label flips between Google and AMap, so two calls return to the
        // provider used before.
        main.findViewById(R.id.map).performClick();
    }

    // The Location tab's first avatar: that tracker's history screen.
    static <T extends Activity> T openHistory(MainActivity main, Class<? extends Fragment> tab, Class<T> screen) {
        main.findViewById(R.id.rb_map).performClick();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) fragment(main, tab).getView().findViewById(R.id.device_img)).getChildAt(0).performClick();
        T history = start(main, screen);
        ShadowLooper.idleMainLooper();
        return history;
    }

    // The finder list's row of the run's tracker: its detail screen.
    static DeviceDetailActivity detail(TrackerRun run) {
        RecyclerView list = run.main.get().findViewById(R.id.list_recycle);
        // Idles so the list has laid out its rows; on an empty list getChildAt(0) is null and the
        // click throws.
        ShadowLooper.idleMainLooper();
        list.getChildAt(0).performClick();
        return start(run.main.get(), DeviceDetailActivity.class);
    }

    // Clicks the view and starts the screen it opens, which must be of the given class.
    static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        ShadowLooper.idleMainLooper();
        return start(from, screen);
    }

    static <T extends Activity> T start(Activity from, Class<T> screen) {
        // Consumes the intent, so each started screen can be built from it only once; a null
        // intent fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that type the main screen's manager holds; if there is
            // none, an AssertionError names the class.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getName());
    }

    // The day's cell in the date strip, scrolled into view.
    static View day(RecyclerView days, int position) {
        // Scrolls and idles so the cell is bound; findViewHolderForAdapterPosition returns null
        // for a position with no bound view.
        days.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return days.findViewHolderForAdapterPosition(position).itemView;
    }

    static GoogleMap googleMap(FragmentManager fm) {
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) fm.findFragmentById(R.id.fragment_googlemap)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    static AMap amap(FragmentManager fm, int id) {
        // getMap returns the map directly, so no idling is needed here.
        return ((com.amap.api.maps.SupportMapFragment) fm.findFragmentById(id)).getMap();
    }

    // The open info window's second line, shown in the map fragment's view.
    static String infoWindow(FragmentActivity screen, int mapFragment) {
        View map = screen.getSupportFragmentManager().findFragmentById(mapFragment).getView();
        return ((TextView) map.findViewById(R.id.state)).getText().toString();
    }

    // What the map stand-ins keep: their markers, each with the options it was added with.
    static List<?> markers(Object map) {
        return (List<?>) field(map, "markers");
    }

    static int icon(Object marker) {
        // Follows options.icon.resourceId, the layout of a marker with a single icon.
        return (int) field(field(field(marker, "options"), "icon"), "resourceId");
    }

    // A marker's icons: AMap's list of them, or Google's one.
    static List<Object> icons(Object marker) {
        Object options = field(marker, "options");
        // AMap options keep a list of icons and Google options a single one, wrapped in a one-item
        // list so both give the same shape.
        List<?> icons = options instanceof com.amap.api.maps.model.MarkerOptions ? (List<?>) field(options, "icons") : List.of(field(options, "icon"));
        return icons.stream().map(i -> field(i, "resourceId")).collect(Collectors.toList());
    }

    static boolean at(double[] place, Object marker) {
        return near(place, field(field(marker, "options"), "position"));
    }

    static boolean near(double[] place, Object position) {
        // A tolerance of 1e-9 degrees is in effect an exact match, since the positions come
        // straight from the doubles the test set.
        return Math.abs(place[0] - (double) field(position, "latitude")) < 1e-9
                && Math.abs(place[1] - (double) field(position, "longitude")) < 1e-9;
    }

    static void assertAt(double[] place, Object marker) {
        assertTrue(at(place, marker));
    }

    static void assertAt(double[] place, LossLocation row) {
        assertEquals(place[0], row.getLossLati(), 1e-9);
        assertEquals(place[1], row.getLossLong(), 1e-9);
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own runtime class, not its superclasses,
            // so the field must be declared there.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field becomes a test failure carrying the reflective cause.
            throw new AssertionError(e);
        }
    }
}
