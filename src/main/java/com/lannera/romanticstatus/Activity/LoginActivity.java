package com.lannera.romanticstatus.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.Fragment.Login_Fragment;
import com.lannera.romanticstatus.R;

/**
 * The launcher. One container holds the login form, SignUp_Fragment or ForgotPassword_Fragment
 * under their tags in Constants. The fragment manager is kept in a static field, so that
 * replaceLoginFragment() works from a new instance, as the sign-up and forgot screens call it.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Static so that replaceLoginFragment() on a fresh instance still reaches a live manager. Each
     * onCreate refreshes it.
     */
    private static FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fragmentManager = getSupportFragmentManager();
        // After a restore the manager puts back the shown fragment itself. Replacing here would
        // drop sign-up or forgot back to login.
        if (savedInstanceState == null) {
            replaceLoginFragment();
        }
    }

    /**
     * Works on any instance once some onCreate has set the manager.
     */
    public void replaceLoginFragment() {
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.frameContainer, new Login_Fragment(), Constants.Login_Fragment)
                .commit();
    }
}
