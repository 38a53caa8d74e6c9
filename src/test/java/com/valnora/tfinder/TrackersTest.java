/*
 * Exercises adding, naming, listing, ringing and loss-mode switching of trackers end to end under
 * Robolectric, with each test starting from TrackerRun's signed-in app and driving the screens by
 * clicks and by advancing the main looper. Results are read from four places: the views and
 * toasts, the server's device record through AppRun.server().device, the BindDevice stored for the
 * active user, and the StandInTracker's connection state and last command. The tracker singletons,
 * the location helper and FileProvider live in static fields that outlive a test in this JVM, so
 * they are cleared after each test. The private helpers at the end flip system switches, write
 * pictures and read values the assertions compare.
 */
package com.valnora.tfinder;

import static com.valnora.tfinder.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valnora.mttrackit.base.BaseBleManager;
import com.valnora.mttrackit.enums.DistanceLevel;
import com.valnora.stubs.tracker.StandInTracker;
import com.valnora.tfinder.activity.BindActivity;
import com.valnora.tfinder.activity.DeviceDetailActivity;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.WebActivity;
import com.valnora.tfinder.activity.ScanActivity;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Trackers with the stand-in tracker and the replacement server: jobs 8, 9, 10, 11, 12. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class TrackersTest {
    /**
     * Runs after every test, passed or failed, and clears the static non-final fields of the
     * tracker classes, the location helper and FileProvider, so bound tags and connections of this
     * test do not carry into the next one in the same JVM.
     */
    @After
    public void leaveNoTrackerState() throws Exception {
        TrackerRun.freshProcess();
    }

    @Test
    public void addTrackerBindsItOnServerAndTagThenOpensBindScreen() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("add@example.com", "C0:FF:EE:00:00:08");
        // The first child of the scan list is taken as the row of the tracker that was just
        // tapped.
        View row = ((RecyclerView) run.scan.findViewById(R.id.scan_recyeler)).getChildAt(0);
        assertEquals(text(R.string.f4s), textOf(row, R.id.scan_name));
        assertEquals(R.drawable.icon_signal02, shadowOf(((ImageView) row.findViewById(R.id.rssi)).getDrawable()).getCreatedFromResId());
        // Starting BindActivity finishes the scan screen, so it is not left under the bind screen.
        assertTrue(run.scan.isFinishing());
        assertEquals(run.mac, run.bind.getStringExtra("macaddress"));
        // The server's device record for this mac names the signed-in user as its owner.
        assertEquals(DataManager.getInstance().getActiveUser().getUserId(), AppRun.server().device(run.mac).get("userId"));
        assertTrue(run.tag.isConnected());
        assertEquals(1, MinewTrackerManager.getInstance(run.main.get()).bindTags.size());
        // A fresh bind is stored locally with loss mode on, which is also why the detail screen's
        // switch starts checked.
        assertTrue(stored(run.mac).getLossMode());
    }

    @Test
    public void addTrackerMistakes() throws Exception {
        // another account holds this tracker on the server
        TrackerRun.signIn("holder@example.com");
        // The bind is posted with the session of the account signed in at this moment, so the
        // first account holds the tracker on the server.
        bindOnServer("C0:FF:EE:00:00:81");
        // signIn clears the singletons again and creates a second account, which is the one that
        // tries to add the tracker.
        Intent signedIn = TrackerRun.signIn("adder@example.com");
        // Both trackers get the second account's bind password, so any refusal they meet comes
        // from the server or the signal, not from the tag.
        StandInTracker held = TrackerRun.tracker("C0:FF:EE:00:00:81");
        StandInTracker weak = TrackerRun.tracker("C0:FF:EE:00:00:82");
        // The signal is set to -60 so the app turns the row down before connecting, as the
        // scantips toast shows.
        weak.setRssi(-60);
        StandInTracker other = new StandInTracker("C0:FF:EE:00:00:83", "000000").install();
        ActivityController<MainActivity> main = TrackerRun.startMain(signedIn);
        ScanActivity scan = TrackerRun.openScan(main);
        TrackerRun.tapRow(scan, held.mac);
        // The expected toast is the bindtips format filled with the mac and the holder's address
        // in masked form.
        String bindtips = String.format(text(R.string.bindtips), held.mac, "hol****er@example.com");
        // The toast appears only after the server's reply, so the test waits for it instead of
        // reading it at once.
        TrackerRun.await(() -> bindtips.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(held.isConnected());
        TrackerRun.tapRow(scan, weak.mac);
        // No wait is needed here: tapRow idles the main looper, and the refusal comes without any
        // server call.
        assertEquals(text(R.string.scantips), ShadowToast.getTextOfLatestToast());
        assertFalse(weak.isConnected());
        // a tag that refuses the account's bind password: the server bind is undone
        TrackerRun.tapRow(scan, other.mac);
        // The connect failure view shows first; removing the server bind happens afterwards, hence
        // the second wait.
        TrackerRun.await(() -> scan.findViewById(R.id.connectfailview).isShown());
        TrackerRun.await(() -> serverDevice(other.mac) == null);
        assertFalse(other.isConnected());
        assertEquals(0, MinewTrackerManager.getInstance(main.get()).bindTags.size());
        // four trackers already bound (restored from the server on the next start)
        for (int i = 1; i <= 4; i++) bindOnServer("C0:FF:EE:00:00:9" + i);
        // A new MainActivity with the same signed-in intent starts the service again, and its
        // device sync loads the four binds from the server.
        ActivityController<MainActivity> restarted = TrackerRun.startMain(signedIn);
        assertEquals(4, MinewTrackerManager.getInstance(restarted.get()).bindTags.size());
        TrackerRun.tapRow(TrackerRun.openScan(restarted), held.mac);
        // With four trackers bound, tapping a fifth row is refused with the binds_size toast
        // straight away.
        assertEquals(text(R.string.binds_size), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScanScreenStopsItsSearchUntilItIsBack() throws Exception {
        ActivityController<MainActivity> main = TrackerRun.startMain(TrackerRun.signIn("leave-scan@example.com"));
        main.get().findViewById(R.id.add).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        // The manager is a singleton, so the instance fetched with MainActivity's context is the
        // one the scan screen uses.
        MinewTrackerManager trackers = MinewTrackerManager.getInstance(main.get());
        View icon = scan.get().findViewById(R.id.searchimg);
        assertTrue(trackers.isScan());
        // home: neither the scan nor the circling search icon goes on
        scan.pause().stop();
        // The search icon circles by moving its x, so an unchanged x after a second of looper time
        // shows the animation stopped.
        float x = icon.getX();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(trackers.isScan());
        assertEquals(x, icon.getX(), 0);
        // back on the screen: both again
        scan.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(trackers.isScan());
        // After resuming, a second of looper time moves the icon again, so x differs from the
        // value saved while stopped.
        assertNotEquals(x, icon.getX(), 0);
    }

    @Test
    public void nameTrackerAndGiveItPhotoThenSave() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("name@example.com", "C0:FF:EE:00:00:09");
        // MainActivity goes to the background, as it is while BindActivity is on top.
        run.main.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, run.bind).setup().get();
        // photo: the camera, then the crop, each writing its picture where the app asked
        bind.findViewById(R.id.traker_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        Intent camera = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must write to a file in the app's external "photo" folder named after the
        // mac, for example the mac followed by photo.jpg.
        File photo = new File(bind.getExternalFilesDir("photo"), run.mac + "photo.jpg");
        // The camera gets that file as a content URI from the app's FileProvider authority, not as
        // a file path.
        assertEquals(FileProvider.getUriForFile(bind, "com.valnora.tfinder.fileprovider", photo), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A 1200 px picture stands for the camera's photo; the crop later writes a 480 px one, so
        // the list's avatar width shows which file was used.
        writeJpeg(photo, 1200);
        shadowOf(bind).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(bind).getNextStartedActivityForResult().intent;
        // The crop reads the camera's picture through the same URI the camera wrote to.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // The crop's output URI is a file path here, so the test writes the cropped picture there
        // directly.
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 480);
        shadowOf(bind).receiveResult(crop, Activity.RESULT_OK, null);
        AppRun.await(() -> text(R.string.upload_image_success).equals(ShadowToast.getTextOfLatestToast()));
        // Uploading the cropped picture sets the server record's avatar to a name ending in .jpg.
        assertTrue(((String) AppRun.server().device(run.mac).get("avatar")).endsWith(".jpg"));
        // name: typed too long, then a preset
        EditText name = bind.findViewById(R.id.nickname);
        name.setText("Bag with the laptop");
        bind.findViewById(R.id.bind_save).performClick();
        // A name this long is turned down with the nick_name_length toast and nothing is saved.
        assertEquals(text(R.string.nick_name_length), ShadowToast.getTextOfLatestToast());
        name.setText("\u5bb6\u91cc\u7684\u94a5\u5319\u548c\u94b1\u5305\u624b\u673a\u5305");
        bind.findViewById(R.id.bind_save).performClick();
        // A second overlong name, typed in other characters, draws the separate
        // nick_name_length_zh toast.
        assertEquals(text(R.string.nick_name_length_zh), ShadowToast.getTextOfLatestToast());
        GridView presets = bind.findViewById(R.id.bind_grid);
        // Clicking the preset at position 1 fills the name field with the wallet text.
        presets.performItemClick(presets.getChildAt(1), 1, 1);
        assertEquals(text(R.string.wallet), name.getText().toString());
        bind.findViewById(R.id.bind_save).performClick();
        AppRun.await(bind::isFinishing);
        // The server keeps the tracker's name under the "tags" key.
        assertEquals(text(R.string.wallet), AppRun.server().device(run.mac).get("tags"));
        assertEquals(text(R.string.wallet), stored(run.mac).getNickName());
        // The stored head image is the crop's output URI as a string, not the camera's photo.
        assertEquals(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), stored(run.mac).getHeadImg());
        // back on the list
        run.main.restart().resume();
        // 100 ms of looper time lets the resumed list redraw with the new name and picture.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = run.main.get().findViewById(R.id.list_recycle);
        assertEquals(1, list.getChildCount());
        assertEquals(text(R.string.wallet), textOf(list.getChildAt(0), R.id.device_name));
        Drawable avatar = ((ImageView) list.getChildAt(0).findViewById(R.id.circleimg)).getDrawable();
        // A width of 480 means the list loaded the cropped picture, not the 1200 px camera photo.
        assertEquals(480, avatar.getIntrinsicWidth());
    }

    @Test
    public void nameTrackerWhenTheSystemEndedTheAppBehindCameraAndCrop() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("restart@example.com", "C0:FF:EE:00:00:14");
        run.main.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<BindActivity> bind = Robolectric.buildActivity(BindActivity.class, run.bind).setup();
        bind.get().findViewById(R.id.traker_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(bind.get()).getNextStartedActivityForResult().intent.getAction());
        // The camera's picture is written before the process ends, as a real camera would write it
        // while the app is in the background.
        writeJpeg(new File(bind.get().getExternalFilesDir("photo"), run.mac + "photo.jpg"), 1200);
        // restarted saves the screen's state, clears the singletons and builds a new BindActivity
        // from that state, so the photo path must survive in the saved state.
        bind = TrackerRun.restarted(bind);
        // The new instance has no record of starting the camera, so the result is handed to it
        // directly under request code 161.
        shadowOf(bind.get()).callOnActivityResult(161, Activity.RESULT_OK, null);
        Intent crop = shadowOf(bind.get()).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(cropped.getPath()), 480);
        bind = TrackerRun.restarted(bind);
        // Same for the crop result, this time under request code 162, on yet another new instance.
        shadowOf(bind.get()).callOnActivityResult(162, Activity.RESULT_OK, null);
        AppRun.await(() -> text(R.string.upload_image_success).equals(ShadowToast.getTextOfLatestToast()));
        bind.get().findViewById(R.id.bind_save).performClick();
        AppRun.await(bind.get()::isFinishing);
        // No name was typed, so saving sends the default finder name.
        assertEquals(text(R.string.finder), AppRun.server().device(run.mac).get("tags"));
        assertEquals(cropped.toString(), stored(run.mac).getHeadImg());
    }

    @Test
    public void listShowsEachTrackerStateAndBannerWhatIsOff() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("list@example.com", "C0:FF:EE:00:00:10");
        MainActivity main = run.main.get();
        RecyclerView list = main.findViewById(R.id.list_recycle);
        // With a tracker bound, the hint to add one stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.bind_tips).getVisibility());
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(text(R.string.finder), textOf(row, R.id.device_name));
        // With no photo chosen, the row shows the default head icon.
        assertEquals(R.drawable.icon_headsculpture, shadowOf(((ImageView) row.findViewById(R.id.circleimg)).getDrawable()).getCreatedFromResId());
        // a long press on the row opens nothing, not even when the finger lifts
        long down = SystemClock.uptimeMillis();
        // The down and up events share one down time, so the view sees them as one gesture held
        // past both timeouts plus 100 ms.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        // the distance follows the signal the app reads every 3 s
        String[][] bands = {{"-45", "around", "100"}, {"-65", "near_bind", "66"}, {"-80", "far", "33"}};
        for (String[] band : bands) {
            run.tag.setRssi(Integer.parseInt(band[0]));
            // The distance string is looked up by its resource name, as the band holds the name
            // and not the id.
            String expected = text(main.getResources().getIdentifier(band[1], "string", main.getPackageName()));
            TrackerRun.await(() -> expected.equals(textOf(list.getChildAt(0), R.id.state)));
            assertEquals(text(R.string.connected), textOf(list.getChildAt(0), R.id.bindtime));
            // gauge reads the round progress view's private progress field through reflection.
            assertEquals(Integer.parseInt(band[2]), gauge(list.getChildAt(0)));
        }
        run.tag.goOutOfRange();
        TrackerRun.await(() -> text(R.string.disconnect).equals(textOf(list.getChildAt(0), R.id.bindtime)));
        assertEquals(text(R.string.disconnect), textOf(list.getChildAt(0), R.id.state));
        // Out of range, the row shows disconnect in both text views and the gauge drops to 0.
        assertEquals(0, gauge(list.getChildAt(0)));
        run.tag.comeBack();
        TrackerRun.await(() -> text(R.string.connected).equals(textOf(list.getChildAt(0), R.id.bindtime)));
        // the banner: Bluetooth, network, location switched off one after another, then back on
        View banner = main.findViewById(R.id.maintips_rl);
        assertEquals(View.GONE, banner.getVisibility());
        setNetwork(true); // the system's sticky broadcast, given to the receiver when it registers
        setBluetooth(false);
        // With only Bluetooth off, the banner asks for Bluetooth alone.
        assertEquals(text(R.string.blerequest), textOf(main, R.id.main_tips));
        setNetwork(false);
        assertEquals(text(R.string.tworequestneed), textOf(main, R.id.main_tips));
        setLocation(false);
        // With all three off, the banner shows the three-request text; each switch made the text
        // change, so the banner tracks the current count.
        assertEquals(text(R.string.threerequestneed), textOf(main, R.id.main_tips));
        setBluetooth(true);
        setNetwork(true);
        // Only location is left off, so the banner asks for the location service.
        assertEquals(text(R.string.location_service_request), textOf(main, R.id.main_tips));
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // While location is off, tapping the banner opens WebActivity.
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        setLocation(true);
        // With all three on again, the banner hides.
        assertEquals(View.GONE, banner.getVisibility());
        setNetwork(false);
        assertEquals(text(R.string.networkrequest), textOf(main, R.id.main_tips));
    }

    @Test
    public void ringTrackerFromDetailScreenThenStopIt() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("ring@example.com", "C0:FF:EE:00:00:11");
        DeviceDetailActivity detail = openDetail(run);
        TextView call = detail.findViewById(R.id.calldevice);
        // The battery text is the battery format filled with the tag's level, followed by a
        // percent sign.
        assertEquals(String.format(text(R.string.battery), run.tag.battery) + "%", textOf(detail, R.id.battery));
        assertEquals(text(R.string.ring), call.getText().toString());
        call.performClick();
        // The button is disabled from the click until the tag answers, so a second tap cannot send
        // another command meanwhile.
        assertFalse(call.isEnabled());
        TrackerRun.await(() -> text(R.string.stop).equals(call.getText().toString()));
        // The ring sent the command with code 0x05 and value 0; stopping it sends the same code
        // with value 1.
        assertCommand(run.tag, 0x05, 0);
        assertTrue(call.isEnabled());
        call.performClick();
        TrackerRun.await(() -> text(R.string.ring).equals(call.getText().toString()));
        assertCommand(run.tag, 0x05, 1);
    }

    @Test
    public void ringFailsResetsAndNeedsTheTracker() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("ring2@example.com", "C0:FF:EE:00:00:12");
        DeviceDetailActivity detail = openDetail(run);
        TextView call = detail.findViewById(R.id.calldevice);
        // The tag fails only the next command, so the ring after the failure goes through.
        run.tag.failNextCommand();
        call.performClick();
        // The failure toast shows the raw text "sendfail", not a string resource.
        TrackerRun.await(() -> "sendfail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text(R.string.ring), call.getText().toString());
        assertTrue(call.isEnabled());
        // ringing stops showing after 25 s
        call.performClick();
        TrackerRun.await(() -> text(R.string.stop).equals(call.getText().toString()));
        // After 25 s of looper time the button shows ring again without any answer from the tag.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertEquals(text(R.string.ring), call.getText().toString());
        // a write the phone's Bluetooth turns down (busy) is told as failed and holds up nothing after it
        BluetoothGatt gatt = BaseBleManager.bluetoothGatts.get(run.mac);
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        Boolean[] told = {null};
        // The tracker object AlertsTest.tracker returns sends the write; the callback saves
        // whether the write went through.
        AlertsTest.tracker(run).setDisAlarmDistance(DistanceLevel.PowerLevel_Far, (ok, e) -> told[0] = ok);
        ShadowLooper.idleMainLooper();
        // FALSE and not null: the callback ran with a failure, not skipped.
        assertEquals(Boolean.FALSE, told[0]);
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        call.performClick();
        // With writes succeeding again, the ring goes through, showing the turned-down write held
        // up nothing queued after it.
        TrackerRun.await(() -> text(R.string.stop).equals(call.getText().toString()));
        // The 25 s pass so the ring display has reset before the tag leaves.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        // out of range: no ringing, no battery
        run.tag.goOutOfRange();
        TrackerRun.await(() -> !call.isEnabled());
        assertEquals(text(R.string.disconnect), textOf(detail, R.id.distance));
        // Out of range, the detail screen shows disconnect for the distance and the no-battery
        // text.
        assertEquals(text(R.string.nobattery), textOf(detail, R.id.battery));
        // the alarm delay set meanwhile (sent to every tracker) leaves no answer owed: back in range, it rings
        AlertsTest.tracker(run).setDisAlarmDelay(5, (ok, e) -> { });
        run.tag.comeBack();
        // Waiting for the button to be enabled shows the app saw the tag come back before the next
        // ring.
        TrackerRun.await(call::isEnabled);
        call.performClick();
        TrackerRun.await(() -> text(R.string.stop).equals(call.getText().toString()));
    }

    @Test
    public void oneTrackerDroppingHoldsUpNoOthersCommand() throws Exception {
        Intent signedIn = TrackerRun.signIn("two@example.com");
        // Both trackers are bound on the server before MainActivity starts, so its device sync
        // restores both and connects them.
        bindOnServer("C0:FF:EE:00:00:16");
        bindOnServer("C0:FF:EE:00:00:15");
        StandInTracker leaving = TrackerRun.tracker("C0:FF:EE:00:00:16");
        StandInTracker staying = TrackerRun.tracker("C0:FF:EE:00:00:15");
        ActivityController<MainActivity> main = TrackerRun.startMain(signedIn);
        TrackerRun.await(() -> leaving.isConnected() && staying.isConnected());
        ShadowLooper.idleMainLooper();
        Boolean[] rang = {null};
        // The bell command goes only to the tracker that stays, through its entry in the manager's
        // bound tags.
        for (MinewTracker t : MinewTrackerManager.getInstance(main.get()).bindTags) {
            if (t.mMTracker.getMacAddress().equals(staying.mac)) t.mMTracker.switchBellStatus(true, (ok, e) -> rang[0] = ok);
        }
        // The other tracker drops after the command is sent, so the command's answer must still
        // arrive while one tag disconnects.
        leaving.goOutOfRange();
        TrackerRun.await(() -> rang[0] != null);
        assertTrue(rang[0]);
        // The staying tag's last command is the ring command with value 0, so the command reached
        // the right tag.
        assertCommand(staying, 0x05, 0);
    }

    @Test
    public void lossModeOffAndOnReachesTagStoreAndServer() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("loss@example.com", "C0:FF:EE:00:00:13");
        DeviceDetailActivity detail = openDetail(run);
        CompoundButton mode = detail.findViewById(R.id.device_mode);
        assertTrue(mode.isChecked());
        // The switch goes off, on and off; each click must reach the tag, the local store and the
        // server.
        for (boolean on : new boolean[]{false, true, false}) {
            mode.performClick();
            ShadowLooper.idleMainLooper();
            // Only turning loss mode on is checked against the tag here; the last off is checked
            // after the loop.
            if (on) assertCommand(run.tag, 0x1E, 0);
            assertEquals(on, stored(run.mac).getLossMode());
            // The server keeps mode 1 for on and 2 for off; for example the first pass, off, waits
            // for 2.
            TrackerRun.await(() -> Integer.valueOf(on ? 1 : 2).equals(serverDevice(run.mac).get("mode")));
        }
        // After the final off, the tag's last command has code 0x1E and value 1.
        assertCommand(run.tag, 0x1E, 1);
    }

    // MainActivity's list row of the tracker: its detail screen, location granted.
    private static DeviceDetailActivity openDetail(TrackerRun run) {
        RecyclerView list = run.main.get().findViewById(R.id.list_recycle);
        // The first list row is the tracker; its click starts the detail screen with the mac as an
        // extra.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(run.main.get()).getNextStartedActivity();
        assertEquals(run.mac, intent.getStringExtra("macaddress"));
        // MainActivity goes to the background before the detail screen is built, as it would on a
        // device.
        run.main.pause().stop();
        return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
    }

    private static void assertCommand(StandInTracker tag, int code, int value) {
        // Bytes 2 and 3 of the tag's last command hold the code and the value.
        assertEquals(code, tag.lastCommand()[2]);
        assertEquals(value, tag.lastCommand()[3]);
    }

    /**
     * Turns the server call's checked exception into an AssertionError, so the call can be used
     * inside BooleanSupplier lambdas; a waiting test also expects null once the bind is undone.
     */
    private static Map<String, Object> serverDevice(String mac) {
        try {
            return AppRun.server().device(mac);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static BindDevice stored(String mac) {
        // Searches the active user's stored devices for an exact mac match and fails the test if
        // there is none.
        for (BindDevice d : DataManager.getInstance().getBindDevices(DataManager.getInstance().getActiveUser().getUserId())) {
            if (d.getMacAddress().equals(mac)) return d;
        }
        throw new AssertionError("not stored: " + mac);
    }

    private static String textOf(Object parent, int id) {
        // parent must be an Activity or a View; anything else fails the cast.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int gauge(View row) {
        return ReflectionHelpers.getField(row.findViewById(R.id.roundprogress), "progress");
    }

    // Each switch as the system makes it: the state changes, then its broadcast goes out.
    private static void setBluetooth(boolean on) {
        // The adapter state changes before the broadcast, so a receiver that reads the adapter
        // sees the new state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off is modelled as no active network at all; on is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void setLocation(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network provider are switched, so location counts as off only when
        // neither is on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    private static void broadcast(Intent intent) {
        // Idling right after the broadcast lets the receivers run before the next assertion reads
        // the banner.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    // A picture size x size as the camera or the crop writes it.
    private static void writeJpeg(File file, int size) throws Exception {
        // ImageIO.write returns false when no writer fits the format, which would fail the test
        // here instead of leaving no file.
        assertTrue(ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file));
    }

    // The signed-in account binds mac on the server, as another phone of its would.
    private static void bindOnServer(String mac) throws Exception {
        // The bind uses the session token of whichever account is signed in at the time of the
        // call.
        AppRun.post("Bindings", "sessiontoken", TrackerApplication.getInstance().getSessionToken(), "mac", mac);
    }
}
