package com.valnora.tfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnora.stubs.tracker.StandInTracker;
import com.valnora.tfinder.activity.AddQuiteTimeActivity;
import com.valnora.tfinder.activity.AlarmDistanceActivity;
import com.valnora.tfinder.activity.AlarmSettingActivity;
import com.valnora.tfinder.activity.AlarmTimeActivity;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.QuiteSettingActivity;
import com.valnora.tfinder.activity.WeekdayActivity;
import com.valnora.tfinder.activity.WifiActivity;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.MuteTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Quiet mode and loss-alarm settings: jobs 21, 22, 23. */
@RunWith(RobolectricTestRunner.class)
public class QuietModeTest {
    /**
     * Both location permissions; the Wi-Fi list test denies them and hands back its denial for
     * them in this order.
     */
    static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /** Signs out, as the app's logout does, so that tests signing in after these find no one signed in. */
    @After
    public void signOut() {
        TrackerApplication.getInstance().clearSession();
    }

    /** Opens a row of the My tab and returns the intent it starts; MainActivity is paused. */
    static Intent fromMyTab(ActivityController<MainActivity> main, int row) {
        main.get().findViewById(R.id.rb_my).performClick();
        ShadowLooper.idleMainLooper();
        main.get().findViewById(row).performClick();
        // Pausing before the intent is read mirrors the framework pausing MainActivity when
        // another screen starts.
        main.pause();
        // Removes the intent it returns, so each call yields only the activity this row started.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone's configured network of this name. */
    static void configure(String ssid) {
        WifiConfiguration c = new WifiConfiguration();
        // Configured networks keep their SSID in double quotes, so the name is wrapped; the Wi-Fi
        // list still shows it bare, as the HomeNet check shows.
        c.SSID = "\"" + ssid + "\"";
        wifi().addNetwork(c);
    }

    /** The phone is on this network. */
    static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Replaces the connection info, so a later call moves the phone to another network, as the
        // Wi-Fi test does with Cafe.
        shadowOf(wifi()).setConnectionInfo(info);
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Fails before building if the intent targets another screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Idles so that work the screen posts during setup, such as filling its list, is done
        // before the test reads its views.
        ShadowLooper.idleMainLooper();
        return c;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Every click helper idles the main looper afterwards, so the dialogs, toasts and started
        // activities the handlers post exist before the next step.
        ShadowLooper.idleMainLooper();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tapRow(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The tracker's loss beep as it last set it: 0x1E with 0 for on, 1 for off. */
    static boolean beepOn(StandInTracker tag) {
        byte[] c = tag.lastCommand();
        // c[2] is checked to be the 0x1E command before c[3] is read, so a different last command
        // fails here instead of reading an unrelated byte.
        assertEquals(0x1E, c[2]);
        return c[3] == 0;
    }

    static List<MuteTime> periods() {
        // The active user's quiet periods read straight from the database, not through the
        // screens.
        return DataManager.getInstance().getMuteTimes(DataManager.getInstance().getActiveUser().getUserId());
    }

    /** AddQuiteTimeActivity's name dialog: types the name and confirms. */
    static Dialog typeName(Activity add, String name) {
        click(add, R.id.quitetimename);
        // The dialog the name row's click opened is the latest shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.ed_timename)).setText(name);
        click(d, R.id.confirm);
        // Returned so a test can see that a refused name leaves the dialog showing.
        return d;
    }

    /** AddQuiteTimeActivity's time dialog: sets the four pickers (hours, minutes) and confirms. */
    static Dialog pickTime(Activity add, int startHour, int startMin, int endHour, int endMin) {
        click(add, R.id.quitetime);
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.starthour)).setValue(startHour);
        ((NumberPicker) d.findViewById(R.id.startmin)).setValue(startMin);
        ((NumberPicker) d.findViewById(R.id.endhour)).setValue(endHour);
        ((NumberPicker) d.findViewById(R.id.endmin)).setValue(endMin);
        // Returned so a test can see a refused time keep the dialog open.
        click(d, R.id.yes);
        return d;
    }

    /** AddQuiteTimeActivity's repeat row: WeekdayActivity, the rows tapped, confirmed. */
    static ActivityController<WeekdayActivity> pickDays(ActivityController<AddQuiteTimeActivity> add, int... taps) {
        click(add.get(), R.id.quiteday);
        // The weekday screen is started for a result, so its result has to be handed back by hand
        // below.
        ActivityController<WeekdayActivity> days = open(WeekdayActivity.class, shadowOf(add.get()).getNextStartedActivityForResult().intent);
        RecyclerView list = days.get().findViewById(R.id.recycle);
        for (int t : taps) tapRow(list, t);
        click(days.get(), R.id.confirm);
        if (days.get().isFinishing()) {
            // Only a screen that accepted its days finishes. Its result code and intent then reach
            // AddQuiteTimeActivity as onActivityResult would get them. A refused choice leaves the
            // screen open and delivers nothing.
            shadowOf(add.get()).receiveResult(days.getIntent(), shadowOf(days.get()).getResultCode(), shadowOf(days.get()).getResultIntent());
        }
        // Returned so the caller can check whether the choice was refused.
        return days;
    }

    @Test
    public void quietPeriodAddEditDeleteKeepsTheLossBeepOffInside() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("period@example.com", "C1:00:00:00:00:23");
        ActivityController<QuiteSettingActivity> quiet = open(QuiteSettingActivity.class, fromMyTab(run.main, R.id.quiteset));
        // With no quiet period yet, the tracker's loss beep is on.
        assertTrue(beepOn(run.tag));
        click(quiet.get(), R.id.safetyperiod);

        // add: every day from the hour after next round to the end of the next hour, so past midnight and now
        click(quiet.get(), R.id.rl_addquitetime);
        quiet.pause();
        ActivityController<AddQuiteTimeActivity> add = open(AddQuiteTimeActivity.class, shadowOf(quiet.get()).getNextStartedActivity());
        // A new period has no delete button.
        assertEquals(View.GONE, add.get().findViewById(R.id.delet_time).getVisibility());
        typeName(add.get(), "Night");
        // At 14:xx, next is 15 and after is 16, so the period runs from 16:00 to 15:59, wrapping
        // past midnight and covering now. At 22:xx, next is 23 and after wraps to 0, giving 00:00
        // to 23:59.
        int next = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24, after = (next + 1) % 24;
        pickTime(add.get(), after, 0, next, 59);
        click(add.get(), R.id.pageconfirm);
        assertTrue(add.get().isFinishing());
        // The save is written asynchronously; the test waits for the row before resuming the list
        // screen, so its reload finds it.
        AppRun.await(() -> periods().size() == 1);
        quiet.resume();
        ShadowLooper.idleMainLooper();
        RecyclerView list = quiet.get().findViewById(R.id.recycle);
        // %02d pads single-digit hours, for example "09:00-08:59".
        assertEquals(String.format("%02d:00-%02d:59", after, next), ((TextView) list.getChildAt(0).findViewById(R.id.daytime)).getText().toString());
        // A new period repeats on every day by default, shown as Every day.
        assertEquals("Night,Every day", ((TextView) list.getChildAt(0).findViewById(R.id.nameandweektime)).getText().toString());
        // Now inside the period, the tracker has been told to switch its loss beep off.
        assertFalse(beepOn(run.tag));

        // edit: name and days (Monday only)
        tapRow(list, 0);
        quiet.pause();
        add = open(AddQuiteTimeActivity.class, shadowOf(quiet.get()).getNextStartedActivity());
        // Opening an existing period shows the delete button.
        assertEquals(View.VISIBLE, add.get().findViewById(R.id.delet_time).getVisibility());
        typeName(add.get(), "Late");
        // Starting from every day, tapping rows 1 to 6 clears six days and leaves row 0, shown
        // below as Mon.
        pickDays(add, 1, 2, 3, 4, 5, 6);
        click(add.get(), R.id.pageconfirm);
        AppRun.await(() -> "Late".equals(periods().get(0).getName()));
        // Monday alone is stored as 64, a single bit; every day is 127, all seven bits, as the
        // mistakes test's defaults show.
        assertEquals(64, periods().get(0).getRepeat());
        quiet.resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Late,Mon", ((TextView) list.getChildAt(0).findViewById(R.id.nameandweektime)).getText().toString());

        // delete
        tapRow(list, 0);
        quiet.pause();
        add = open(AddQuiteTimeActivity.class, shadowOf(quiet.get()).getNextStartedActivity());
        click(add.get(), R.id.delet_time);
        // Delete asks for confirmation in a dialog; its yes button removes the period and closes
        // the screen.
        click(ShadowDialog.getLatestDialog(), R.id.yes);
        assertTrue(add.get().isFinishing());
        AppRun.await(() -> periods().isEmpty());
        quiet.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getChildCount());
        // With the only period gone, the list is empty and the beep is back on.
        assertTrue(beepOn(run.tag));
    }

    @Test
    public void quietPeriodMistakesShowTheirTips() throws Exception {
        // No tracker is bound, since this test checks only the refusal tips and the saved
        // defaults.
        ActivityController<MainActivity> main = TrackerRun.startMain(TrackerRun.signIn("tips@example.com"));
        ActivityController<QuiteSettingActivity> quiet = open(QuiteSettingActivity.class, fromMyTab(main, R.id.quiteset));
        click(quiet.get(), R.id.rl_addquitetime);
        ActivityController<AddQuiteTimeActivity> add = open(AddQuiteTimeActivity.class, shadowOf(quiet.get()).getNextStartedActivity());

        // An empty name is refused with a toast and the dialog stays open.
        Dialog name = typeName(add.get(), "");
        assertEquals(AccountsTest.text(R.string.quiettimetips), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());

        // A start equal to the end, 08:30 to 08:30, is refused the same way.
        Dialog time = pickTime(add.get(), 8, 30, 8, 30);
        assertEquals(AccountsTest.text(R.string.silentperiodtips), ShadowToast.getTextOfLatestToast());
        assertTrue(time.isShowing());
        // A refused time dialog stays open, so it is dismissed by hand.
        time.dismiss();

        // Tapping all seven rows clears every day; confirming with none is refused,
        // WeekdayActivity stays open and no result reaches the add screen.
        ActivityController<WeekdayActivity> days = pickDays(add, 0, 1, 2, 3, 4, 5, 6);
        assertEquals(AccountsTest.text(R.string.weektips), ShadowToast.getTextOfLatestToast());
        assertFalse(days.get().isFinishing());

        // saving keeps the defaults: the refused entries changed nothing
        click(add.get(), R.id.pageconfirm);
        AppRun.await(() -> periods().size() == 1);
        // The defaults are the name "Quiet time", a start of 22:00 and every day, 127.
        assertEquals("Quiet time", periods().get(0).getName());
        assertEquals("22:00", periods().get(0).getStartTime());
        assertEquals(127, periods().get(0).getRepeat());
    }

    @Test
    public void quietWifiKeepsTheLossBeepOffOnTheChosenNetwork() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("wifi@example.com", "C1:00:00:00:00:22");
        configure("HomeNet");
        configure("Cafe");
        joinWifi("HomeNet");
        // Wi-Fi is switched off, so the later check can show that the list screen turns it on.
        wifi().setWifiEnabled(false);
        ActivityController<QuiteSettingActivity> quiet = open(QuiteSettingActivity.class, fromMyTab(run.main, R.id.quiteset));
        // No home network is chosen yet.
        assertEquals("Add Wi-Fi", text(quiet.get(), R.id.homewifi));
        assertTrue(beepOn(run.tag));
        click(quiet.get(), R.id.safetyplace);

        click(quiet.get(), R.id.safety_home);
        quiet.pause();
        // peek leaves the intent in place; the list screen's result is handed back by hand further
        // down.
        ActivityController<WifiActivity> pick = open(WifiActivity.class, shadowOf(quiet.get()).peekNextStartedActivityForResult().intent);
        // Opening the list turned Wi-Fi on.
        assertTrue(wifi().isWifiEnabled());
        RecyclerView list = pick.get().findViewById(R.id.wifidata);
        // Both configured networks are listed, HomeNet first.
        assertEquals(2, list.getChildCount());
        assertEquals("HomeNet", ((TextView) list.getChildAt(0).findViewById(R.id.wifi_name)).getText().toString());
        tapRow(list, 0);
        click(pick.get(), R.id.finish);
        assertTrue(pick.get().isFinishing());
        String userId = DataManager.getInstance().getActiveUser().getUserId();
        // The choice is saved asynchronously; the home row's pick is read back from the list
        // fetched with 1, and the company row stays unset below.
        AppRun.await(() -> DataManager.getInstance().getMuteWifis(userId, 1).size() == 1);
        assertEquals("HomeNet", DataManager.getInstance().getMuteWifis(userId, 1).get(0).getSsid());
        // The list screen's result is delivered before QuiteSettingActivity resumes, so the rows
        // refresh with the choice.
        shadowOf(quiet.get()).receiveResult(pick.getIntent(), shadowOf(pick.get()).getResultCode(), shadowOf(pick.get()).getResultIntent());
        quiet.resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Added", text(quiet.get(), R.id.homewifi));
        assertEquals("Add Wi-Fi", text(quiet.get(), R.id.companywifi));
        // On the chosen network the beep is switched off.
        assertFalse(beepOn(run.tag));

        // elsewhere the service's minute check turns the beep back on
        joinWifi("Cafe");
        // Moves the main looper's clock on by 60 seconds, running any work scheduled within that
        // minute.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(beepOn(run.tag));
    }

    @Test
    public void wifiListWithoutLocationShowsTheRefusalWhoseCancelCloses() throws Exception {
        ActivityController<MainActivity> main = TrackerRun.startMain(TrackerRun.signIn("nowifi@example.com"));
        ActivityController<QuiteSettingActivity> quiet = open(QuiteSettingActivity.class, fromMyTab(main, R.id.quiteset));
        click(quiet.get(), R.id.safety_company);
        // Denied before the list screen is built, so it starts without location permission and
        // requests it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        WifiActivity pick = open(WifiActivity.class, shadowOf(quiet.get()).peekNextStartedActivityForResult().intent).get();
        // Request code 14 is the one the denial below is delivered with.
        assertEquals(14, shadowOf(pick).getLastRequestedPermission().requestCode);
        // The rationale flag is set for both permissions before the denial, the setup under which
        // the refusal dialog is expected next.
        for (String p : LOCATION) shadowOf(pick.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        // The test delivers the user's denial itself, with the same code and permissions the
        // screen requested.
        pick.onRequestPermissionsResult(14, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) pick.getSupportFragmentManager().findFragmentByTag("require_permission");
        assertEquals(AccountsTest.text(R.string.permission_location_refuse), text(dialog.getDialog(), R.id.tv_require_permission_text));
        // Without the permission, no networks are listed.
        assertEquals(0, ((RecyclerView) pick.findViewById(R.id.wifidata)).getAdapter().getItemCount());
        click(dialog.getDialog(), R.id.tv_rp_cancel);
        // Cancel on the refusal dialog closes the list screen.
        assertTrue(pick.isFinishing());
    }

    @Test
    public void lossAlarmDistanceAndDelayGoToTheTrackerAndTheSummary() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alarm@example.com", "C1:00:00:00:00:21");
        ActivityController<AlarmSettingActivity> alarm = open(AlarmSettingActivity.class, fromMyTab(run.main, R.id.alarmset));
        // The summary shows the stored loss delay followed by X; the bar's progress is one less,
        // so 7X here matches progress 6 below.
        assertEquals("7X", text(alarm.get(), R.id.alarmtime));

        click(alarm.get(), R.id.rldistance);
        alarm.pause();
        AlarmDistanceActivity distance = open(AlarmDistanceActivity.class, shadowOf(alarm.get()).getNextStartedActivity()).get();
        click(distance, R.id.mfa);
        // mfa is clicked before near; after the save, the tracker's txPower reads -20 and the
        // stored distance level is 1, shown as Near.
        click(distance, R.id.near);
        click(distance, R.id.save);
        assertTrue(distance.isFinishing());
        AppRun.await(() -> run.tag.txPower() == -20);
        assertEquals(1, DataManager.getInstance().getActiveUser().getDistanceLevel());
        alarm.resume();
        assertEquals("Near", text(alarm.get(), R.id.alarmdistance));

        click(alarm.get(), R.id.rltime);
        alarm.pause();
        AlarmTimeActivity time = open(AlarmTimeActivity.class, shadowOf(alarm.get()).getNextStartedActivity()).get();
        SeekBar bar = time.findViewById(R.id.mseekbar);
        // Progress 6 stands for delay 7, the 7X shown above.
        assertEquals(6, bar.getProgress());
        bar.setProgress(2);
        // setProgress from code does not call onStopTrackingTouch, so the test calls it as the end
        // of a drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        click(time, R.id.save);
        assertTrue(time.isFinishing());
        // Waits until the tracker's last command is the 0x20 one before reading its value bytes.
        AppRun.await(() -> run.tag.lastCommand()[2] == 0x20);
        byte[] c = run.tag.lastCommand();
        // c[3] and c[4] form a little-endian 16-bit value. Progress 2 is delay 3, sent as 3000 =
        // 0xB8 | 0x0B << 8.
        assertEquals(3000, (c[3] & 0xff) | (c[4] & 0xff) << 8);
        assertEquals(3, DataManager.getInstance().getActiveUser().getLossDelay());
        alarm.resume();
        assertEquals("3X", text(alarm.get(), R.id.alarmtime));
        // The delay summary changes to 3X while the distance keeps Near.
        assertEquals("Near", text(alarm.get(), R.id.alarmdistance));

        // none set yet: saved as it shows, the bar's lowest delay
        DataManager.getInstance().updateUserLossDelay(0, DataManager.getInstance().getActiveUser().getUserId());
        click(alarm.get(), R.id.rltime);
        time = open(AlarmTimeActivity.class, shadowOf(alarm.get()).getNextStartedActivity()).get();
        // A stored delay of 0 puts the bar at its lowest position, 0.
        assertEquals(0, ((SeekBar) time.findViewById(R.id.mseekbar)).getProgress());
        click(time, R.id.save);
        // Saving the bar unmoved stores 1, the delay progress 0 stands for.
        assertEquals(1, DataManager.getInstance().getActiveUser().getLossDelay());
        // The tracker gets 1 × 1000 = 1000, low byte 0xE8 and high byte 0x03.
        AppRun.await(() -> ((run.tag.lastCommand()[3] & 0xff) | (run.tag.lastCommand()[4] & 0xff) << 8) == 1000);
    }
}
