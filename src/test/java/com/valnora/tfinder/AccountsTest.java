package com.valnora.tfinder;

import static com.valnora.tfinder.FirstLaunchTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.valnora.tfinder.activity.LoginActivity;
import com.valnora.tfinder.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Accounts against the replacement server: jobs 2, 4, 5, 6, 7, 27, 33. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void signInWithEmailAndPasswordOpensMain() throws Exception {
        AppRun.createAccount("ann@example.com", "secret1");
        assertOpens(MainActivity.class, AppRun.signIn("ann@example.com", "secret1"));
        assertEquals("ann@example.com", DataManager.getInstance().getActiveUser().getEmail());
    }

    @Test
    public void signInMistakes() throws Exception {
        AppRun.createAccount("bob@example.com", "secret1");
        LoginActivity login = AppRun.typeLogin("bob@example.com", "12345");
        assertFalse(login.findViewById(R.id.lg_login).isEnabled());
        AppRun.typeLogin("not an account", "secret1");
        assertEquals(text(R.string.input_account_error), ShadowToast.getTextOfLatestToast());
        AppRun.typeLogin("bob@example.com", "wrong-pw");
        AppRun.await(() -> text(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        AppRun.typeLogin("nobody@example.com", "secret1");
        AppRun.await(() -> text(R.string.accountnotexist).equals(ShadowToast.getTextOfLatestToast()));
    }
}
