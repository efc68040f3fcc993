/*
 * Lets the signed-in user ask for part of their balance to be sent to a mobile number, and upload
 * a screenshot. onCreateView calls initViews, setDefaults and setListeners in that order;
 * setDefaults needs the views to exist and also starts setBalanceSpinner. setBalanceSpinner
 * fetches the amounts, the combined balance, the required recharge amount and the fixed-amount
 * switch, and these later gate the Proceed button. sendQuery and a successful
 * upload_google_screenshort both call setBalanceSpinner again to reload that state. Every Retrofit
 * payload is JSON encrypted with mCrypt and hex-encoded, and the progress dialog belongs to the
 * host BaseActivity.
 */
package com.lannera.romanticstatus.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.ConnectionApi.ApiClient;
import com.lannera.romanticstatus.Interface.ApiInterface;
import com.lannera.romanticstatus.Model.AmountDetails;
import com.lannera.romanticstatus.Model.AmountResponse;
import com.lannera.romanticstatus.Model.CommonResponse;
import com.lannera.romanticstatus.R;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Balance_Request_Fragment extends Fragment implements View.OnClickListener {
    private String TAG = Balance_Request_Fragment.class.getName();
    private View view;

    private TextView et_mobile_no,tv_balance;
    private String getMobile_no,getUser_id;
    /**
     * Sum of the wallet and referral balances from the last successful amounts response; it stays
     * 0 until one arrives.
     */
    private float getBalance;
    private Button btn_proceed;

    private Spinner sp_amount;
    /**
     * Amount strings in the order the server sent them, so a spinner position indexes straight
     * into this list.
     */
    private ArrayList<String> spinnerArray;
    private BaseActivity main;
    private ProgressDialog dialog;
    private ApiInterface apiService;
    Common common;
    String refreshedToken;
    Boolean verified = false,flag=false;
    ImageView btn_google_upload;
    MCrypt_Out mCrypt;
    Uri mCapturedImageURI;
    File google_file;
    /**
     * Server-required recharge amount, kept as the raw string and parsed in onClick; it is null
     * until the first successful load, and Proceed checks for that.
     */
    String str_amount;
    /**
     * While this is false, an invalid mobile number blocks the request.
     */
    Boolean paytm_falg= false;
    AsyncHttpClient client;
    String paytm_screenshort_img,google_screenshort_img;
    AlertDialog alert;
    AlertDialog.Builder alertDialogBuilder;
/**
 * Starts at 1 and is replaced by the server value; when it is 1, the selected amount must equal
 * str_amount exactly.
 */
int BAL_REQUEST_FIX=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_balance_request, container, false);
        initViews();
        setDefaults();
        setListeners();
        return view;
    }

    public void initViews() {
        tv_balance = view.findViewById(R.id.tv_balance);
        et_mobile_no = view.findViewById(R.id.et_mobile_no);
        sp_amount = view.findViewById(R.id.sp_amount);
        btn_proceed = view.findViewById(R.id.btn_proceed);
        btn_google_upload = view.findViewById(R.id.btn_google_upload);
    }

    public void setDefaults() {
        common = new Common();
        client = new AsyncHttpClient();
        // Reuses the host activity's dialog rather than making one, so the fragment only works
        // inside a BaseActivity; any other host throws ClassCastException here.
        dialog = ((BaseActivity) getActivity()).dialog;
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // These global Constants fields are overwritten from remote config every time this
        // fragment builds its view.
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");
        Constants.GOOGLE_UPLOAD_URL = FirebaseRemoteConfig.getInstance().getString(Constants.GOOGLE_SCREENSHORT);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        getUser_id = common.getPreferenceValue(getActivity(), "user_id").toString();
        et_mobile_no.setText(common.getPreferenceValue(getActivity(), "mobile_no").toString());
        // The remote-config key and IV build the cipher that encrypts every Retrofit request
        // payload in this fragment.
        mCrypt = new MCrypt_Out(FirebaseRemoteConfig.getInstance().getString("e_key"), FirebaseRemoteConfig.getInstance().getString("e_iv"));
        ((BaseActivity) getActivity()).setHeader(getString(R.string.text_balance_request));
        // Must run last, because it needs mCrypt, apiService, refreshedToken and dialog set above.
        setBalanceSpinner();
    }

    public void setListeners() {
        btn_proceed.setOnClickListener(this);
        btn_google_upload.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_proceed:

                // Nothing can be requested until the amounts have loaded.
                if (spinnerArray == null || spinnerArray.isEmpty() || str_amount == null) {
                    Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
                    break;
                }
                getMobile_no = et_mobile_no.getText().toString();
                // Checks run in order and the first failure wins; for example, with selected "50",
                // str_amount "20", balance 100 and BAL_REQUEST_FIX 1, the amount passes the limit
                // and balance checks but fails the equality check.
                Float getAmount = Float.valueOf(spinnerArray.get(sp_amount.getSelectedItemPosition()));
                 Float getAmount2 = Float.parseFloat(str_amount);

                if (SignUp_Fragment.isInvalidMobile(getMobile_no) && !paytm_falg) {
                    et_mobile_no.setError(getString(R.string.mobile_invalid));
                } else if (getAmount < getAmount2) {
                    showDialoug("Paytm Limit","you have too many balance request recently. So now you can send request with amount "+getAmount2+" ");
                }
                else if (getBalance<=getAmount) {
                    Toast.makeText(getActivity(), getString(R.string.amount_error),
                            Toast.LENGTH_LONG).show();
                }
                else if (!getAmount.equals(getAmount2) && BAL_REQUEST_FIX ==1) {
                    Toast.makeText(getActivity(), "Recharge amount shoud be "+str_amount,
                            Toast.LENGTH_LONG).show();
                }
                else {
                    // Type 1 is sent as recharge_type; the selected amount is read again inside
                    // sendQuery.
                    sendQuery(1);
                }

                break;
            case R.id.btn_google_upload:
                // Request code 1 is the one onActivityResult matches when the picked image comes
                // back.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                break;
        }
    }

    /*get spinner items  from server*/
    public void setBalanceSpinner() {
        JSONObject jsonObject = new JSONObject();
        String encrypted_string = "";
        try {
            jsonObject.put("user_id", common.getPreferenceValue(getActivity(), "user_id").toString());
            jsonObject.put("token", refreshedToken);
            encrypted_string = MCrypt_Out.bytesToHex(mCrypt.encrypt(String.valueOf(jsonObject)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
            return;
        }

        Call<AmountResponse> call = apiService.getAmounts(encrypted_string);
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        call.enqueue(new Callback<AmountResponse>() {
            @Override
            public void onResponse(Call<AmountResponse> call, Response<AmountResponse> response) {
                // If the fragment has been detached, the UI work is skipped, because getActivity()
                // would be null for toasts and the adapter.
                if (getActivity() == null) return;
                dialog.dismiss();

                try {
                    String msg = response.body().getMsg();
                    if (response.body().getFlag()) {
                        // A fresh list each time means a reload replaces the old amounts instead
                        // of adding to them.
                        spinnerArray = new ArrayList<>();
                        BAL_REQUEST_FIX=response.body().getBalance_request_fix();
                        // For example, wallet "30.5" plus referral "10" gives getBalance 40.5; a
                        // non-numeric string throws and lands in the catch below.
                        getBalance = Float.parseFloat(response.body().getWallet_balance())+Float.parseFloat(response.body().getReferral_balance());
                        str_amount=response.body().getRecharge_amount();
                        ArrayList<AmountDetails> data_list = response.body().getData();
                        for (int i = 0; i < data_list.size(); i++) {
                            spinnerArray.add(data_list.get(i).getAmount());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.sp_layout, spinnerArray);
                        sp_amount.setAdapter(adapter);

                    } else {
                        Toast.makeText(getActivity(), msg,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.failure_error),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<AmountResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // Log error here since request failed
                t.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.failure_error),
                        Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds an encrypted balance request from the currently selected amount, the mobile number
     * from onClick, and the first two entries of getImei as key_a and key_b.
     */
    private void sendQuery(int type) {
        int recharge_type = type;
        String selectedAmount = spinnerArray.get(sp_amount.getSelectedItemPosition());
        ArrayList<String> imei_no = common.getImei(getActivity());
        JSONObject jsonObject = new JSONObject();
        String user_id = getUser_id;
        String encrypted_string = "";
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("mobile_no", getMobile_no);
            jsonObject.put("amount", selectedAmount);
            jsonObject.put("token", refreshedToken);
            // Fewer than two entries in imei_no throws IndexOutOfBoundsException inside the try,
            // which shows the failure toast and sends nothing.
            jsonObject.put("key_a", imei_no.get(0));
            jsonObject.put("key_b", imei_no.get(1));
            jsonObject.put("recharge_type", recharge_type);
               encrypted_string = MCrypt_Out.bytesToHex(mCrypt.encrypt(String.valueOf(jsonObject)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
            return;
        }
        Call<CommonResponse> call = apiService.sendBalanceRequest(encrypted_string);
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (getActivity() == null) return;
                dialog.dismiss();

                try {
                    String msg = response.body().getMsg();
                    if (response.body().getFlag()) {
                        // A successful request reloads the amounts so the balance and required
                        // amount reflect it before the user can submit again.
                        setBalanceSpinner();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Success").setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();

                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Failed").setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.failure_error),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // Log error here since request failed
                t.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.failure_error),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    void showDialoug( String header, String message ) {
        //FOR SHOWING ALERT DIALOGUE...

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(header).setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }
    @Override
    public void onStop() {
        dialog.dismiss();
        super.onStop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // user is returning with a picked image
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            try {

                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // A null cursor, an empty result or a null path all throw within this try and are
                // handled by the catch.
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();

                String filepath = cursor.getString(columnIndex);
                cursor.close();

                google_file = new File(filepath);

                if (google_file == null) {
                    Toast.makeText(getActivity(), getString(R.string.select_file),
                            Toast.LENGTH_LONG).show();
                } else {
                    upload_google_screenshort();

                }
            } catch (Exception e) {
                e.printStackTrace();
                // On API 23 and later, a failure asks for camera and storage permissions if either
                // is not granted; older versions only show a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                    }

                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.failure_error),
                            Toast.LENGTH_LONG).show();
                }


            }
        }
    }
    /**
     * Sends a multipart POST of the picked file as "screenshort_img" plus user_id to the
     * remote-config upload URL, showing a percentage dialog while it runs.
     */
    public void upload_google_screenshort() {
        RequestParams params = new RequestParams();
        try {
            if (google_file != null) {
                // RequestParams.put with a File throws FileNotFoundException if the file cannot be
                // read, which ends in the select_file toast.
                params.put("screenshort_img", google_file);
            }
            params.put("user_id", common.getPreferenceValue(getActivity(), "user_id").toString());

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.select_file), Toast.LENGTH_LONG).show();
            return;
        }

        // The timeout is 380000 ms, about 6.3 minutes.
        client.setTimeout(380000);
        client.post(Constants.GOOGLE_UPLOAD_URL, params, new AsyncHttpResponseHandler() {
            // These fields are filled in onStart, which runs before any onProgress call that uses
            // them.
            TextView tv_prcentage;
            ProgressBar pb_progress;

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // For example, 512000 of 2048000 bytes gives 100*512000/2048000 = 25, shown as
                // "25%".
                long progressPercentage = (long) 100 * bytesWritten / totalSize;
                tv_prcentage.setText(String.valueOf(progressPercentage) + "%");
                pb_progress.setProgress((int) progressPercentage);
                super.onProgress(bytesWritten, totalSize);

            }

            @Override
            public void onStart() {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                final View alert_progress = inflater.inflate(R.layout.dialog_progress, null);
                alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setView(alert_progress);
                tv_prcentage = alert_progress.findViewById(R.id.tv_prcentage);
                pb_progress = alert_progress.findViewById(R.id.pb_progress);
                alert = alertDialogBuilder.create();
                // A transparent window background leaves only the inflated progress layout
                // visible.
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                alert.show();
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    alert.dismiss();
                    String responseString = "";
                    // A null body leaves responseString empty; Gson then returns null for it, so
                    // pu.getMsg() throws into the inner catch.
                    if (responseBody != null) {
                        responseString = new String(responseBody, "UTF-8");
                    }

                    Gson gson = new GsonBuilder().create();
                    CommonResponse pu = gson.fromJson(responseString, CommonResponse.class);
                    try {
                        String msg = pu.getMsg();
                        if (pu.getFlag()) {
                            // The "screenshort" preference and verified are set on success and
                            // cleared on failure, and only success reloads the amounts.
                            common.setPreferenceValue(getActivity(), "screenshort", "true");
                            verified = true;
                            setBalanceSpinner();
                        } else {
                            common.RemovePrefrenceValue(getActivity(), "screenshort");
                            verified = false;
                        }

                        Toast.makeText(getActivity(), msg,
                                Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.failure_error),
                                Toast.LENGTH_LONG).show();
                    }


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Dismisses the progress dialog and shows the failure toast; any error body is
                // logged as UTF-8.
                alert.dismiss();

                Toast.makeText(getActivity(), getString(R.string.failure_error),
                        Toast.LENGTH_LONG).show();

                String responseString = null;
                if (responseBody != null) {
                    try {
                        responseString = new String(responseBody, "UTF-8");
                        Log.e(TAG, "error....." + responseString);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
