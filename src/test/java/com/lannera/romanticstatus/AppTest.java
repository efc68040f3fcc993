package com.lannera.romanticstatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Activity.LoginActivity;
import com.lannera.romanticstatus.Common.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.AppServer;

/** Starts the stand-in server for each test and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server from the seed, so one test's changes never reach the next.
        server = AppServer.start(AppServer.readSeed());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the server again from the shipped seed as changed by the test. */
    protected void restartServer(Consumer<JsonObject> change) throws Exception {
        // The old server is stopped before the new one starts.
        server.stop();
        JsonObject seed = AppServer.readSeed();
        // The change edits the seed before start; the new server is built from the edited seed.
        change.accept(seed);
        server = AppServer.start(seed);
    }

    /** Lets the main looper run until the condition holds: replies arrive on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 s and fails with the last toast. Between passes it sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before every check, so replies posted to the main looper run even when the
            // condition already holds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the stored object as is, so counts compare as Integer and flags compare as "true".
     */
    protected static Object pref(String key) {
        return new Common().getPreferenceValue(RuntimeEnvironment.getApplication(), key);
    }

    protected static void setPref(String key, Object value) {
        new Common().setPreferenceValue(RuntimeEnvironment.getApplication(), key, value);
    }

    protected static void removePref(String key) {
        new Common().RemovePrefrenceValue(RuntimeEnvironment.getApplication(), key);
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in on the login form and returns the intent it starts. */
    protected static Intent signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobileNumber, mobile);
        type(login, R.id.password, password);
        login.findViewById(R.id.loginBtn).performClick();
        // The login finishes only when it starts the next activity; that intent is returned so the
        // main screen can be built from it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in as the seed's first user and opens the main screen it leads to. */
    protected static BaseActivity openMainScreen() {
        return openMainScreen("9876543210", "asha123");
    }

    protected static BaseActivity openMainScreen(String mobile, String password) {
        return settle(Robolectric.buildActivity(BaseActivity.class, signIn(mobile, password)).setup().get());
    }

    /** Waits until the main screen shows a screen and its request is answered. */
    protected static BaseActivity settle(BaseActivity activity) {
        // Settled means a screen is in main_frame, it is resumed and activity.dialog is not
        // showing.
        waitUntil(() -> screen(activity) != null && screen(activity).isResumed() && !activity.dialog.isShowing());
        return activity;
    }

    protected static Fragment screen(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Taps a drawer entry or button and waits for the screen it opens. */
    protected static Fragment open(BaseActivity activity, int id) {
        activity.findViewById(id).performClick();
        return screen(settle(activity));
    }

    /** The shown dialog that holds a view with this id. */
    protected static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Returns the first shown dialog holding the id, or null if none does.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }
}
