/*
 * Tests the camera screen reached from MainActivity's photo tab: pictures taken with the on-screen
 * shutter and with the bound tracker's button, a picture picked from the gallery, and a refused
 * camera permission. Each test drives activities through Robolectric and waits with
 * TrackerRun.await for work that finishes later, such as file writes and media scans. photoTab
 * taps the tab and fakes the system's permission reply through answer; camera then searches the
 * started intents for CameraActivity_2. Pictures are counted in the public DCIM OpenCamera folder,
 * which the first test empties between steps so that later counts start from zero.
 */
package com.valnora.tfinder;

import static com.valnora.tfinder.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valnora.tfinder.activity.CameraActivity_2;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.ShowImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

/** The camera with the tracker as a remote shutter: job 26. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Test
    public void shutterAndTrackerButtonTakePicturesGalleryShowsOne() throws Exception {
        TrackerRun run = TrackerRun.boundTracker("camera@example.com", "C0:FF:EE:00:00:26");
        MainActivity main = run.main.get();
        // The camera screen covers the main screen, so the main screen is paused and stopped here
        // as the system would do.
        Intent intent = photoTab(main, false);
        run.main.pause().stop();
        // the phone's shutter click
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse("file:///system/media/audio/ui/camera_click.ogg")), new ShadowMediaPlayer.MediaInfo(200, 0));
        ActivityController<CameraActivity_2> screen = Robolectric.buildActivity(CameraActivity_2.class, intent).setup();
        CameraActivity_2 camera = screen.get();
        // two shots within a second: both kept, and both in the media store for the gallery
        camera.findViewById(R.id.take_photo).performClick();
        ShadowLooper.idleMainLooper(); // the button's debounce
        camera.findViewById(R.id.take_photo).performClick();
        // The scanner count is awaited first, so the loop below can check that every saved file
        // was also scanned.
        TrackerRun.await(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 2);
        for (File shot : awaitPictures(2)) {
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getPath()));
            // Deleting both shots leaves the folder empty, so awaitPictures(1) below counts only
            // the tracker's shot.
            assertTrue(shot.delete());
        }
        // While the camera screen is open, the tracker's button takes a picture and opens no
        // dialog, so the dialog count must stay the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        run.tag.pressButton();
        awaitPictures(1);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // the gallery picker hands back a picture
        camera.findViewById(R.id.civ_gallery).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The tracker's shot is the only file left in the folder.
        Uri picked = Uri.fromFile(photos().listFiles()[0]);
        // Hands the picker's result back as a gallery app would; the screen then starts
        // ShowImageActivity with the same URI.
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent show = shadowOf(camera).getNextStartedActivity();
        assertEquals(picked, show.getData());
        ImageView image = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get().findViewById(R.id.image);
        // The image loads after setup, so the test waits for the drawable.
        TrackerRun.await(() -> image.getDrawable() != null);
        // leaving the screen: the button rings the phone again
        screen.pause().stop().destroy();
        // MainActivity started the camera for a result; a cancelled result must bring it back to
        // the finder tab.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        run.main.start().resume();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_finder)).isChecked());
        run.tag.pressButton();
        // Once the camera screen is gone, the button opens the call dialog again, which grows the
        // dialog count past the saved value.
        TrackerRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.delete_bindtip);
        assertTrue(tip.getText().toString().endsWith(text(R.string.call_tip)));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    }

    @Test
    public void refusedCameraPermission() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TrackerRun.signIn("nocamera@example.com")).setup().get();
        RadioButton finder = main.findViewById(R.id.rb_finder);
        // refused: back on the previous tab, no camera
        assertNull(photoTab(main, true));
        assertTrue(finder.isChecked());
        // asked again after a refusal: the dialog first; its confirm asks, refused for good: the settings dialog
        main.findViewById(R.id.rb_photo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(text(R.string.permission_camlocstor_comment), dialogText(main));
        permissionDialog(main).findViewById(R.id.tv_rp_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // askAgain false marks the refusal as final, which switches the dialog to the
        // manual-settings text.
        answer(main, PackageManager.PERMISSION_DENIED, false);
        assertEquals(text(R.string.permission_manual_open), dialogText(main));
        permissionDialog(main).findViewById(R.id.tv_rp_cancel).performClick();
        assertTrue(finder.isChecked());
        assertNull(camera(main));
    }

    /** Taps the photo tab, grants or refuses the camera permission it asks for, returns the screen it starts (or null). */
    private static Intent photoTab(MainActivity main, boolean refuse) {
        main.findViewById(R.id.rb_photo).performClick();
        ShadowLooper.idleMainLooper();
        answer(main, refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED, refuse);
        return camera(main);
    }

    /** The camera screen the activity started, skipping the system's permission requests; null if none. */
    private static Intent camera(Activity activity) {
        // Drains the queue of started intents: the permission requests appear in it next to the
        // camera screen, so only CameraActivity_2 is returned.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(CameraActivity_2.class.getName())) return i;
        }
        return null;
    }

    /** Answers the camera permission request (code 15); askAgain: the system may ask again after a refusal. */
    private static void answer(Activity activity, int result, boolean askAgain) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 15 is the request code the app's camera request uses; any other request here fails the
        // test.
        assertEquals(15, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // the others were granted at the first launch
        int[] results = new int[asked.requestedPermissions.length];
        // Only CAMERA gets the chosen result; for example, three permissions with CAMERA second
        // give {GRANTED, result, GRANTED}.
        for (int i = 0; i < results.length; i++) results[i] = asked.requestedPermissions[i].equals(Manifest.permission.CAMERA) ? result : PackageManager.PERMISSION_GRANTED;
        // A grant is also recorded on the application, so later permission checks see it; a
        // refusal leaves it ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, askAgain);
        // Calls the callback directly, as the system would, then runs the looper so the dialogs or
        // intents it posts are ready.
        activity.onRequestPermissionsResult(15, asked.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    private static Dialog permissionDialog(FragmentActivity activity) {
        // Returns the dialog of the fragment shown under the tag "require_permission"; it throws
        // if no such fragment is showing.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("require_permission")).getDialog();
    }

    private static String dialogText(FragmentActivity activity) {
        return ((TextView) permissionDialog(activity).findViewById(R.id.tv_require_permission_text)).getText().toString();
    }

    private static File photos() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "OpenCamera");
    }

    /** The pictures the camera screen has saved, once this many are written. */
    private static File[] awaitPictures(int count) throws InterruptedException {
        // listFiles returns null until the folder exists, so that case keeps the wait going.
        TrackerRun.await(() -> photos().listFiles() != null && photos().listFiles().length == count);
        return photos().listFiles();
    }
}
