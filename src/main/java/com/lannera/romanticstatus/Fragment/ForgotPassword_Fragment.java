/*
 * Resets the password for a mobile number, then returns to the login screen. submitButtonTask
 * checks the number and the new password; only then does forgotPassword send an encrypted JSON
 * payload. That payload holds the number, the Firebase token, the new password, the MAC address
 * and two getImei entries. On success a toast shows and the login fragment is shown again; on a
 * server refusal the message is shown on the mobile field.
 */
package com.lannera.romanticstatus.Fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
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
import com.lannera.romanticstatus.Activity.LoginActivity;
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

public class ForgotPassword_Fragment extends Fragment implements View.OnClickListener {

    private View view;
    private EditText mobileNumber, new_password;
    private Button forgot_button;
    private TextView backToLoginBtn;
    private static final String TAG = "ForgotPassword_Fragment";
    private String getMobileNumber, getPassword;
    ApiInterface apiService;
    String refreshedToken;
    private Common common = new Common();
    ProgressDialog dialog;
private MCrypt_Out mCrypt_out;

    public ForgotPassword_Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forgot, container, false);
        initViews();
        setDefaults();
        setListeners();
        return view;
    }

    private void initViews() {
        // Paints the host window's background with the blue theme color while this screen is
        // built.
        ColorDrawable cd = new ColorDrawable(getActivity().getResources().getColor(R.color.colorBlueTheme));
        getActivity().getWindow().setBackgroundDrawable(cd);
        mobileNumber = view.findViewById(R.id.mobileNumber);
        new_password = view.findViewById(R.id.new_password);

        forgot_button = view.findViewById(R.id.forgot_button);
        backToLoginBtn = view.findViewById(R.id.backToLoginBtn);
        getActivity().setTitle(getString(R.string.forgot));
    }

    private void setDefaults() {
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");
        mCrypt_out = new MCrypt_Out(FirebaseRemoteConfig.getInstance().getString("e_key"),
                FirebaseRemoteConfig.getInstance().getString("e_iv"));

        apiService = ApiClient.getClient().create(ApiInterface.class);
        // This fragment creates its own progress dialog through Common instead of borrowing one
        // from the activity.
        dialog = common.createProgressDialog(getContext());
    }

    // Set Listeners
    private void setListeners() {

        backToLoginBtn.setOnClickListener(this);
        forgot_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backToLoginBtn:
                // go back to the login fragment
                new LoginActivity().replaceLoginFragment();
                break;

            case R.id.forgot_button:
                // validate input and call forgot password api
                submitButtonTask();
                break;
        }
    }

    private void submitButtonTask() {
        getMobileNumber = mobileNumber.getText().toString();
        getPassword = new_password.getText().toString();
        // Checks run in order and only the first failure shows: empty number, invalid number, then
        // password. Only the password length is checked, so "abcdef" passes and "12345" does not.
        if (getMobileNumber.equals("") || getMobileNumber.isEmpty()) {
            mobileNumber.setError("Enter Mobile Number");

        } else if (isInvalidMobile(getMobileNumber)) {
            mobileNumber.setError("Enter Valid Contact Number");

        } else if (getPassword.equals("") || getPassword.length() < 6) {
            new_password.setError("Enter Atleast 6-Digits Password");

        } else {
            forgotPassword();
        }

    }

    /**
     * All payload building, including the two getImei lookups, is inside the try, so any failure
     * shows a toast and makes no network call.
     */
    public void forgotPassword() {

        JSONObject jsonObject = new JSONObject();
        ArrayList<String> arrayList = common.getImei(getActivity());
        String encrypted_string = "";

        try {
            jsonObject.put("mobile_no", getMobileNumber);
            jsonObject.put("token", refreshedToken);
            jsonObject.put("new_password", getPassword);
            jsonObject.put("mac_address", common.getMacAddress(getActivity()));
            jsonObject.put("key_a", arrayList.get(0));
            jsonObject.put("key_b", arrayList.get(1));
            encrypted_string = MCrypt_Out.bytesToHex(mCrypt_out.encrypt(String.valueOf(jsonObject)));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.failure_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }


        Call<LoginResponse> call = apiService.forgotPassword(encrypted_string);
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // If the fragment has been detached, the callback is ignored, because
                // getActivity() would be null for toasts and errors.
                if (getActivity() == null) return;
                dialog.dismiss();
                try {
                    String msg = response.body().getMsg();
                    if (response.body().getFlag()) {
                        Toast.makeText(getActivity(), msg,
                                Toast.LENGTH_SHORT).show();
                        new LoginActivity().replaceLoginFragment();
                    } else {
                        // A refusal message from the server is shown as an error on the mobile
                        // number field.
                        mobileNumber.setError(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.failure_error),
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // Log error here since request failed
                t.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.failure_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns false only when the string matches Constants.regexNumberStr, has no '.', and is
     * exactly 10 characters long; any other input returns true.
     */
    public static boolean isInvalidMobile(String phone) {
        boolean check = false;
        if (!phone.matches(Constants.regexNumberStr)) {
            check = true;
        } else {
            if (phone.contains(".")) {
                check = true;

            } else {
                if (phone.length() != 10) {
                    check = true;
                } else {
                    check = false;
                }
            }

        }
        return check;
    }
}
