package com.lannera.romanticstatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.AppServer;

/** Starts the stand-in server for each test and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds: replies arrive on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in on the login form and returns the intent it starts. */
    protected static Intent signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobileNumber, mobile);
        type(login, R.id.password, password);
        login.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in as the seed's first user and opens the main screen it leads to. */
    protected static BaseActivity openMainScreen() {
        return Robolectric.buildActivity(BaseActivity.class, signIn("9876543210", "asha123")).setup().get();
    }
}
