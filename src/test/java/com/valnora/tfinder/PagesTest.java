/*
 * Drives the help, tips, privacy, feedback and about screens under Robolectric by clicking real
 * views of the login, register, main and device screens and building each activity they start. The
 * open helpers take the next intent the clicked screen started, check its target and set the new
 * screen up, so one test can walk a chain of screens. page reads back which asset a WebView screen
 * loaded. The locale test switches qualifiers partway through, then clicks the same links again to
 * get the Chinese assets. The feedback and about tests check the toasts, counter and labels those
 * screens show.
 */
package com.valnora.tfinder;

import static com.valnora.tfinder.AccountsTest.text;
import static com.valnora.tfinder.FirstLaunchTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valnora.tfinder.activity.AboutusActivity;
import com.valnora.tfinder.activity.AdviceActivity;
import com.valnora.tfinder.activity.DeviceDetailActivity;
import com.valnora.tfinder.activity.HelpActivity;
import com.valnora.tfinder.activity.LoginActivity;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.PrivacyActivity;
import com.valnora.tfinder.activity.RegisterActivity;
import com.valnora.tfinder.activity.WebActivity;
import com.valnora.tfinder.app.TrackerApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Help, tips, privacy, feedback and about screens: jobs 30, 31, 32. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Prefix of every page the WebView screens load; each assertion appends the asset name picked
     * for the current locale.
     */
    static final String ASSETS = "file:///android_asset/";

    /** DataManager keeps one database for all tests in this JVM: a later test starts signed out. */
    @After
    public void signOut() {
        TrackerApplication.getInstance().clearSession();
    }

    /** Signs a new account in and opens MainActivity as the sign-in does. */
    static MainActivity main(String email) throws Exception {
        // TrackerRun.signIn gives the intent the sign-in would start; setup runs create, start and
        // resume, so the views are ready to click.
        return Robolectric.buildActivity(MainActivity.class, TrackerRun.signIn(email)).setup().get();
    }

    /** Clicks a view of the screen and builds the screen it starts. */
    static <T extends Activity> T open(Activity from, View view, Class<T> type) {
        view.performClick();
        // Runs the work the click handler posted, so the start request is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so a later open on the same screen
        // sees only the activity its own click started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertOpens(type, next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Same as above, with the view found by id on the screen doing the starting.
     */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        return open(from, from.findViewById(id), type);
    }

    /**
     * Clicks the My tab's radio button and lets the tab switch run; it returns the same activity
     * so calls can be chained.
     */
    static MainActivity myTab(MainActivity main) {
        main.findViewById(R.id.rb_my).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static String page(Activity screen) {
        // Reads the URL the screen's WebView was last told to load from the Robolectric shadow, so
        // no page has to render.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void helpTipsAndPrivacyPagesFollowTheLocale() throws Exception {
        // A fresh login screen needs no signed-in user; until the qualifiers change, the English
        // assets are expected.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity register = open(login, R.id.lg_register, RegisterActivity.class);
        assertEquals(ASSETS + "privacyen.html", page(open(register, R.id.privacy, PrivacyActivity.class)));
        // a tracker bound to the account earlier: the sign-in restores it to the Finder list
        Intent signedIn = TrackerRun.signIn("pages-help@example.com");
        // The binding is posted under the session signIn just created, before MainActivity starts
        // and loads the account's trackers.
        AppRun.post("Bindings", "sessiontoken", TrackerApplication.getInstance().getSessionToken(),
                "mac", "C4:AA:00:00:30:01");
        // with location off, the Finder tab shows its banner, whose tap opens the tips page
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        RecyclerView list = main.findViewById(R.id.list_recycle);
        // The tracker row fills in asynchronously, so the test waits for exactly one child before
        // clicking it.
        TrackerRun.await(() -> list.getChildCount() == 1);
        Activity detail = open(main, list.getChildAt(0), DeviceDetailActivity.class);
        assertEquals(ASSETS + "Help_en.html", page(open(detail, R.id.device_help, HelpActivity.class)));
        View banner = main.findViewById(R.id.maintips_rl);
        // The banner shows because location was switched off before MainActivity was built.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(ASSETS + "issuepageen.html", page(open(main, banner, WebActivity.class)));
        assertEquals(ASSETS + "Help_en.html", page(open(myTab(main), R.id.help, HelpActivity.class)));

        // From here on, the screens started by clicks on the reused main and detail activities
        // load the Chinese assets: Help_zh, and the privacy and issue pages without the en suffix.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        // main is still on the My tab from the earlier myTab call, so help is clicked directly.
        assertEquals(ASSETS + "Help_zh.html", page(open(main, R.id.help, HelpActivity.class)));
        assertEquals(ASSETS + "Help_zh.html", page(open(detail, R.id.device_help, HelpActivity.class)));
        assertEquals(ASSETS + "issuepage.html", page(open(main, banner, WebActivity.class)));
        // a new register screen: the privacy link drops a second tap within a second of wall-clock time
        register = open(login, R.id.lg_register, RegisterActivity.class);
        assertEquals(ASSETS + "privacy.html", page(open(register, R.id.privacy, PrivacyActivity.class)));
    }

    @Test
    public void feedbackWithTextAndEmailIsThankedAndCloses() throws Exception {
        AdviceActivity advice = open(myTab(main("pages-advice@example.com")), R.id.advice, AdviceActivity.class);
        ((EditText) advice.findViewById(R.id.advice_ed)).setText("The ring is too quiet");
        // The counter shows the typed length over the 240 limit: "The ring is too quiet" has 21
        // characters, giving 21/240.
        assertEquals("21/240", ((TextView) advice.findViewById(R.id.advice_count)).getText().toString());
        ((EditText) advice.findViewById(R.id.advice_email)).setText("ann@example.com");
        advice.findViewById(R.id.advice_post).performClick();
        assertEquals(text(R.string.advicesuccess), ShadowToast.getTextOfLatestToast());
        // A successful post shows advicesuccess and finishes the screen.
        assertTrue(advice.isFinishing());
    }

    @Test
    public void feedbackMistakes() throws Exception {
        AdviceActivity advice = open(myTab(main("pages-mistakes@example.com")), R.id.advice, AdviceActivity.class);
        EditText content = advice.findViewById(R.id.advice_ed);
        EditText email = advice.findViewById(R.id.advice_email);
        View post = advice.findViewById(R.id.advice_post);
        email.setText("ann@example.com");
        content.setText("  ");
        post.performClick();
        // Content of only spaces counts as empty and is refused with advicenull, even with a
        // well-formed e-mail.
        assertEquals(text(R.string.advicenull), ShadowToast.getTextOfLatestToast());
        content.setText("Fine");
        email.setText(" ");
        post.performClick();
        // With the content fixed, a blank e-mail gets posttips, a different message from the one
        // for a badly formed address.
        assertEquals(text(R.string.posttips), ShadowToast.getTextOfLatestToast());
        email.setText("ann@example");
        post.performClick();
        assertEquals(text(R.string.email_format_error), ShadowToast.getTextOfLatestToast());
        // None of the three refusals closes the screen.
        assertFalse(advice.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndWebsite() throws Exception {
        AboutusActivity about = open(myTab(main("pages-about@example.com")), R.id.aboutus, AboutusActivity.class);
        // The expected value comes from the package manager, so the assertion follows whatever
        // versionName the build carries.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.verson)).getText().toString());
        assertEquals(text(R.string.website), ((TextView) about.findViewById(R.id.website)).getText().toString());
    }
}
