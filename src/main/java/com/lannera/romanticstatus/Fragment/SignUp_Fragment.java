/*
 * Collects sign-up details, turns the device location into address fields, validates the form and
 * posts an encrypted registration request. Latitude and longitude arrive as string extras on the
 * hosting activity's intent. Tapping sign up starts a background reverse-geocode task, which fills
 * the country, state, district, address and pincode fields. When that task finishes on the main
 * thread it calls checkValidation, and checkValidation calls signUp only when every rule passes. A
 * successful reply stores the user details in shared preferences and replaces the activity with
 * BaseActivity, passing on any notification_type extra.
 */
package com.lannera.romanticstatus.Fragment;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Activity.LoginActivity;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.ConnectionApi.ApiClient;
import com.lannera.romanticstatus.Interface.ApiInterface;
import com.lannera.romanticstatus.Model.SignupResponse;
import com.lannera.romanticstatus.R;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUp_Fragment extends Fragment implements View.OnClickListener{

    /**
     * Built in setDefaults from latitude and longitude, which both stay 0.0 when the intent has no
     * "lat" extra.
     */
    LatLng currentLatLng;
    // View object
    private View view;

    // EditText object
    private EditText userName, mobileNumber, ref_code, password;

    // Button object
    private Button signUpButton;

    // TextView object
    private TextView login;

    // CheckBox for terms and conditions
    private CheckBox terms_conditions;

    private String TAG = SignUp_Fragment.class.getName();

    private ProgressDialog dialog;
    MCrypt_Out mCrypt;
    Common common;

    // UI variables
    private String getPassword, getUserName, getMobileNumber;
    /**
     * These start empty so the request still sends their keys when geocoding fails or finds
     * nothing. GetAddressTask overwrites them from its worker thread.
     */
    private String getCountry = "", getState = "", getDistrict = "", getAddress = "", getPincode = "", getRefCode = "";
    private String getMacAddress;

    ApiInterface apiService;
    double longitude, latitude;

    /**
     * Set when the launching intent carries a non-zero notification_type. After a successful
     * sign-up that value is passed on to BaseActivity.
     */
    Boolean notify_intent = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_signup, container, false);
        initViews();
        setDefaults();
        setListeners();
        return view;
    }

    // Initialize all views
    private void initViews() {
        userName = view.findViewById(R.id.userName);
        mobileNumber = view.findViewById(R.id.mobileNumber);
        ref_code = view.findViewById(R.id.refCode);
        password = view.findViewById(R.id.password);
        signUpButton = view.findViewById(R.id.signUpBtn);
        login = view.findViewById(R.id.already_user);
        terms_conditions = view.findViewById(R.id.terms_conditions);

    }

    // Set defaults
    private void setDefaults() {

        ColorDrawable colorDrawable = new ColorDrawable(getActivity().getResources().getColor(R.color.colorPrimary));
        getActivity().getWindow().setBackgroundDrawable(colorDrawable);

        common = new Common();

        // Only the "lat" extra is checked, and "lng" is read in the same branch. For example,
        // extras "12.97" and "77.59" give latitude 12.97 and longitude 77.59.
        if (getActivity().getIntent().getStringExtra("lat") != null) {

            latitude = Double.parseDouble(getActivity().getIntent().getStringExtra("lat"));
            longitude = Double.parseDouble(getActivity().getIntent().getStringExtra("lng"));

        }

        // getIntExtra returns 0 when the extra is absent, so 0 means the screen was not opened
        // from a notification.
        if (getActivity().getIntent().getIntExtra("notification_type",0) != 0){

            notify_intent = true;
        }

        currentLatLng = new LatLng(latitude, longitude);

        mCrypt = new MCrypt_Out(FirebaseRemoteConfig.getInstance().getString("e_key"),
                FirebaseRemoteConfig.getInstance().getString("e_iv"));

        dialog = common.createProgressDialog(getContext());

        // The shared static base URL is replaced with the Remote Config value before the API
        // client is obtained.
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");

        apiService = ApiClient.getClient().create(ApiInterface.class);

        getActivity().setTitle(getString(R.string.sign_up));

    }


    // Set Listeners
    private void setListeners() {
        signUpButton.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.signUpBtn:

                // currentLatLng is assigned in setDefaults before the listeners are attached, so
                // each tap starts an address lookup. Validation then runs from the task's
                // onPostExecute, not here.
                if (currentLatLng != null) {

                    // The form is checked once the address lookup ends, without waiting for it here.
                    new GetAddressTask(getActivity(), currentLatLng).execute();

                } else {
                    checkValidation();
                }

                break;

            case R.id.already_user:
                // Replace signup fragment with login fragment
                new LoginActivity().replaceLoginFragment();
                break;

        }
    }

    // Check Validation Method
    private void checkValidation() {

        // get Entered Data from EditTexts
        getUserName = userName.getText().toString();
        getMobileNumber = mobileNumber.getText().toString();
        getRefCode = ref_code.getText().toString();
        getPassword = password.getText().toString();
        getMacAddress = common.getMacAddress(getActivity());

        // Check whether any required field is empty
        if (getUserName.equals("") || getUserName.length() == 0
                || getMobileNumber.equals("") || getMobileNumber.length() == 0
                || getPassword.equals("") || getPassword.length() == 0) {

            // Only the first empty field, checked in the order username, mobile, password, gets an
            // error, so the user fixes them one at a time.
            if (getUserName.equals("") || getUserName.length() == 0){

                userName.setError("Enter Username");
            }else if (getMobileNumber.equals("") || getMobileNumber.length() == 0) {

                mobileNumber.setError("Enter Contact Number");
            } else if (getPassword.equals("") || getPassword.length() == 0) {

                password.setError("Enter Password");
            }

        } else if (isInvalidUsername(getUserName)){
            // The format checks run in the order name, mobile, password, terms, and only the first
            // failure is reported.
            userName.setError("Please enter alphabets only.");
        } else if (isInvalidMobile(getMobileNumber)){
            mobileNumber.setError("Enter Valid Contact Number");
        } else if (isInvalidPassword(getPassword)){

            password.setError("Enter Atleast 6-Digits Password");

        } else if (!terms_conditions.isChecked()) {
            Toast.makeText(getActivity(), getString(R.string.terms_error), Toast.LENGTH_SHORT).show();
        } else {

            // Reached only when every field passes and the terms box is ticked. signUp reads the
            // get* fields set at the top of this method.
            signUp();

        }

    }

    // Returns true when the password is too short
    public static boolean isInvalidPassword(String password){
        // Checks length only. For example, "abc12" (5 characters) is invalid and "abc123" (6) is
        // valid; the characters themselves are not checked.
        if(password.length() < 6){
            return true;
        }
        return false;
    }

    // Returns true when the mobile number is not valid
    public static boolean isInvalidMobile(String mobile){
        // The number is invalid if it fails Constants.regexNumberStr, contains a dot, or is not
        // exactly 10 characters. For example, "98765.4321" has 10 characters but is rejected for
        // the dot.
        if (!mobile.matches(Constants.regexNumberStr) || mobile.contains(".") || mobile.length() != 10){
            return true;
        }
        return false;
    }

    // Returns true when the username contains anything besides alphabets and spaces
    public static boolean isInvalidUsername(String username){
        Pattern pattern;
        Matcher matcher;

        // All whitespace is removed first, so "Ann Lee" is tested as "AnnLee" and spaces alone
        // never make a name invalid.
        String fullname_nospaces = username.replaceAll("\\s","");
        pattern = Pattern.compile(Constants.regexAlphaStr);
        matcher = pattern.matcher(fullname_nospaces);
        return !matcher.matches();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the dialog so it does not stay on screen while the fragment is stopped.
        dialog.dismiss();
    }

    public void signUp() {

        Call<SignupResponse> signupCall;

        String encData = "";

        // Get firebase refreshed token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // get the imei number
        ArrayList<String> arr = common.getImei(getActivity());

        // json object to save the details of the user as request parameter
        JSONObject jsonObject = new JSONObject();

        // Every field goes into one JSON object, which is encrypted and hex-encoded. If a put, the
        // IMEI lookup or the encryption throws, encData stays empty and the request is still sent.
        try {

            // put all the required details in this json object to send to server
            jsonObject.put("user_name", getUserName);
            jsonObject.put("email", "");
            jsonObject.put("mobile_no", getMobileNumber);
            jsonObject.put("parent_ref_code", getRefCode);
            jsonObject.put("password", getPassword);
            jsonObject.put("country", getCountry);
            jsonObject.put("state", getState);
            jsonObject.put("district", getDistrict);
            jsonObject.put("address", getAddress);
            jsonObject.put("pincode", getPincode);
            jsonObject.put("dob", "1995-08-03");
            jsonObject.put("gender", "1");
            jsonObject.put("mac_address", getMacAddress);
            jsonObject.put("token", refreshedToken);
            // The coordinates are sent as numbers, and they are 0.0 when no location extras were
            // given.
            jsonObject.put("lat", latitude);
            jsonObject.put("lng", longitude);
            // Expects getImei to return at least two entries, one per slot. With fewer, get throws
            // and the catch below handles it.
            jsonObject.put("imei_slot_1", arr.get(0));
            jsonObject.put("imei_slot_2", arr.get(1));

            // converting the whole json object to string and then encrypting
            encData = MCrypt_Out.bytesToHex(mCrypt.encrypt(String.valueOf(jsonObject)));


        } catch (Exception e) {
            e.printStackTrace();
        }
        // pass the request parameters to the api for signup
        signupCall = apiService.signUp(encData);

        dialog.show();
        dialog.setMessage(getString(R.string.loading));

        // get the response after sending the request parameters

        signupCall.enqueue(new Callback<SignupResponse>() {
            @Override
            public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                // The reply can arrive after the fragment is detached, and all UI work is skipped
                // in that case.
                if (getActivity() == null) return;

                dialog.dismiss();

                try {

                    // A null body throws here and is reported with the generic failure toast.
                    String msg = response.body().getMsg();

                    if (response.body().getFlag()) {

                        // save the user_id in shared preferences to get it for next time use
                        common.setPreferenceValue(getActivity(), "user_id", response.body().getUser_id());

                        // save the mobile number in shared preferences
                        common.setPreferenceValue(getActivity(), "mobile_no", getMobileNumber);

                        // save the referral code received from the server
                        common.setPreferenceValue(getActivity(), "ref_code", response.body().getRef_code());

                        // Other screens read these keys too: the offer screen uses ref_code and
                        // user_name in its share text.
                        common.setPreferenceValue(getActivity(), "user_name", getUserName);

                        // Only the result of common.hashPassword is stored, not the password as
                        // typed.
                        common.setPreferenceValue(getActivity(), "password", common.hashPassword(getPassword));


                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(getActivity(), BaseActivity.class);

                        // BaseActivity receives the same notification_type that the sign-up screen
                        // was opened with.
                        if (notify_intent){
                            intent.putExtra("notification_type",getActivity().getIntent().getIntExtra("notification_type",0));
                        }

                        ActivityOptions options =
                                ActivityOptions.makeCustomAnimation(getContext(), R.anim.fade_in,R.anim.fade_out);
                        startActivity(intent, options.toBundle());

                        // Finishing the sign-up activity takes it off the back stack, so pressing
                        // Back in BaseActivity does not return here.
                        getActivity().finish();

                    } else {

                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignupResponse> call, Throwable t) {
                if (getActivity() == null) return;

                dialog.dismiss();
                t.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_SHORT).show();


            }
        });

    }


    // Get Address from Lat and Lng
    private class GetAddressTask extends AsyncTask<LatLng, Void, String> {
        /**
         * Context for the Geocoder: the activity that was current when the button was tapped.
         */
        Context mContext;
        LatLng latlng;

        public GetAddressTask(Context context, LatLng latlng) {
            super();
            mContext = context;
            this.latlng = latlng;
        }

        @Override
        protected void onPostExecute(String resultString) {
            // Runs on the main thread after doInBackground, whatever string that returned, so
            // validation still happens when geocoding failed. The result string itself is not
            // used.
            if (getActivity() != null) checkValidation();
        }

        @Override
        protected String doInBackground(LatLng... params) {

            // Runs on a worker thread because getFromLocation blocks while the lookup is done.
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                /*
                 * Return 1 address.
                 */
                addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
            } catch (IOException e1) {
                e1.printStackTrace();
                // An IO error, such as no network or no geocoder backend, returns a message and
                // leaves the address fields unchanged.
                return ("IO Exception trying to get address");
            } catch (IllegalArgumentException e2) {
                // Error message to post in the log
                String errorString = "Illegal arguments " +
                        Double.toString(latlng.latitude) +
                        " , " +
                        Double.toString(latlng.longitude) +
                        " passed to address service";
                e2.printStackTrace();
                return errorString;
            }
            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {
                // Get the first address
                Address address = addresses.get(0);

                // Store the address parts used in the signup request
                getAddress = address.getAddressLine(0);
                // Each Address getter can return null, so a field can end up null instead of the
                // empty default.
                getCountry = address.getCountryName();
                getDistrict = address.getLocality();
                getState = address.getAdminArea();
                getPincode = address.getPostalCode();
                // Return the text
                return getAddress;

            } else {
                // When nothing is found, the address fields keep their previous values.
                return "No address found";
            }
        }
    }
}
