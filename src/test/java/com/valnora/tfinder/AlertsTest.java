/*
 * Robolectric tests that drive the tracker app's screens as a user would, then check what reached
 * the tag, the server and the local store. Each test gets a signed-in user and usually one bound
 * tag from TrackerRun. It clicks through screens with the open, detail and back helpers and moves
 * time on the main looper with ShadowLooper. Results are read from three places: the last command
 * frame on run.tag, the record AppRun.server() keeps for the MAC, and DataManager. Toasts, dialogs
 * and notifications come from Robolectric's shadows, and sound comes from the Player shadow
 * registered in @Config, which tracks which streams still play. freshProcess runs before and after
 * every test, so no singleton state leaks between them.
 */
package com.valnora.tfinder;

import static com.valnora.tfinder.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valnora.mttrackit.base.BaseBleManager;
import com.valnora.tfinder.activity.BindActivity;
import com.valnora.tfinder.activity.DeviceDetailActivity;
import com.valnora.tfinder.activity.DeviceSettingActivity;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.PhoneAlarmSettingActivity;
import com.valnora.tfinder.activity.RingActivity;
import com.valnora.tfinder.activity.SetDeviceRingActivity;
import com.valnora.tfinder.activity.SetSensitivityActivity;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.MuteWifi;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Tracker settings, phone alarms, alerts and background protection: jobs 16-20, 24, 25, 34, 35. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlertsTest.Player.class)
public class AlertsTest {

    // The app process's singletons (trackers, location helper, FileProvider's roots): a new process
    // starts without them, and no later test gets this one's.
    @Before
    @After
    public void freshProcess() throws Exception {
        TrackerRun.freshProcess();
    }

    @Test
    public void renameTrackerAndChangeItsPhoto() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-rename@example.com", "C0:FF:EE:00:01:16");
        DeviceSettingActivity settings = open(detail(run), R.id.device_setting, DeviceSettingActivity.class).get();
        // photo: the camera, then the crop, each writing its picture where the app asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The avatar tap opens a chooser dialog; its take-photo row starts the camera for a
        // result.
        settings.findViewById(R.id.cirimg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The file is written before the result is delivered, because the screen reads its picture
        // from the path it asked the camera to use: the "photo" external files folder, under the
        // MAC plus "photo.jpg". The 1200 px size gives the crop a larger input than its 320 px
        // output.
        writeJpeg(new File(settings.getExternalFilesDir("photo"), run.mac + "photo.jpg"), 1200);
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The crop's output path comes from the EXTRA_OUTPUT Uri the app put in the crop request,
        // so the picture lands exactly where the app will read it.
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 320);
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
        awaitToast(R.string.upload_image_success);
        // The upload is done once its success toast shows, and the server's avatar field then
        // names a .jpg file.
        assertTrue(((String) AppRun.server().device(run.mac).get("avatar")).endsWith(".jpg"));
        // name
        ((EditText) settings.findViewById(R.id.name)).setText("Car keys");
        settings.findViewById(R.id.bind_save).performClick();
        // Saving the name finishes the screen only after the server call returns, so the test
        // waits for that before reading the server and the local store.
        AppRun.await(settings::isFinishing);
        assertEquals("Car keys", AppRun.server().device(run.mac).get("tags"));
        assertEquals("Car keys", DataManager.getInstance().getBindDevices(DataManager.getInstance().getActiveUser().getUserId()).get(0).getNickName());
    }

    @Test
    public void trackerScreensComeBackWhenTheSystemEndedTheAppBehindCameraAndCrop() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-restart@example.com", "C0:FF:EE:00:01:83");
        named(run, "Keys");
        DeviceDetailActivity detail = detail(run);
        ActivityController<DeviceSettingActivity> settings = open(detail, R.id.device_setting, DeviceSettingActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        settings.get().findViewById(R.id.cirimg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(settings.get()).getNextStartedActivityForResult().intent.getAction());
        writeJpeg(new File(settings.get().getExternalFilesDir("photo"), run.mac + "photo.jpg"), 1200);
        // The activity is recreated in a fresh process between starting the camera and getting its
        // result, so the screen must rebuild its state, including the name, from the saved
        // instance state.
        settings = TrackerRun.restarted(settings);
        assertEquals("Keys", textOf(settings.get(), R.id.name));
        // The recreated screen never started the camera itself, so the result is handed over by
        // request code directly rather than matched to a recorded intent.
        shadowOf(settings.get()).callOnActivityResult(161, Activity.RESULT_OK, null);
        Intent crop = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 320);
        settings = TrackerRun.restarted(settings);
        // The same applies after the second restart, this time for the crop's result.
        shadowOf(settings.get()).callOnActivityResult(162, Activity.RESULT_OK, null);
        awaitToast(R.string.upload_image_success);
        assertTrue(((String) AppRun.server().device(run.mac).get("avatar")).endsWith(".jpg"));
        // back on the detail screen, which the system brings back in the new process too
        TrackerRun.freshProcess();
        // The detail screen is rebuilt from its original intent in a new process and must still
        // show the name "Keys".
        detail = Robolectric.buildActivity(DeviceDetailActivity.class, detail.getIntent()).setup().get();
        assertEquals("Keys", textOf(detail, R.id.device_name));
    }

    @Test
    public void chooseTrackerAlarmTone() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-tone@example.com", "C0:FF:EE:00:01:17");
        DeviceSettingActivity settings = open(detail(run), R.id.device_setting, DeviceSettingActivity.class).get();
        SetDeviceRingActivity tones = open(settings, R.id.rl_ring_select, SetDeviceRingActivity.class).get();
        RecyclerView rows = tones.findViewById(R.id.rv_device_list);
        // The tone list loads its rows asynchronously; five rows are expected.
        TrackerRun.await(() -> rows.getChildCount() == 5);
        // Row index 2 is the third tone. It must send value 2, and the settings screen shows it as
        // ring type " 3", one-based.
        rows.getChildAt(2).performClick();
        tones.findViewById(R.id.ring_save).performClick();
        TrackerRun.await(tones::isFinishing);
        assertCommand(run, 0x23, 2);
        awaitToast(R.string.change_ring_success);
        // The settings screen reads the chosen tone from the tones screen's result, so that result
        // is handed back before the label is checked.
        back(settings, tones);
        assertEquals(text(R.string.ring_type) + " 3", textOf(settings, R.id.tv_device_ring));
    }

    @Test
    public void motionAlarmAndItsSensitivity() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-motion@example.com", "C0:FF:EE:00:01:18");
        DeviceSettingActivity settings = open(detail(run), R.id.device_setting, DeviceSettingActivity.class).get();
        CompoundButton motion = settings.findViewById(R.id.switch_sensitivity);
        // Turning motion alarm on sends command 0x25 with value 1, and the switch stays checked
        // once the tag accepts it.
        motion.performClick();
        awaitToast(R.string.mobile_alarm_fun_open);
        assertCommand(run, 0x25, 1);
        assertTrue(motion.isChecked());
        SetSensitivityActivity levels = open(settings, R.id.rl_set_sensitivity, SetSensitivityActivity.class).get();
        levels.findViewById(R.id.ll_sensitivity_middle).performClick();
        // The level row's click is processed before save, so save sends the middle level, which
        // arrives as value 13.
        ShadowLooper.idleMainLooper();
        levels.findViewById(R.id.ring_save).performClick();
        TrackerRun.await(levels::isFinishing);
        assertCommand(run, 0x27, 13);
        awaitToast(R.string.set_sensitivity_value_success);
        back(settings, levels);
        assertEquals(text(R.string.sensitivity_middle), textOf(settings, R.id.tv_device_sensitivity));
    }

    @Test
    public void trackerSettingsMistakes() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-settings@example.com", "C0:FF:EE:00:01:81");
        DeviceSettingActivity settings = open(detail(run), R.id.device_setting, DeviceSettingActivity.class).get();
        EditText name = settings.findViewById(R.id.name);
        // A 23-character Latin name is refused with the general length message.
        name.setText("The bag with the laptop");
        settings.findViewById(R.id.bind_save).performClick();
        awaitToast(R.string.nick_name_length);
        // The escaped non-Latin name gets its own length message, which is the _zh variant.
        name.setText("\u5bb6\u91cc\u7684\u94a5\u5319\u548c\u94b1\u5305\u624b\u673a\u5305");
        settings.findViewById(R.id.bind_save).performClick();
        awaitToast(R.string.nick_name_length_zh);
        // the tracker refuses: the switch flips back, the sensitivity screen stays
        CompoundButton motion = settings.findViewById(R.id.switch_sensitivity);
        // The tag refuses only the next command. The switch must go back to unchecked instead of
        // showing a state the tag rejected.
        run.tag.failNextCommand();
        motion.performClick();
        awaitToast(R.string.mobile_alarm_fun_set_fail);
        assertFalse(motion.isChecked());
        SetSensitivityActivity levels = open(settings, R.id.rl_set_sensitivity, SetSensitivityActivity.class).get();
        run.tag.failNextCommand();
        levels.findViewById(R.id.ring_save).performClick();
        awaitToast(R.string.set_sensitivity_value_failure);
        // A refused sensitivity change leaves the screen open so the user can retry.
        assertFalse(levels.isFinishing());
        // the tone saved without a tap sends the one the tracker has; refused, the screen stays
        SetDeviceRingActivity ring = open(settings, R.id.rl_ring_select, SetDeviceRingActivity.class).get();
        run.tag.failNextCommand();
        // No row was tapped, so save sends the tone the tracker already has. The first attempt is
        // refused and the screen stays; the second succeeds with value 0.
        ring.findViewById(R.id.ring_save).performClick();
        awaitToast(R.string.change_ring_failure);
        assertFalse(ring.isFinishing());
        ring.findViewById(R.id.ring_save).performClick();
        TrackerRun.await(ring::isFinishing);
        assertCommand(run, 0x23, 0);
        // the tracker refuses to be unbound: the screen says so and stays
        run.tag.failNextCommand();
        settings.findViewById(R.id.tv_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        awaitToast(R.string.unbindfailed);
        // The confirm dialog closes even though the unbind failed, and both the screen and the
        // server record remain.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(settings.isFinishing());
        assertNotNull(AppRun.server().device(run.mac));
        // out of reach: nothing is sent
        run.tag.goOutOfRange();
        TrackerRun.await(() -> !run.tag.isConnected());
        // Pending disconnect handling is run so the app sees the tag as out of reach before the
        // clicks below.
        ShadowLooper.idleMainLooper();
        // The last command frame is kept by reference. assertSame later proves that no new frame
        // object was recorded, not merely that an equal one was.
        byte[] last = run.tag.lastCommand();
        motion.performClick();
        awaitToast(R.string.need_connected);
        assertFalse(motion.isChecked());
        // Old toasts are cleared, so the next awaitToast cannot pass on the identical
        // need_connected toast shown earlier.
        ShadowToast.reset();
        levels.findViewById(R.id.ring_save).performClick();
        awaitToast(R.string.need_connected);
        SetDeviceRingActivity tones = open(settings, R.id.rl_ring_select, SetDeviceRingActivity.class).get();
        ShadowToast.reset();
        tones.findViewById(R.id.ring_save).performClick();
        awaitToast(R.string.need_connected);
        assertSame(last, run.tag.lastCommand());
        // A one-element array holds the callback's answer, because a lambda can only write to
        // effectively final locals. The answer stays null if the callback has not run by the time
        // unBindMinewTracker returns.
        Boolean[] told = {null};
        MinewTrackerManager.getInstance(settings).unBindMinewTracker(tracker(run), (ok, e) -> told[0] = ok);
        // Unbinding through the manager while disconnected must report false at once.
        assertEquals(Boolean.FALSE, told[0]);
        // unbinding it out of reach frees it on the server all the same
        settings.findViewById(R.id.tv_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Through the screen, unbinding out of range still removes the tag from the server, from
        // the manager's bindTags and, asynchronously, from DataManager.
        AppRun.await(settings::isFinishing);
        awaitToast(R.string.unbindsuccess);
        assertNull(AppRun.server().device(run.mac));
        assertTrue(MinewTrackerManager.getInstance(settings).bindTags.isEmpty());
        String userId = DataManager.getInstance().getActiveUser().getUserId();
        TrackerRun.await(() -> DataManager.getInstance().getBindDevices(userId).isEmpty());
        // its tone and sensitivity screens brought back for it, as after a restart of the process: they close
        for (Class<? extends Activity> screen : List.of(SetDeviceRingActivity.class, SetSensitivityActivity.class)) {
            // The tone and sensitivity screens get the address under the key "macAddress". With
            // the tag unbound, both must finish during setup.
            Intent again = new Intent(settings, screen).putExtra("macAddress", run.mac);
            assertTrue(Robolectric.buildActivity(screen, again).setup().get().isFinishing());
        }
        // and so do its detail and settings screens, in onCreate, so the system starts neither
        for (Class<? extends Activity> screen : List.of(DeviceDetailActivity.class, DeviceSettingActivity.class)) {
            // The detail and settings screens get it under "macaddress". Only create() is run, so
            // finishing has to happen inside onCreate.
            Intent again = new Intent(settings, screen).putExtra("macaddress", run.mac);
            assertTrue(Robolectric.buildActivity(screen, again).create().get().isFinishing());
        }
    }

    @Test
    public void unbindTrackerWhileItReconnects() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-return@example.com", "C0:FF:EE:00:01:84");
        DeviceSettingActivity settings = open(detail(run), R.id.device_setting, DeviceSettingActivity.class).get();
        run.tag.goOutOfRange();
        // The loop below starts only after the app has noticed the disconnect.
        TrackerRun.await(() -> !tracker(run).isConnected());
        run.tag.comeBack();
        // back in range: the app has just read the tag's key, and has not yet handled it
        for (int tasks = 0; BaseBleManager.bluetoothGatts.get(run.mac) == null || shadowOf(BaseBleManager.bluetoothGatts.get(run.mac)).getLatestReadBytes() == null; tasks++) {
            assertTrue(tasks < 10000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        settings.findViewById(R.id.tv_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        AppRun.await(settings::isFinishing);
        awaitToast(R.string.unbindsuccess);
        // Unbinding in that gap must leave the tag disconnected and removed from the server.
        assertFalse(run.tag.isConnected());
        assertNull(AppRun.server().device(run.mac));
    }

    @Test
    public void unbindTracker() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-unbind@example.com", "C0:FF:EE:00:01:19");
        named(run, "Keys");
        DeviceDetailActivity detail = detail(run);
        DeviceSettingActivity settings = open(detail, R.id.device_setting, DeviceSettingActivity.class).get();
        settings.findViewById(R.id.tv_unbind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation text fills the tracker's nickname into unbind_tip.
        assertEquals(String.format(text(R.string.unbind_tip), "Keys"), ((TextView) dialog.findViewById(R.id.delete_bindtip)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        AppRun.await(settings::isFinishing);
        // Unbinding sends command 0x14 with value 0 before the screen closes.
        assertCommand(run, 0x14, 0);
        awaitToast(R.string.unbindsuccess);
        assertNull(AppRun.server().device(run.mac));
        assertTrue(DataManager.getInstance().getBindDevices(DataManager.getInstance().getActiveUser().getUserId()).isEmpty());
        back(detail, settings);
        // The detail screen closes when it receives the settings screen's result after the unbind.
        assertTrue(detail.isFinishing());
        // The Finder screen, reshown, must list no trackers and show the bind tips.
        run.main.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((RecyclerView) run.main.get().findViewById(R.id.list_recycle)).getAdapter().getItemCount());
        assertTrue(run.main.get().findViewById(R.id.bind_tips).isShown());
    }

    @Test
    public void phoneAlarmSoundDurationAndReminder() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-alarm@example.com", "C0:FF:EE:00:01:20");
        ActivityController<PhoneAlarmSettingActivity> alarm = open(detail(run), R.id.device_alarm, PhoneAlarmSettingActivity.class);
        // the sound: previewed on the phone, then saved
        RingActivity sounds = open(alarm.get(), R.id.phonealarmset, RingActivity.class).get();
        // RingActivity is in front, so the alarm screen is paused until the sound is saved.
        alarm.pause();
        RecyclerView rows = sounds.findViewById(R.id.ring_recycle);
        // The phone's sound list has four rows, and row index 2 is ring3.
        TrackerRun.await(() -> rows.getChildCount() == 4);
        rows.getChildAt(2).performClick();
        // The preview is checked after marking ring3 as loaded, since Robolectric decodes no
        // audio; exactly one playback of it is recorded.
        Player player = loaded(tracker(run), R.raw.ring3);
        assertEquals(1, player.getResourcePlaybacks(R.raw.ring3).size());
        sounds.findViewById(R.id.ring_save).performClick();
        back(alarm.get(), sounds);
        alarm.resume();
        // The phone alarm label has no space before the number, unlike the tracker tone label "
        // 3".
        assertEquals(text(R.string.ring_type) + 3, textOf(alarm.get(), R.id.alarmname));
        // The server keeps the chosen sound as the string "3" in importId.
        awaitDevice(run, "importId", "3");
        // how long it sounds
        alarm.get().findViewById(R.id.phonealarmtime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(3);
        picker.findViewById(R.id.yes).performClick();
        assertEquals("20s", textOf(alarm.get(), R.id.tv_timename));
        awaitDevice(run, "productId", "20");
        // the reconnect reminder
        CompoundButton reminder = alarm.get().findViewById(R.id.sw_reconnect_tip);
        // The reconnect reminder starts on. Turning it off stores the integer 2 under
        // connectStatus.
        assertTrue(reminder.isChecked());
        reminder.performClick();
        awaitDevice(run, "connectStatus", 2);
        BindDevice stored = DataManager.getInstance().getBindDevices(DataManager.getInstance().getActiveUser().getUserId()).get(0);
        assertEquals(3, stored.getMusicType());
        assertEquals(20, stored.getMusicTime());
        assertFalse(stored.getIsRemind());
        // the system ends the app behind this screen and brings it back
        alarm = TrackerRun.restarted(alarm);
        assertEquals("20s", textOf(alarm.get(), R.id.tv_timename));
        assertFalse(((CompoundButton) alarm.get().findViewById(R.id.sw_reconnect_tip)).isChecked());
    }

    @Test
    public void outOfRangeAlarmsThePhoneAndComingBackStopsIt() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-away@example.com", "C0:FF:EE:00:01:24");
        MinewTracker tracker = named(run, "Keys");
        // A current GPS fix is supplied so the app has a position to record when the tag is lost.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2);
        here.setLongitude(16.37);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) run.main.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        run.tag.goOutOfRange();
        ShadowLooper.idleMainLooper();
        // The disconnect notification is posted at once; the alarm waits for the loss delay.
        assertTrue(notified("Keys" + text(R.string.disconnecttips)));
        // the loss delay (7 s) passes
        ShadowLooper.idleMainLooper(7100, TimeUnit.MILLISECONDS);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        assertEquals("Keys" + text(R.string.disconnect), ((TextView) call.findViewById(R.id.delete_bindtip)).getText().toString());
        Player player = loaded(tracker, R.raw.ring1);
        assertEquals(-1, player.getResourcePlaybacks(R.raw.ring1).get(0).loop);
        assertFalse(player.playing.isEmpty());
        // The loss position is saved asynchronously, with latitude 48.2 from the fix above.
        TrackerRun.await(() -> !DataManager.getInstance().getRecentLossLocations(run.mac).isEmpty());
        assertEquals(48.2, DataManager.getInstance().getRecentLossLocations(run.mac).get(0).getLossLati(), 1e-9);
        // back in range
        run.tag.comeBack();
        TrackerRun.await(run.tag::isConnected);
        ShadowLooper.idleMainLooper();
        // Reconnection stops every stream, closes the alarm dialog and posts the reconnected
        // notification.
        assertTrue(player.playing.isEmpty());
        assertFalse(call.isShowing());
        assertTrue(notified("Keys" + text(R.string.connecttips)));
        // the alarm is over: ten seconds later the tracker's button rings the phone again, for its
        // full minute, and its dialog stops it
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        run.tag.pressButton();
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(player.playing.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(player.playing.isEmpty());
    }

    @Test
    public void noAlertsWithLossModeAndReminderOff() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-calm@example.com", "C0:FF:EE:00:01:82");
        MinewTracker tracker = named(run, "Keys");
        DeviceDetailActivity detail = detail(run);
        // Tapping the mode control on the detail screen switches loss mode off.
        detail.findViewById(R.id.device_mode).performClick();
        PhoneAlarmSettingActivity alarm = open(detail, R.id.device_alarm, PhoneAlarmSettingActivity.class).get();
        alarm.findViewById(R.id.sw_reconnect_tip).performClick();
        // Dialogs already shown are counted, so only new ones would change the number.
        int dialogs = ShadowDialog.getShownDialogs().size();
        run.tag.goOutOfRange();
        // Eight seconds is past the 7 s loss delay, yet no notification or dialog appears and no
        // SoundPool is ever created.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse(notified("Keys" + text(R.string.disconnecttips)));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(tracker.getSoundPool());
        run.tag.comeBack();
        TrackerRun.await(run.tag::isConnected);
        ShadowLooper.idleMainLooper();
        assertFalse(notified("Keys" + text(R.string.connecttips)));
    }

    @Test
    public void trackerButtonRingsThePhone() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-button@example.com", "C0:FF:EE:00:01:25");
        MinewTracker tracker = named(run, "Keys");
        // A button press on the tag rings the phone with a notification, a dialog and ring1
        // looping without end.
        run.tag.pressButton();
        ShadowLooper.idleMainLooper();
        assertTrue(notified("Keys" + text(R.string.ringing)));
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("Keys" + text(R.string.call_tip), ((TextView) call.findViewById(R.id.delete_bindtip)).getText().toString());
        Player player = loaded(tracker, R.raw.ring1);
        assertEquals(-1, player.getResourcePlaybacks(R.raw.ring1).get(0).loop);
        // its button on the phone stops it
        call.findViewById(R.id.yes).performClick();
        assertTrue(player.playing.isEmpty());
        assertFalse(call.isShowing());
        // a second press on the tracker stops it too
        run.tag.pressButton();
        ShadowLooper.idleMainLooper();
        assertFalse(player.playing.isEmpty());
        run.tag.pressButton();
        ShadowLooper.idleMainLooper();
        assertTrue(player.playing.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bluetoothAndLocationPrompts() throws Exception {
        Intent signedIn = TrackerRun.signIn("alerts-prompts@example.com");
        Application app = RuntimeEnvironment.getApplication();
        // a phone without Bluetooth LE
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        assertEquals("Not Support BLE", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // Bluetooth off: the request to switch it on; declining it closes the app
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // Declining the enable request finishes the Finder screen.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        // switched on, then off: the protection service tells
        main = TrackerRun.startMain(signedIn).get();
        // The adapter's state is set to match each broadcast before it is sent, first ON and then
        // OFF. This should post the bt_on and blerequest notifications.
        for (int state : new int[]{BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_OFF}) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(state == BluetoothAdapter.STATE_ON);
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            ShadowLooper.idleMainLooper();
        }
        assertTrue(notified(text(R.string.bt_on)));
        assertTrue(notified(text(R.string.blerequest)));
        // location switched off: the prompt, whose confirm opens the location settings
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        // The location prompt is a DialogFragment found by its tag, and its confirm opens the
        // system location settings.
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("location_switch_change");
        prompt.getDialog().findViewById(R.id.tv_rp_confirm).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void locationSwitchedOffInTheBackgroundPromptsOnlyOnceAScreenIsInFront() throws Exception {
        ActivityController<MainActivity> main = TrackerRun.startMain(TrackerRun.signIn("alerts-behind@example.com"));
        // The instance state is saved after stop, as the system does for a screen in the
        // background.
        main.pause().stop().saveInstanceState(new Bundle());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        // No prompt is added while no screen is in front.
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("location_switch_change"));
        main.restart().resume();
        // After the screen resumes, a second change broadcast is needed before the prompt shows.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(((DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("location_switch_change")).getDialog().isShowing());
    }

    @Test
    public void backgroundProtectionReconnectsAndChecksTheRing() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("alerts-guard@example.com", "C0:FF:EE:00:01:35");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The protection service's notification is looked up by its fixed id. It must carry the
        // foreground-service flag, and its tap must open MainActivity.
        Notification protecting = shadowOf(manager).getNotification(1235);
        assertTrue((protecting.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);
        assertEquals(text(R.string.app_name) + text(R.string.protectyou), protecting.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(protecting.contentIntent).getSavedIntents()[0].getComponent().getClassName());
        // within a minute the tracker is set to beep on loss (loss mode is on) ...
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertCommand(run, 0x1E, 0);
        // ... and when the phone joins the quiet Wi-Fi, within a minute it is set not to
        QuietModeTest.joinWifi("Home");
        String userId = DataManager.getInstance().getActiveUser().getUserId();
        DataManager.getInstance().replaceMuteWifis(Collections.singletonList(new MuteWifi(null, userId, "Home", "Home", 1, 0)), 1, userId);
        DataManager.getInstance().setUserMuteWifiActive(true, userId);
        AppRun.await(() -> DataManager.getInstance().getActiveUser().getMuteWifiActive() && !DataManager.getInstance().getMuteWifisByUser(userId).isEmpty());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertCommand(run, 0x1E, 1);
        // left behind for longer than a scan lasts, then back: the service's rescans reconnect it
        run.tag.goOutOfRange();
        // After 120 s out of range the tag stays disconnected. After it returns, the service's
        // periodic rescans reconnect it within 15 s.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertFalse(run.tag.isConnected());
        run.tag.comeBack();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(run.tag.isConnected());
    }

    /** The bound tracker as the app holds it. */
    static MinewTracker tracker(TrackerRun run) {
        // The tests bind one tracker, so the first entry of the manager's bindTags is the tracker
        // under test.
        return MinewTrackerManager.getInstance(run.main.get()).bindTags.get(0);
    }

    /** Names the new tracker on BindActivity, as after adding it. */
    static MinewTracker named(TrackerRun run, String name) throws InterruptedException {
        // BindActivity is built from the bind intent TrackerRun kept. Saving waits for the screen
        // to finish, then resumes the Finder screen before reading the tracker back.
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, run.bind).setup().get();
        ((EditText) bind.findViewById(R.id.nickname)).setText(name);
        bind.findViewById(R.id.bind_save).performClick();
        AppRun.await(bind::isFinishing);
        run.main.resume();
        return tracker(run);
    }

    /** The phone's player once the sound it loads is ready (Robolectric decodes nothing). */
    static Player loaded(MinewTracker tracker, int sound) {
        // The shadow of the tracker's own SoundPool is used. Marking the sound as loaded triggers
        // the app's load callback, which plays it.
        Player player = Shadow.extract(tracker.getSoundPool());
        player.notifyResourceLoaded(sound, true);
        return player;
    }

    /** Whether the app posted a notification with this text. */
    static boolean notified(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the EXTRA_TEXT of each posted notification is compared. A notification without it
        // gives null, which never equals the text.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) return true;
        }
        return false;
    }

    /** Waits until the server's record of the tracker holds this value. */
    static void awaitDevice(TrackerRun run, String field, Object value) throws Exception {
        AppRun.await(() -> {
            try {
                // An exception from the server lookup becomes an AssertionError inside the wait's
                // condition.
                return value.equals(AppRun.server().device(run.mac).get(field));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Taps the tracker's row in the Finder list: DeviceDetailActivity, location granted. */
    static DeviceDetailActivity detail(TrackerRun run) throws InterruptedException {
        RecyclerView list = run.main.get().findViewById(R.id.list_recycle);
        // The wait requires exactly one row, laid out at adapter position 0, so the click hits the
        // tracker's row.
        TrackerRun.await(() -> list.getChildCount() == 1 && list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        list.getChildAt(0).performClick();
        // The Finder screen is paused and stopped as it would be under the detail screen; run.main
        // is later resumed or restarted to show it again.
        run.main.pause().stop();
        return Robolectric.buildActivity(DeviceDetailActivity.class, shadowOf(run.main.get()).getNextStartedActivity()).setup().get();
    }

    /** Clicks a view of from and builds the screen it starts, of the given class. */
    static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        // Clicks that post their work to the main looper have started their activity once it
        // idles.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Any other screen being started fails here, before it is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Waits for the toast: the app shows some of them 200 ms late. */
    static void awaitToast(int id) throws InterruptedException {
        try {
            TrackerRun.await(() -> text(id).equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // If the wait fails with an AssertionError, assertEquals fails again with the expected
            // and actual toast texts side by side.
            assertEquals(text(id), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    static void back(Activity caller, Activity finished) {
        // Each call consumes the caller's oldest pending request for a result, so calls must
        // follow the order in which the caller started those screens.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The finished screen's recorded result code and intent are delivered as its result.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static String textOf(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /** The plain frame the stand-in got last: this command with this value. */
    static void assertCommand(TrackerRun run, int code, int value) {
        // Byte 2 of the frame holds the command code and byte 3 its value. The bytes compare as
        // signed values, so only codes and values below 0x80 can match.
        assertEquals(code, run.tag.lastCommand()[2]);
        assertEquals(value, run.tag.lastCommand()[3]);
    }

    /** Robolectric's SoundPool, which keeps what was played, also keeping which streams still play. */
    @Implements(SoundPool.class)
    public static class Player extends ShadowSoundPool {
        /**
         * Ids of streams started and not yet stopped; empty means nothing plays.
         */
        final Set<Integer> playing = new HashSet<>();
        private int streams;

        /**
         * The superclass still records each playback, so getResourcePlaybacks keeps working.
         * Stream ids are counted from 1 and never reused within one pool.
         */
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
            super._play(soundId, left, right, priority, loop, rate);
            playing.add(++streams);
            return streams;
        }

        @Implementation
        protected void stop(int streamId) {
            playing.remove(streamId);
        }
    }

    // A picture size x size as the camera or the crop writes it.
    private static void writeJpeg(File file, int size) throws Exception {
        // The new BufferedImage is all black. ImageIO.write returns false when no JPEG writer
        // fits, and the assertion turns that into a failure.
        assertTrue(ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file));
    }
}
