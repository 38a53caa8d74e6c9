/*
 * Drives the launcher screen through Robolectric and checks where it leads. startSplash grants the
 * permissions, lets the splash's two seconds pass and returns the intent it started, which
 * assertOpens compares with an expected screen. The first test goes from splash to guide to login,
 * then starts the splash again, so its second half depends on what the first run stored. The two
 * refusal tests feed a denial of every permission into the splash and close the dialog it shows,
 * once directly and once after the activity is recreated.
 */
package com.valnora.tfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valnora.tfinder.activity.GuideActivity;
import com.valnora.tfinder.activity.LoginActivity;
import com.valnora.tfinder.activity.SplashActivity;
import com.valnora.tfinder.app.TrackerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 1: first launch, permissions and guide, from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    /**
     * Granted all at once before each splash start; the refusal tests pass the same array back
     * with every result denied.
     */
    static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /** Starts the launcher with the permissions granted, lets its 2 s pass, returns the next screen's intent. */
    static Intent startSplash() {
        // Granted before setup, so they are already held while the splash is created and resumed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the paused main looper two seconds ahead so delayed work posted by the splash runs
        // before isFinishing is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent it returns, so a later call sees only screens
        // started after it; null if nothing was started.
        return shadowOf(splash).getNextStartedActivity();
    }

    static void assertOpens(Class<? extends Activity> expected, Intent intent) {
        // A null intent makes getComponent throw, so the test errors instead of failing the
        // comparison.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Lays the screen out at a phone's size (tests set w360dp-h640dp-xhdpi): each view lies on it with a size. */
    static void assertOnPhoneScreen(Activity screen, int... ids) {
        View root = screen.getWindow().getDecorView();
        // 720 by 1280 pixels is 360 by 640 dp at xhdpi's density of 2 (360 × 2 = 720); EXACTLY
        // forces the decor view to that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        int[] at = new int[2];
        for (int id : ids) {
            View v = screen.findViewById(id);
            v.getLocationInWindow(at);
            String where = screen.getResources().getResourceEntryName(id) + " at " + at[0] + "," + at[1]
                    + " size " + v.getWidth() + "x" + v.getHeight();
            // Window coordinates start at the decor view's top left, so a view reaching past an
            // edge, e.g. y 1200 with height 96 (1296 > 1280), fails with the message naming it.
            assertTrue(where, v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                    && at[0] + v.getWidth() <= 720 && at[1] + v.getHeight() <= 1280);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void firstStartShowsGuideWhoseStartButtonOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TrackerApplication);
        Intent next = startSplash();
        assertOpens(GuideActivity.class, next);
        // Built from the splash's own intent, so the guide receives whatever extras the splash put
        // in it.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        assertOnPhoneScreen(guide, R.id.guide1, R.id.start);
        guide.findViewById(R.id.start).performClick();
        assertOpens(LoginActivity.class, shadowOf(guide).getNextStartedActivity());
        // the guide shows once: the next start goes to the login
        assertOpens(LoginActivity.class, startSplash());
    }

    @Test
    public void refusalShowsDialogWhoseCancelClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Calls the permission callback directly with every result denied, without a real request.
        splash.onRequestPermissionsResult(14, PERMISSIONS, denied);
        // Runs the main looper so the dialog fragment's pending transaction is applied before the
        // tag lookup.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) splash).getSupportFragmentManager()
                .findFragmentByTag("require_permission");
        dialog.getDialog().findViewById(R.id.tv_rp_cancel).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusalDialogRecreatedByARotationStillCloses() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.get().onRequestPermissionsResult(14, PERMISSIONS, denied);
        ShadowLooper.idleMainLooper();
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does, so the dialog must come back through the fragment manager.
        splash.recreate();
        // Taken from the new activity, so the lookups see the restored fragment, not the destroyed
        // one.
        FragmentManager fm = splash.get().getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("require_permission");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.tv_rp_cancel).performClick();
        // Dismissing a dialog fragment is a fragment transaction, so the looper must run before
        // the tag lookup returns null.
        ShadowLooper.idleMainLooper();
        assertNull(fm.findFragmentByTag("require_permission"));
    }
}
