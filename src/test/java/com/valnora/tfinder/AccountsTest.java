/*
 * Robolectric tests that drive the account screens end to end against a local TrackerServer. They
 * cover sign-in, registration, password reset, session token renewal, server failures, restoring
 * bound trackers, profile edits and log-out. Static helpers open activities, type into fields,
 * click and then run the main looper; replies that arrive from other threads are waited for
 * through AppRun.await. The results are checked through toasts, banners, started intents, the
 * saved preferences, DataManager and extra requests posted straight to the server.
 */
package com.valnora.tfinder;

import static com.valnora.tfinder.FirstLaunchTest.assertOpens;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valnora.server.TrackerServer;
import com.valnora.tfinder.activity.LoginActivity;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.PwdSetActivity;
import com.valnora.tfinder.activity.RegisterActivity;
import com.valnora.tfinder.activity.ResetPasswordActivity;
import com.valnora.tfinder.activity.UserInfoActivity;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.utils.Constants;
import com.valnora.tfinder.utils.MD5Tool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Accounts against the replacement server: jobs 2, 4, 5, 6, 7, 27, 33. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    static String text(int id) {
        // Returns the text of a string resource, so toasts and banners can be compared with what
        // the app shows.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static SharedPreferences prefs() {
        // The "sessiontoken" preferences file; the tests below read and change the saved token
        // under the key "sessTo".
        return RuntimeEnvironment.getApplication().getSharedPreferences("sessiontoken", 0);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and its startup work has been queued.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        // performClick only runs the listener, and any work it posts waits on the looper; idling
        // the main looper runs that work before the test checks the result.
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a view again, after the second that its debounce (on the wall clock) drops clicks for. */
    static void clickAgain(View v) throws InterruptedException {
        // This is a real sleep, because idling the looper does not move the wall clock.
        Thread.sleep(1000);
        click(v);
    }

    /** The intent of the next screen the app opens, once the server has answered. */
    static Intent next(Activity a) throws InterruptedException {
        // Peeking first means the wait does not consume the intent; getNextStartedActivity then
        // takes it off the queue.
        AppRun.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Whether the app has opened this screen since the last look (other screens it opened are passed over). */
    static boolean opened(Activity a, Class<? extends Activity> type) {
        // Takes intents off the started-activity queue until one matches or the queue is empty.
        // Intents that don't match are thrown away, so a later call will not see them.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as implicit ones, are passed over.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    static void awaitToast(int id) throws InterruptedException {
        AppRun.await(() -> text(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A field of the server's JSON reply to another client. */
    static String field(String json, String name) {
        // Finds only string fields written as "name":"value" with no space after the colon, and
        // the first occurrence wins. For example, {"account":"Ivy"} with name account gives Ivy,
        // while a numeric value gives null.
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Signs in as another client of the server, e.g. a second phone, and returns the server's reply. */
    static String otherLogin(String email, String password) throws Exception {
        // Posts to the loginss endpoint with the MD5Tool hash of the password, which opens a
        // session separate from the app's own.
        return AppRun.post("loginss", "email", email, "password", MD5Tool.encrypt(password));
    }

    /** Signs in through LoginActivity and opens the MainActivity it starts. */
    static MainActivity signInToMain(String email, String password) throws Exception {
        Intent intent = AppRun.signIn(email, password);
        // The intent the sign-in produced is checked to lead to MainActivity before it is used to
        // build that screen.
        assertOpens(MainActivity.class, intent);
        return open(MainActivity.class, intent);
    }

    @Before
    public void freshStart() {
        // The database outlives a test's application in this JVM: start each test with nobody signed in.
        DataManager.getInstance().deactivateAllUsers();
        // The permissions are granted before any screen starts, so the screens' permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FirstLaunchTest.PERMISSIONS);
        // a phone with Bluetooth LE, switched on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void signInWithEmailAndPasswordOpensMain() throws Exception {
        AppRun.createAccount("ann@example.com", "secret1");
        assertOpens(MainActivity.class, AppRun.signIn("ann@example.com", "secret1"));
        // The active user's email shows that the sign-in was stored for this account.
        assertEquals("ann@example.com", DataManager.getInstance().getActiveUser().getEmail());
    }

    @Test
    public void signInMistakes() throws Exception {
        AppRun.createAccount("bob@example.com", "secret1");
        // With a five-character password the login button stays disabled, so no request can be
        // sent.
        LoginActivity login = AppRun.typeLogin("bob@example.com", "12345");
        assertFalse(login.findViewById(R.id.lg_login).isEnabled());
        AppRun.typeLogin("not an account", "secret1");
        // There is no wait here: the malformed account is rejected on the phone, so the toast is
        // already shown once typeLogin returns.
        assertEquals(text(R.string.input_account_error), ShadowToast.getTextOfLatestToast());
        AppRun.typeLogin("bob@example.com", "wrong-pw");
        // This case and the next need the server's reply, so they wait; a wrong password and an
        // unknown account give different messages.
        AppRun.await(() -> text(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        AppRun.typeLogin("nobody@example.com", "secret1");
        AppRun.await(() -> text(R.string.accountnotexist).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerByEmailThenSignIn() throws Exception {
        String email = "cara@example.com";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.lg_register));
        // Robolectric records the started intent without launching the screen, so the test builds
        // RegisterActivity from that intent itself.
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        type(register, R.id.rg_account, email);
        click(register.findViewById(R.id.getcode));
        // Waiting for the code-sent toast ensures the server has issued a code before lastCode
        // reads it.
        awaitToast(R.string.codesent);
        // lastCode returns the code the test server issued for this account.
        type(register, R.id.rg_code, AppRun.server().lastCode(email));
        click(register.findViewById(R.id.rg));
        PwdSetActivity pwdSet = open(PwdSetActivity.class, next(register));
        type(pwdSet, R.id.rg_psw, "secret2");
        type(pwdSet, R.id.rg_psw_agin, "secret2");
        click(pwdSet.findViewById(R.id.complete));
        // The password screen finishes once registration succeeds, and waiting on isFinishing
        // avoids a fixed delay.
        AppRun.await(pwdSet::isFinishing);
        assertEquals(text(R.string.rgsuccess), ShadowToast.getTextOfLatestToast());
        assertOpens(MainActivity.class, AppRun.signIn(email, "secret2"));
    }

    @Test
    public void registerMistakesShowTheBanner() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.rg_account, "dan at example");
        click(register.findViewById(R.id.getcode));
        // The account has no @, so the email check fails on the phone and the banner shows the
        // hint at once.
        assertEquals(text(R.string.emailaccounttips), shown(register, R.id.register_tips));
        type(register, R.id.rg_account, "dan@example.com");
        type(register, R.id.rg_code, "  ");
        click(register.findViewById(R.id.rg));
        // A code of only spaces counts as no code, so the banner asks for one without a request.
        assertEquals(text(R.string.codenull), shown(register, R.id.register_tips));
        type(register, R.id.rg_code, "000000");
        // clickAgain is used because the same button pressed again within a second would have its
        // click dropped.
        clickAgain(register.findViewById(R.id.rg));
        AppRun.await(() -> text(R.string.verificase_error).equals(shown(register, R.id.register_tips)));
        // A wrong code must not lead on to the password screen.
        assertNull(shadowOf(register).getNextStartedActivity());

        // The screen is opened directly with account, code and login_type extras, to check the
        // password mismatch on its own.
        PwdSetActivity pwdSet = open(PwdSetActivity.class, new Intent()
                .putExtra("account", "dan@example.com").putExtra("code", "000000").putExtra("login_type", false));
        type(pwdSet, R.id.rg_psw, "secret1");
        type(pwdSet, R.id.rg_psw_agin, "secret2");
        click(pwdSet.findViewById(R.id.complete));
        assertEquals(text(R.string.pswtipsdifferent), shown(pwdSet, R.id.register_tips));
        assertFalse(pwdSet.isFinishing());
    }

    /** Types the account, asks for a code and waits for the server to send it (the countdown starts). */
    static ResetPasswordActivity askResetCode(String account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.lg_forget));
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        type(reset, R.id.rs_account, account);
        click(reset.findViewById(R.id.rs_getcode));
        // The label turning into a number means the countdown is running.
        AppRun.await(() -> shown(reset, R.id.rs_getcode).matches("\\d+"));
        return reset;
    }

    /** Confirms the code, sets the new password twice, and waits for the reset to be done. */
    static void confirmReset(ResetPasswordActivity reset, String code, String password) throws Exception {
        type(reset, R.id.rs_code, code);
        click(reset.findViewById(R.id.rs_confirm));
        // next waits until the app, after the server has checked the code, starts the password
        // screen.
        PwdSetActivity pwdSet = open(PwdSetActivity.class, next(reset));
        type(pwdSet, R.id.rg_psw, password);
        type(pwdSet, R.id.rg_psw_agin, password);
        click(pwdSet.findViewById(R.id.complete));
        AppRun.await(pwdSet::isFinishing);
        assertEquals(text(R.string.changepswtips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetForgottenPasswordByEmailCode() throws Exception {
        AppRun.createAccount("eve@example.com", "oldpass1");
        ResetPasswordActivity reset = askResetCode("eve@example.com");
        confirmReset(reset, AppRun.server().lastCode("eve@example.com"), "newpass1");
        assertOpens(MainActivity.class, AppRun.signIn("eve@example.com", "newpass1"));
        // The old password must now be refused by the server.
        AppRun.typeLogin("eve@example.com", "oldpass1");
        awaitToast(R.string.password_error);
    }

    @Test
    public void resetBySmsCodeAndResetMistakes() throws Exception {
        String phone = "5550001111";
        AppRun.post("GetAuthenticationCode", "mobilePhone", phone);
        // The phone account is registered directly on the server: a code is requested, then sent
        // back along with the MD5 of the password.
        AppRun.post("MobilePhoneRegistration", "mobilePhone", phone, "password", MD5Tool.encrypt("oldpass1"),
                "code", AppRun.server().lastCode(phone));
        ResetPasswordActivity reset = askResetCode(phone);
        confirmReset(reset, AppRun.server().lastCode(phone), "newpass2");
        assertOpens(MainActivity.class, AppRun.signIn(phone, "newpass2"));

        // A fresh reset screen is used for the mistake cases, so the earlier account and countdown
        // are not carried over.
        reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.rs_account, "neither");
        click(reset.findViewById(R.id.rs_getcode));
        // This text is neither an email nor a phone number, so it is rejected on the phone and no
        // wait is needed.
        assertEquals(text(R.string.phoneemailtip), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.rs_account, "nobody@example.com");
        clickAgain(reset.findViewById(R.id.rs_getcode));
        awaitToast(R.string.accountnotexist);
        type(reset, R.id.rs_code, " ");
        click(reset.findViewById(R.id.rs_confirm));
        assertEquals(text(R.string.codenull), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.rs_account, phone);
        type(reset, R.id.rs_code, "000000");
        // The account is right but the code is wrong, so only the server can reject it, and the
        // test waits for its answer.
        clickAgain(reset.findViewById(R.id.rs_confirm));
        awaitToast(R.string.verificase_error);
    }

    @Test
    public void laterStartWithSavedSessionOpensMain() throws Exception {
        AppRun.createAccount("fay@example.com", "secret1");
        AppRun.signIn("fay@example.com", "secret1");
        // Clearing the first-start flag, with the session still saved from the sign-in above, must
        // take the splash screen straight to MainActivity.
        prefs().edit().putBoolean(Constants.isFirstStart, false).commit();
        assertOpens(MainActivity.class, FirstLaunchTest.startSplash());
    }

    @Test
    public void unknownTokenIsRenewedSilentlyAndEndedSessionLeadsToLogin() throws Exception {
        String email = "gil@example.com";
        AppRun.createAccount(email, "secret1");
        Intent intent = AppRun.signIn(email, "secret1");
        // the server no longer knows the saved token: the next call renews it and is retried
        prefs().edit().putString("sessTo", "0badc0ffee").commit();
        // Cleared so that the check below sees only toasts from this start.
        ShadowToast.reset();
        open(MainActivity.class, intent);
        // Waits until the app has saved a token different from the unknown one.
        AppRun.await(() -> !prefs().getString("sessTo", "").equals("0badc0ffee"));
        String renewed = prefs().getString("sessTo", "");
        // The server must accept the new token.
        assertTrue(AppRun.post("getDatabody", "sessiontoken", renewed).contains("\"state\":\"200\""));
        ShadowLooper.idleMainLooper();
        // No toast may appear during the renewal; the first argument is only the failure message,
        // showing the toast's text if one appeared.
        assertNull(ShadowToast.getTextOfLatestToast(), ShadowToast.getLatestToast());

        // the password is reset elsewhere, which ends the session for good
        AppRun.post("resetemailCode", "email", email, "language", "en");
        AppRun.post("Reset", "email", email, "password", MD5Tool.encrypt("secret9"),
                "code", AppRun.server().lastCode(email));
        // Opening the main screen again sends a call with the saved token after the password
        // reset.
        MainActivity main = open(MainActivity.class, intent);
        awaitToast(R.string.need_re_login);
        // opened passes over any other screens started along the way.
        assertTrue(opened(main, LoginActivity.class));
    }

    @Test
    public void failedTokenRenewalKeepsTheSavedTokenQuietly() throws Exception {
        String email = "kim@example.com";
        AppRun.createAccount(email, "secret1");
        Intent intent = AppRun.signIn(email, "secret1");
        // the saved token is unknown to the server, and the password was changed on another phone
        AppRun.post("resetemailCode", "email", email, "language", "en");
        AppRun.post("Reset", "email", email, "password", MD5Tool.encrypt("secret9"),
                "code", AppRun.server().lastCode(email));
        prefs().edit().putString("sessTo", "0badc0ffee").commit();
        ShadowToast.reset();
        open(MainActivity.class, intent);
        // Waits until AppRun reports the server idle, then runs the looper, so the app has handled
        // the replies before the checks.
        AppRun.await(AppRun::serverIdle);
        ShadowLooper.idleMainLooper();
        // The renewal fails because the password was changed, and the app keeps the unknown token
        // without clearing it or showing a toast.
        assertEquals("0badc0ffee", prefs().getString("sessTo", ""));
        assertNull(ShadowToast.getTextOfLatestToast(), ShadowToast.getLatestToast());

        // the server fails the renewal login itself
        AppRun.server().answerNext("loginss", 500, "{\"state\":\"201\",\"error_code\":\"10000500\",\"errmsg\":\"server error\"}");
        open(MainActivity.class, intent);
        AppRun.await(AppRun::serverIdle);
        ShadowLooper.idleMainLooper();
        // The result is the same when the renewal login is answered with a 500.
        assertEquals("0badc0ffee", prefs().getString("sessTo", ""));
        assertNull(ShadowToast.getTextOfLatestToast(), ShadowToast.getLatestToast());
    }

    @Test
    public void failingServerIsShown() throws Exception {
        TrackerServer server = AppRun.server();
        AppRun.createAccount("kay@example.com", "secret1");
        // a proxy's error page in place of the sign-in reply
        server.answerNext("loginss", 502, "<html><body>Bad Gateway</body></html>");
        AppRun.typeLogin("kay@example.com", "secret1");
        // An HTML page instead of JSON is shown as a network error.
        awaitToast(R.string.network_error);

        // registration and password reset, each failing on the server
        String fault = "{\"state\":\"201\",\"error_code\":\"10000500\",\"errmsg\":\"server error\"}";
        // Each answerNext is set just before the screen whose request should get the failing
        // reply.
        server.answerNext("MobilePhoneRegistration", 500, fault);
        setPassword(open(PwdSetActivity.class, new Intent()
                .putExtra("account", "kit@example.com").putExtra("code", "000000")), "secret1");
        awaitToast(R.string.network_error);
        server.answerNext("Reset", 500, fault);
        // The isResetpwd extra sends the same screen down the path that the Reset failure answers.
        setPassword(open(PwdSetActivity.class, new Intent().putExtra("isResetpwd", true)
                .putExtra("account", "kay@example.com").putExtra("code", "000000")), "secret2");
        awaitToast(R.string.network_error);
    }

    /** Types the password twice and presses complete, with no toast shown yet. */
    static void setPassword(PwdSetActivity pwdSet, String password) {
        type(pwdSet, R.id.rg_psw, password);
        type(pwdSet, R.id.rg_psw_agin, password);
        // The toast is cleared before the click, so awaitToast cannot match a toast left from an
        // earlier step.
        ShadowToast.reset();
        click(pwdSet.findViewById(R.id.complete));
    }

    @Test
    public void trackerListRestoredFromServerAfterSignIn() throws Exception {
        String email = "hal@example.com";
        AppRun.createAccount(email, "secret1");
        // bound on the server from another phone of the account
        String token = field(otherLogin(email, "secret1"), "sessiontoken");
        // The MAC is sent in lower case without colons; the assertions below expect it stored as
        // A1:B2:C3:D4:E5:F6, with music type 3 from importid and music time 30 from productid.
        AppRun.post("Bindings", "sessiontoken", token, "mac", "a1b2c3d4e5f6", "importid", "3", "productid", "30",
                "connectstatus", "1", "mode", "2", "tags", "Keys", "hardwareversion", "-1", "firmwareversion", "2",
                "type", "email", "accountid", email);
        MainActivity main = signInToMain(email, "secret1");
        String userId = DataManager.getInstance().getActiveUser().getUserId();
        // The tracker list arrives from the server after sign-in, so the test waits until
        // DataManager holds exactly one device.
        AppRun.await(() -> DataManager.getInstance().getBindDevices(userId).size() == 1);
        BindDevice device = DataManager.getInstance().getBindDevices(userId).get(0);
        assertEquals("A1:B2:C3:D4:E5:F6", device.getMacAddress());
        assertEquals("Keys", device.getNickName());
        assertEquals(30, device.getMusicTime());
        assertEquals(3, device.getMusicType());
        assertFalse(device.getLossMode());
        // Running up to 100 ms of queued main-thread work lets the list show the device before it
        // is counted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = main.findViewById(R.id.list_recycle);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void editProfileNicknameAndAvatar() throws Exception {
        String email = "ivy@example.com";
        AppRun.createAccount(email, "secret1");
        MainActivity main = signInToMain(email, "secret1");
        click(main.findViewById(R.id.rb_my));
        click(main.findViewById(R.id.backrl));
        UserInfoActivity info = open(UserInfoActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(email, shown(info, R.id.userphone));

        click(info.findViewById(R.id.namerl));
        // The nickname is typed into the latest dialog's input field and confirmed with its
        // positive button.
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("Ivy");
        click(nameDialog.getActionButton(DialogAction.POSITIVE));
        assertEquals("Ivy", shown(info, R.id.username));
        click(info.findViewById(R.id.bind_save));
        awaitToast(R.string.modify_success);
        // A separate sign-in reads the saved nickname back from the server's account field.
        assertEquals("Ivy", field(otherLogin(email, "secret1"), "account"));
        assertEquals("Ivy", DataManager.getInstance().getActiveUser().getNickName());

        // a picture from the gallery, cropped by the system's crop screen
        click(info.findViewById(R.id.imgrl));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_photo));
        // The gallery request is taken from the queue and answered below with a file Uri, as a
        // gallery would answer it.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(info.getExternalFilesDir("pictures"), "me.jpg");
        picture.getParentFile().mkdirs();
        // A real 480 x 480 JPEG is written to disk, so the app has actual bytes to read and
        // upload.
        ImageIO.write(new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop screen is expected to write to the EXTRA_OUTPUT Uri, so the test copies the
        // picture there itself.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(picture.toPath(), cropped.toPath());
        // RESULT_OK comes with no data, so the app must take the cropped file from the output it
        // chose.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        ShadowToast.reset();
        // The toast is cleared and a second is waited out so that the second save is not dropped
        // and its toast is the one awaited.
        clickAgain(info.findViewById(R.id.bind_save));
        awaitToast(R.string.modify_success);
        String avatar = field(otherLogin(email, "secret1"), "avatar");
        // The avatar field is a path on the test server, and the bytes served there must equal the
        // cropped file.
        try (InputStream in = new URL("http://127.0.0.1:" + AppRun.server().port() + "/" + avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
        assertEquals(cropped.getPath(), DataManager.getInstance().getActiveUser().getHeadImag());
    }

    /**
     * A fixed phone-sized configuration for FirstLaunchTest.assertOnPhoneScreen on the "me" tab
     * items.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void logOutFromMyTab() throws Exception {
        String email = "jon@example.com";
        AppRun.createAccount(email, "secret1");
        MainActivity main = signInToMain(email, "secret1");
        // The token is kept so the test can ask the server about it after log-out.
        String token = prefs().getString("sessTo", "");
        assertFalse(main.isFinishing());
        click(main.findViewById(R.id.rb_my));
        FirstLaunchTest.assertOnPhoneScreen(main, R.id.backrl, R.id.traker_img, R.id.quiteset, R.id.alarmset,
                R.id.map, R.id.help, R.id.advice, R.id.aboutus, R.id.logout);
        click(main.findViewById(R.id.logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.yes));
        // Log-out does not end at once, so the test waits for the active user to be cleared.
        AppRun.await(() -> DataManager.getInstance().getActiveUser() == null);
        assertTrue(main.isFinishing());
        assertTrue(opened(main, LoginActivity.class));
        // After log-out, the server's reply for the old token carries the error code 10000801.
        assertTrue(AppRun.post("getDatabody", "sessiontoken", token).contains("10000801"));
    }
}
