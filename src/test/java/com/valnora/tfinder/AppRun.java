package com.valnora.tfinder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valnora.server.TrackerServer;
import com.valnora.tfinder.activity.LoginActivity;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.utils.MD5Tool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import rx.plugins.RxJavaHooks;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Test helper: the replacement server with the app pointed at it, accounts on it, sign-in, waiting. */
final class AppRun {
    private static TrackerServer server;
    /** Work the app has handed to RxJava's io threads (its server calls) and that has not ended yet. */
    private static final AtomicInteger inFlight = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            inFlight.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    inFlight.decrementAndGet();
                }
            };
        });
    }

    /** Whether no server call of the app is under way: each one's reply is on the main looper by then. */
    static boolean serverIdle() {
        return inFlight.get() == 0;
    }

    /** The replacement server on this machine, started once; the app's settings point at it. */
    static TrackerServer server() throws Exception {
        if (server == null) {
            server = TrackerServer.start(0);
            System.setProperty("tfinder.api.url", server.baseUrl());
            System.setProperty("tfinder.image.url", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /** Runs the main looper until the condition holds: the server's replies arrive on it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** POSTs a form to the server as a client other than the app does, e.g. to make an account; returns the reply. */
    static String post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** An e-mail account on the server with this password, made as the register screens make it. */
    static void createAccount(String email, String password) throws Exception {
        post("emailCode", "email", email, "language", "en");
        post("MobilePhoneRegistration", "email", email, "password", MD5Tool.encrypt(password),
                "code", server().lastCode(email));
    }

    /** Types the account and password into LoginActivity and presses the button. */
    static LoginActivity typeLogin(String account, String password) throws Exception {
        server();
        TrackerApplication.getInstance().clearSession(); // whoever an earlier test signed in
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.lg_account)).setText(account);
        ((EditText) login.findViewById(R.id.lg_psw)).setText(password);
        login.findViewById(R.id.lg_login).performClick();
        return login;
    }

    /** Signs in through LoginActivity and returns the intent of the screen it opens. */
    static Intent signIn(String email, String password) throws Exception {
        Activity login = typeLogin(email, password);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
