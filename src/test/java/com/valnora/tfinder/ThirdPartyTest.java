package com.valnora.tfinder;

import static com.valnora.tfinder.AccountsTest.text;
import static com.valnora.tfinder.FirstLaunchTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valnora.server.TrackerServer;
import com.valnora.tfinder.activity.LoginActivity;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.PwdSetActivity;
import com.valnora.tfinder.activity.RegisterActivity;
import com.valnora.tfinder.activity.UserInfoActivity;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.ThirdAccount;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.utils.MD5Tool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import java.util.concurrent.TimeUnit;

/** Third-party sign-in and account links against the ShareSDK stand-in and the replacement server: jobs 3, 28. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {
    /** Waits until the activity has started another one and returns that one's intent. */
    static Intent next(Activity a) throws InterruptedException {
        AppRun.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The permissions the user grants at the first start and on MainActivity's request. */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FirstLaunchTest.PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    }

    /** Signs out locally as the app's logout does, so that no earlier test's user stays active. */
    @After
    public void signOut() {
        TrackerApplication.getInstance().clearSession();
    }

    /** Clicks a platform button on a fresh LoginActivity, signed out, and returns the screen it opens. */
    static Intent platformLogin(int button) throws Exception {
        AppRun.server();
        TrackerApplication.getInstance().clearSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        return next(login);
    }

    /** Signs in with a new e-mail account and opens the profile from MainActivity's My tab. */
    static UserInfoActivity openProfile(String email) throws Exception {
        AppRun.createAccount(email, "secret1");
        TrackerApplication.getInstance().clearSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.signIn(email, "secret1")).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.traker_img).performClick();
        return Robolectric.buildActivity(UserInfoActivity.class, next(main)).setup().get();
    }

    /** Taps a platform row and confirms its dialog; the rows drop a tap within 1 s of the last one. */
    static void confirmRow(UserInfoActivity info, int row) throws InterruptedException {
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        info.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
    }

    /** Waits for the toast, letting ToastUtils' 200 ms delay pass. */
    static void awaitToast(int id) throws InterruptedException {
        AppRun.await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return text(id).equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void unknownPlatformAccountRegistersThenSignsInStraightToMain() throws Exception {
        Intent register = platformLogin(R.id.lg_facebook);
        assertEquals(text(R.string.account_not_bound), ShadowToast.getTextOfLatestToast());
        assertOpens(RegisterActivity.class, register);
        assertTrue(register.getBooleanExtra("isthirdlogin", false));

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        ((EditText) reg.findViewById(R.id.rg_account)).setText("fay@example.com");
        reg.findViewById(R.id.getcode).performClick();
        TrackerServer server = AppRun.server();
        AppRun.await(() -> server.lastCode("fay@example.com") != null);
        ((EditText) reg.findViewById(R.id.rg_code)).setText(server.lastCode("fay@example.com"));
        reg.findViewById(R.id.rg).performClick();
        Intent pwdSet = next(reg);
        assertOpens(PwdSetActivity.class, pwdSet);

        PwdSetActivity pwd = Robolectric.buildActivity(PwdSetActivity.class, pwdSet).setup().get();
        ((EditText) pwd.findViewById(R.id.rg_psw)).setText("secret1");
        ((EditText) pwd.findViewById(R.id.rg_psw_agin)).setText("secret1");
        pwd.findViewById(R.id.complete).performClick();
        Intent main = next(pwd);
        assertOpens(MainActivity.class, main);
        // signed in as the server's new account, with the session the server gave it
        String userid = AccountsTest.field(AccountsTest.otherLogin("fay@example.com", "secret1"), "userid");
        assertTrue(AppRun.post("getDatabody", "sessiontoken", AccountsTest.prefs().getString(userid, ""))
                .contains("\"state\":\"200\""));
        // MainActivity's start keeps the platform's name as the nickname
        Robolectric.buildActivity(MainActivity.class, main).setup();
        User user = DataManager.getInstance().getActiveUser();
        assertEquals(userid, user.getUserId());
        assertEquals("fay@example.com", user.getEmail());
        assertEquals(ShareSDK.getPlatform("Facebook").getDb().getUserName(), user.getNickName());

        // the platform account is now linked: the next sign-in with it goes straight in
        assertOpens(MainActivity.class, platformLogin(R.id.lg_facebook));
        assertEquals("fay@example.com", DataManager.getInstance().getActiveUser().getEmail());
    }

    @Test
    public void platformSignInAndRegisterFailuresAreShown() throws Exception {
        TrackerServer server = AppRun.server();
        // the server refuses the sign-in for another reason than an unlinked account
        server.answerNext("ThirdLogins", 200, "{\"state\":\"201\",\"error_code\":\"10000505\",\"errmsg\":\"identity missing\"}");
        TrackerApplication.getInstance().clearSession();
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.lg_facebook).performClick();
        awaitToast(R.string.login_failed);

        // the server fails the registration that links the platform account
        server.answerNext("ThirdRegisters", 500, "{\"state\":\"201\",\"error_code\":\"10000500\",\"errmsg\":\"server error\"}");
        PwdSetActivity pwd = Robolectric.buildActivity(PwdSetActivity.class, new Intent().putExtra("isthirdlogin", true)
                .putExtra("userid", "facebook_1").putExtra("token", "t1").putExtra("type", "Facebook")
                .putExtra("account", "flo@example.com").putExtra("code", "000000")).setup().get();
        AccountsTest.setPassword(pwd, "secret1");
        awaitToast(R.string.network_error);
    }

    @Test
    public void shortPhoneAccountSignsInWithPlatformAndOpensProfile() throws Exception {
        assertOpens(RegisterActivity.class, platformLogin(R.id.lg_wx)); // the identity, not yet linked
        PlatformDb wechat = ShareSDK.getPlatform("Wechat").getDb();
        // a phone account with a short number, linked to it elsewhere
        AppRun.post("GetAuthenticationCode", "mobilePhone", "12345");
        AppRun.post("ThirdRegisters", "mobilePhone", "12345", "password", MD5Tool.encrypt("secret1"),
                "code", AppRun.server().lastCode("12345"), "type", "wechat", "uid", wechat.getUserId());
        assertOpens(MainActivity.class, platformLogin(R.id.lg_wx));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("12345", ((TextView) info.findViewById(R.id.userphone)).getText().toString());
        // the identity is free again for the other tests
        AppRun.post("ThirdUnties", "sessiontoken", TrackerApplication.getInstance().getSessionToken(), "type", "wechat");
    }

    @Test
    public void twitterSignInSendsItsTokenSecret() throws Exception {
        assertOpens(RegisterActivity.class, platformLogin(R.id.lg_twitter)); // the identity, not yet linked
        PlatformDb twitter = ShareSDK.getPlatform("Twitter").getDb();
        // an account linked to it elsewhere, the server told no secret
        AppRun.post("emailCode", "email", "tess@example.com", "language", "en");
        AppRun.post("ThirdRegisters", "email", "tess@example.com", "password", MD5Tool.encrypt("secret1"),
                "code", AppRun.server().lastCode("tess@example.com"), "type", "twitter", "uid", twitter.getUserId());
        assertOpens(MainActivity.class, platformLogin(R.id.lg_twitter));
        assertEquals(twitter.getTokenSecret(), AppRun.server().link("tess@example.com", "twitter")[2]);
        // the identity is free again for the other tests
        AppRun.post("ThirdUnties", "sessiontoken", TrackerApplication.getInstance().getSessionToken(), "type", "twitter");
    }

    @Test
    public void linkAndUnlinkPlatformInProfile() throws Exception {
        UserInfoActivity info = openProfile("lin@example.com");
        TextView label = info.findViewById(R.id.twitter);
        assertEquals(text(R.string.unbind), label.getText().toString());

        confirmRow(info, R.id.twitterrl);
        awaitToast(R.string.bindsuccess);
        assertEquals(text(R.string.binded), label.getText().toString());
        assertEquals(ShareSDK.getPlatform("Twitter").getDb().getUserId(),
                DataManager.getInstance().getThirdAccount().getTwitterUid());

        confirmRow(info, R.id.twitterrl);
        awaitToast(R.string.unbindsuccess);
        assertEquals(text(R.string.unbind), label.getText().toString());
    }

    @Test
    public void wechatLinkKeepsItsTokenSecret() throws Exception {
        confirmRow(openProfile("wen@example.com"), R.id.wechatrl);
        awaitToast(R.string.bindsuccess);
        ThirdAccount stored = DataManager.getInstance().getThirdAccount();
        assertEquals(ShareSDK.getPlatform("Wechat").getDb().getTokenSecret(), stored.getWechatSecretToken());
        assertNull(stored.getTwitterSecretToken());
        // the identity is free again for the other tests
        AppRun.post("ThirdUnties", "sessiontoken", TrackerApplication.getInstance().getSessionToken(), "type", "wechat");
    }

    @Test
    public void missingAppsAndIdentityLinkedElsewhere() throws Exception {
        confirmRow(openProfile("qia@example.com"), R.id.qqrl);
        awaitToast(R.string.bindsuccess);
        UserInfoActivity other = openProfile("quinn@example.com");
        ShareSDK.getPlatform("QQ").setClientValid(false);
        ShareSDK.getPlatform("Wechat").setClientValid(false);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.lg_qq).performClick();
            assertEquals(text(R.string.installqq), ShadowToast.getTextOfLatestToast());
            login.findViewById(R.id.lg_wx).performClick();
            assertEquals(text(R.string.installwx), ShadowToast.getTextOfLatestToast());
            confirmRow(other, R.id.qqrl);
            assertEquals(text(R.string.installqq), ShadowToast.getTextOfLatestToast());
            confirmRow(other, R.id.wechatrl);
            assertEquals(text(R.string.installwx), ShadowToast.getTextOfLatestToast());
        } finally {
            ShareSDK.getPlatform("QQ").setClientValid(true);
            ShareSDK.getPlatform("Wechat").setClientValid(true);
        }
        // the QQ account is linked to the first account already
        confirmRow(other, R.id.qqrl);
        awaitToast(R.string.bindbyother);
        assertEquals(text(R.string.unbind), ((TextView) other.findViewById(R.id.qq)).getText().toString());
    }
}
