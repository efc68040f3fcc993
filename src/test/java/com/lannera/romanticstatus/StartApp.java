package com.lannera.romanticstatus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannera.romanticstatus.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): starts the stand-in server and the launcher, LoginActivity, in
 * Robolectric, and prints what its first screen shows. Not part of the test run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> login.findViewById(R.id.loginBtn) != null);
        System.out.println("== " + login.getTitle());
        print(login.getWindow().getDecorView());
    }

    /**
     * Prints the visible views depth-first: an EditText's hint in brackets, clickable text in
     * parentheses. A hidden group hides all its children. EditText is tested first because it is
     * also a TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? "(" + ((TextView) view).getText() + ")" : ((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
