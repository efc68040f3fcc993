/*
 * Checks the mobile number and password, then posts them to login with the device token, the MAC
 * address and two values from common.getImei. On a true flag it saves the user's id, mobile
 * number, referral code, name and hashed password in preferences. It then replaces LoginActivity
 * with BaseActivity. On a false flag only the server's msg is shown. The sign-up and reset links
 * swap this fragment out of R.id.frameContainer in the same activity. setDefaults has to run
 * before any click, because it builds the dialog, MCrypt_Out and the Retrofit service that login
 * uses.
 */
package com.lannera.romanticstatus.Fragment;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.ConnectionApi.ApiClient;
import com.lannera.romanticstatus.Interface.ApiInterface;
import com.lannera.romanticstatus.Model.LoginResponse;
import com.lannera.romanticstatus.R;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The login form: mobile number and password, with links to sign up and to reset the password.
 */
public class Login_Fragment extends Fragment implements View.OnClickListener {

    private View view;
    private EditText mobileNumber, password;
    private Button loginButton;
    private TextView signUp, forgotPassword;
    /**
     * Hold the last checked input. login and its response callback read these, not the EditTexts.
     */
    private String getMobileNumber, getPassword;
    private ProgressDialog dialog;
    /**
     * Built from the e_key and e_iv remote config strings and used for every request this fragment
     * sends.
     */
    private MCrypt_Out mCrypt;
    private Common common = new Common();
    ApiInterface apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        initViews();
        setDefaults();
        setListeners();
        return view;
    }

    private void initViews() {
        mobileNumber = view.findViewById(R.id.mobileNumber);
        password = view.findViewById(R.id.password);
        loginButton = view.findViewById(R.id.loginBtn);
        signUp = view.findViewById(R.id.createAccount);
        forgotPassword = view.findViewById(R.id.forgot_password);
    }

    private void setDefaults() {
        mCrypt = new MCrypt_Out(FirebaseRemoteConfig.getInstance().getString("e_key"),
                FirebaseRemoteConfig.getInstance().getString("e_iv"));
        dialog = common.createProgressDialog(getContext());
        // Set before ApiClient.getClient reads it, so the service below targets the server_ip from
        // remote config.
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        getActivity().setTitle(getString(R.string.login));
    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
        signUp.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                checkValidation();
                break;
            case R.id.createAccount:
                // replace removes the login form, and no back-stack entry is added. Back from the
                // new screen therefore leaves the activity instead of returning here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.frameContainer, new SignUp_Fragment(), Constants.SignUp_Fragment)
                        .commit();
                break;
            case R.id.forgot_password:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.frameContainer, new ForgotPassword_Fragment(), Constants.ForgotPassword_Fragment)
                        .commit();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time. If both fields are empty, only the mobile number is marked. The format checks, done by
     * SignUp_Fragment's static helpers, come only after both fields are filled.
     */
    private void checkValidation() {
        getMobileNumber = mobileNumber.getText().toString();
        getPassword = password.getText().toString();

        if (getMobileNumber.length() == 0) {
            mobileNumber.setError("Enter Contact Number");
        } else if (getPassword.length() == 0) {
            password.setError("Enter Password");
        } else if (SignUp_Fragment.isInvalidMobile(getMobileNumber)) {
            mobileNumber.setError("Enter Valid Contact Number");
        } else if (SignUp_Fragment.isInvalidPassword(getPassword)) {
            password.setError("Enter Atleast 6-Digits Password");
        } else {
            login();
        }
    }

    private void login() {
        String encData = "";
        // get(0) and get(1) below need at least two entries. A shorter list throws inside the try,
        // which leaves encData empty.
        ArrayList<String> arr = common.getImei(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile_no", getMobileNumber);
            jsonObject.put("password", getPassword);
            jsonObject.put("token", FirebaseInstanceId.getInstance().getToken());
            jsonObject.put("mac_address", common.getMacAddress(getActivity()));
            jsonObject.put("key_a", arr.get(0));
            jsonObject.put("key_b", arr.get(1));
            // On any exception the trace is printed and the empty string is posted as the request.
            encData = MCrypt_Out.bytesToHex(mCrypt.encrypt(String.valueOf(jsonObject)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<LoginResponse> loginCall = apiService.login(encData);
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        loginCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (getActivity() == null) return;
                dialog.dismiss();
                try {
                    // The server's msg is toasted for both outcomes, so a refused login shows its
                    // reason and stays on this form. A null body, as on a non-2xx reply, throws
                    // here and ends in the generic failure toast.
                    String msg = response.body().getMsg();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    if (response.body().getFlag()) {
                        common.setPreferenceValue(getActivity(), "user_id", response.body().getUser_id());
                        common.setPreferenceValue(getActivity(), "mobile_no", getMobileNumber);
                        common.setPreferenceValue(getActivity(), "ref_code", response.body().getRef_code());
                        common.setPreferenceValue(getActivity(), "user_name", response.body().getUser_name());
                        // Only the result of common.hashPassword is kept, not the password as
                        // typed.
                        common.setPreferenceValue(getActivity(), "password", common.hashPassword(getPassword));

                        Intent intent = new Intent(getActivity(), BaseActivity.class);
                        // A non-zero notification_type that launched LoginActivity is passed on to
                        // BaseActivity. Zero, the default when the extra is absent, is dropped.
                        if (getActivity().getIntent().getIntExtra("notification_type", 0) != 0) {
                            intent.putExtra("notification_type", getActivity().getIntent().getIntExtra("notification_type", 0));
                        }
                        ActivityOptions options =
                                ActivityOptions.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out);
                        startActivity(intent, options.toBundle());
                        // Finishing LoginActivity keeps Back in BaseActivity from returning to the
                        // login form.
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                t.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also runs after a successful login finishes the activity, so the dialog never outlives
        // the form.
        dialog.dismiss();
    }
}
