package com.galvomex.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.galvomex.agent.activity.LoginActivity;

import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.OkHttpUtil;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.UUID;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Dispatcher;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test support: one stand-in backend for the JVM, and waiting for the app's requests to settle. */
public final class Backend {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    private Backend() {
    }

    /** Starts the stand-in server once per JVM (free port, data under target/) and points the app at it. */
    public static synchronized String start() {
        String url = System.getProperty("agent.server");
        if (url == null) {
            File dir = new File("target/backend-data/" + UUID.randomUUID());
            try {
                url = BackendServer.start(0, dir).baseUrl();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("agent.server", url);
        }
        return url;
    }

    /** Runs the main looper and waits until no request is in flight and nothing is left to run. */
    public static void settle() {
        Dispatcher dispatcher = OkHttpUtil.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            // answers in flight land before the clock moves on, as on a network quicker than a screen's own delays
            for (long wait = System.currentTimeMillis() + 2000; dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < wait; ) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Gives the device what a real one has and Robolectric leaves out: an Android id, and Wi-Fi instead of 2G. */
    public static void device() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12ab34cd");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Logs in on the login screen with the stand-in's agent; returns the intent of the screen that login opened. */
    public static Intent login() {
        Activity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.userid)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.loginNew).performClick();
        settle();
        return next();
    }

    /** Creates, starts and shows a screen as Android would for this intent, then lets its requests finish. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        device();
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, i).setup().visible().get();
        settle();
        new StartTest().guards(); // a user's first tap comes well after the screen's own
        return activity;
    }

    /** Runs one of the app's requests and returns what it parsed; fails when it failed or parsed nothing. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<OkHttpCallback<T>> request) {
        Object[] out = new Object[1];
        request.accept(new OkHttpCallback<T>() {
            @Override
            public void onFailure(Call call, IOException e) {
                out[0] = e;
            }

            @Override
            public void onResponse(HttpResponse<T> response) {
                out[0] = response.result;
            }
        });
        settle();
        if (out[0] == null || out[0] instanceof IOException) {
            throw new AssertionError("request failed: " + out[0]);
        }
        return (T) out[0];
    }

    /** The next screen the app started, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen that the app started last, as Android would; fails when it started none. */
    public static Activity follow() {
        Intent intent = next();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no screen was started");
        }
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
