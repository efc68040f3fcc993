/*
 * Signs in, signs up, resets a password and logs out through LoginActivity in Robolectric,
 * checking field errors, server refusals shown as toasts, and what lands in preferences. Field
 * checks run in a fixed order, so tests fill one more field at a time to reach the next error.
 * Results arrive after async work, so tests wait on views, errors, toasts or started activities
 * before asserting.
 */
package com.lannera.romanticstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Activity.LoginActivity;
import com.lannera.romanticstatus.Common.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign in, sign up, forgot password and logout. */
public class SignInTest extends AppTest {

    /**
     * The login button is not there right after setup, so this waits for it before any test
     * touches the form.
     */
    private static LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> login.findViewById(R.id.loginBtn) != null);
        return login;
    }

    /** Fills a form, taps its button and waits for the field to show an error. */
    private static String errorOf(LoginActivity screen, int button, int field) {
        screen.findViewById(button).performClick();
        EditText view = screen.findViewById(field);
        waitUntil(() -> view.getError() != null);
        String error = view.getError().toString();
        // Clearing the error makes the next call wait for a fresh one instead of returning this
        // one at once.
        view.setError(null);
        return error;
    }

    @Test
    public void goodPairOpensMainScreenWithUserStored() {
        // signIn returns the intent the login started, which must be the main screen.
        Intent next = signIn("9876543210", "asha123");
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", pref("user_id"));
        assertEquals("RS1001", pref("ref_code"));
        assertEquals("Asha", pref("user_name"));
        assertEquals("9876543210", pref("mobile_no"));
        // 32 hex digits, a colon and 64 more are 16 and 32 bytes, so the typed password itself is
        // never stored.
        assertTrue("only a salted hash of the password", pref("password").toString().matches("[0-9a-f]{32}:[0-9a-f]{64}"));
    }

    @Test
    public void loginChecksRefuseOnTheFieldAndServerRefusesWrongPassword() {
        LoginActivity login = loginScreen();
        // Checks come in order: empty number, empty password, a five-digit number, then a
        // four-character password; only a complete form reaches the server.
        assertEquals("Enter Contact Number", errorOf(login, R.id.loginBtn, R.id.mobileNumber));
        type(login, R.id.mobileNumber, "98765");
        assertEquals("Enter Password", errorOf(login, R.id.loginBtn, R.id.password));
        type(login, R.id.password, "asha123");
        assertEquals("Enter Valid Contact Number", errorOf(login, R.id.loginBtn, R.id.mobileNumber));
        type(login, R.id.mobileNumber, "9876543210");
        type(login, R.id.password, "asha");
        assertEquals("Enter Atleast 6-Digits Password", errorOf(login, R.id.loginBtn, R.id.password));
        // The server's refusal comes as a toast; no activity starts and no user id is stored.
        type(login, R.id.password, "wrong12");
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast("Wrong mobile number or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(pref("user_id"));
    }

    private static LoginActivity signUpScreen() {
        LoginActivity login = loginScreen();
        // The create-account link swaps the form inside the same activity, so this waits until the
        // sign-up button exists.
        login.findViewById(R.id.createAccount).performClick();
        waitUntil(() -> login.findViewById(R.id.signUpBtn) != null);
        return login;
    }

    /**
     * Each call sets all four fields and ticks the terms box, so a later call replaces an earlier
     * one's values.
     */
    private static void fillSignUp(LoginActivity screen, String name, String mobile, String password) {
        type(screen, R.id.userName, name);
        type(screen, R.id.mobileNumber, mobile);
        type(screen, R.id.refCode, "RS1001");
        type(screen, R.id.password, password);
        ((CheckBox) screen.findViewById(R.id.terms_conditions)).setChecked(true);
    }

    @Test
    public void signUpStoresTheNewUserAndOpensMainScreen() {
        LoginActivity screen = signUpScreen();
        fillSignUp(screen, "Meera Devi", "9123456780", "meera12");
        screen.findViewById(R.id.signUpBtn).performClick();
        // peek waits for the start without consuming it, leaving the intent queued for the check
        // below.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(BaseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The id and referral code are those the server returns for this sign-up; the login screen
        // finishes behind the main screen.
        assertEquals("3", pref("user_id"));
        assertEquals("RS1003", pref("ref_code"));
        assertEquals("Meera Devi", pref("user_name"));
        assertEquals("9123456780", pref("mobile_no"));
        assertTrue("only a salted hash of the password", pref("password").toString().matches("[0-9a-f]{32}:[0-9a-f]{64}"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signUpChecksAndRegisteredNumberRefused() {
        LoginActivity screen = signUpScreen();
        assertEquals("Enter Username", errorOf(screen, R.id.signUpBtn, R.id.userName));
        fillSignUp(screen, "Meera2", "9123456780", "meera12");
        assertEquals("Please enter alphabets only.", errorOf(screen, R.id.signUpBtn, R.id.userName));
        fillSignUp(screen, "Meera", "91234", "meera12");
        assertEquals("Enter Valid Contact Number", errorOf(screen, R.id.signUpBtn, R.id.mobileNumber));
        fillSignUp(screen, "Meera", "9123456780", "mee");
        assertEquals("Enter Atleast 6-Digits Password", errorOf(screen, R.id.signUpBtn, R.id.password));
        fillSignUp(screen, "Meera", "9123456780", "meera12");
        ((CheckBox) screen.findViewById(R.id.terms_conditions)).setChecked(false);
        screen.findViewById(R.id.signUpBtn).performClick();
        waitForToast(screen.getString(R.string.terms_error));
        // The number signIn uses elsewhere is already registered, so the server refuses it and
        // nothing is stored.
        fillSignUp(screen, "Meera", "9876543210", "meera12");
        screen.findViewById(R.id.signUpBtn).performClick();
        waitForToast("This mobile number is already registered");
        assertNull(pref("user_id"));
    }

    @Test
    public void forgotPasswordAfterLogoutSetsTheNewPasswordAndReturnsToLogin() {
        // Logging out first clears user_id, so the login screen below starts signed out.
        openMainScreen().findViewById(R.id.iv_logout).performClick();
        assertNull(pref("user_id"));
        LoginActivity screen = loginScreen();
        screen.findViewById(R.id.forgot_password).performClick();
        waitUntil(() -> screen.findViewById(R.id.forgot_button) != null);
        assertEquals("Enter Mobile Number", errorOf(screen, R.id.forgot_button, R.id.mobileNumber));
        type(screen, R.id.mobileNumber, "987654");
        assertEquals("Enter Valid Contact Number", errorOf(screen, R.id.forgot_button, R.id.mobileNumber));
        type(screen, R.id.mobileNumber, "9876543210");
        type(screen, R.id.new_password, "new1");
        assertEquals("Enter Atleast 6-Digits Password", errorOf(screen, R.id.forgot_button, R.id.new_password));
        type(screen, R.id.new_password, "newpass1");
        type(screen, R.id.mobileNumber, "9123456789");
        // A well-formed but unregistered number is refused as a field error, not a toast.
        assertEquals("This mobile number is not registered", errorOf(screen, R.id.forgot_button, R.id.mobileNumber));
        type(screen, R.id.mobileNumber, "9876543210");
        screen.findViewById(R.id.forgot_button).performClick();
        waitForToast("Your password has been changed");
        // After the success toast the activity swaps back to the login fragment, found by its tag.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(Constants.Login_Fragment) != null);

        LoginActivity login = loginScreen();
        type(login, R.id.mobileNumber, "9876543210");
        type(login, R.id.password, "asha123");
        login.findViewById(R.id.loginBtn).performClick();
        // A fresh login screen shows the old password now fails and the new one signs in.
        waitForToast("Wrong mobile number or password");
        assertNotNull(signIn("9876543210", "newpass1"));
    }

    @Test
    public void logoutRemovesUserIdAndShowsLogin() {
        BaseActivity main = openMainScreen();
        // Logout clears user_id, starts LoginActivity and finishes the main screen.
        main.findViewById(R.id.iv_logout).performClick();
        assertNull(pref("user_id"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
