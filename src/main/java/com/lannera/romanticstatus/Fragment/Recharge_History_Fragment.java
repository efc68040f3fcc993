/*
 * Loads the signed-in user's recharge history from the server and shows it either as a list or as
 * a message. onCreateView inflates the layout, then setDefaults builds the crypto helper and the
 * API service from Firebase Remote Config values and starts the request at once. The reply
 * callback switches between the list and the message view. The progress dialog is taken from the
 * hosting BaseActivity, so showing or dismissing it here acts on the activity's own dialog.
 */
package com.lannera.romanticstatus.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Adapter.HistoryListAdapter;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.ConnectionApi.ApiClient;
import com.lannera.romanticstatus.Interface.ApiInterface;
import com.lannera.romanticstatus.Model.HistoryListResponse;
import com.lannera.romanticstatus.R;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Recharge_History_Fragment extends Fragment implements View.OnClickListener{

    private View view;

    // Instance of ProgressDialog
    private ProgressDialog dialog;

    // Instance of MCrypt
    MCrypt_Out mCrypt_out;

    // Instance of class Common Sharepref and AlertDialog
    Common common;

    // Constant String for Logging class name
    private String TAG = Recharge_History_Fragment.class.getName();

    // Token variable for Firebase
    private String refreshedToken;
    // View Variables
    private ListView lv_recharge_history;
    private TextView tv_message_string;


    private ApiInterface apiService;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recharge_history,container,false);

        // initializing all views of view
        initViews();

        // initializing defaults
        setDefaults();

        // to set listeners on views
        setListeners();


        return view;
    }



    public void initViews(){
        lv_recharge_history = view.findViewById(R.id.lv_recharge_history);
        tv_message_string = view.findViewById(R.id.tv_message_string);

    }
    public void setDefaults(){
        //Initializing all custom classes used and some variable
        common = new Common();
        // The host must be a BaseActivity, since the cast throws ClassCastException otherwise. The
        // dialog is the activity's instance, not one created for this fragment.
        dialog = ((BaseActivity)getActivity()).dialog;

        refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Key and IV are read from Remote Config at the moment of the call, so they hold whatever
        // values the config has already activated; no fetch is done here.
        mCrypt_out = new MCrypt_Out(FirebaseRemoteConfig.getInstance().getString("e_key"),
                FirebaseRemoteConfig.getInstance().getString("e_iv"));

        // Constants.BASE_URL is a shared static. It is overwritten here before the API client is
        // obtained on the next line.
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");

        apiService = ApiClient.getClient().create(ApiInterface.class);


        ((BaseActivity)getActivity()).setHeader(getString(R.string.text_history));


        // Runs last because the request needs common, dialog, mCrypt_out and apiService, which are
        // all set above.
        setRechargeHistoryList();
    }

    public void setRechargeHistoryList(){
        Call<HistoryListResponse> rechargeHistoryCall;
        String encData = "";


        // json object to save the details of the user as request parameter
        JSONObject jsonObject = new JSONObject();

        // The request body is the JSON {user_id, token}, encrypted and hex-encoded. If any step
        // throws, encData stays empty and the call below is still sent with it.
        try {

            // put all the required details in this json object to send to server
            jsonObject.put("user_id",common.getPreferenceValue(getActivity(),"user_id").toString());
            jsonObject.put("token",refreshedToken);

            // converting the whole json object to string and then encrypting
            encData = MCrypt_Out.bytesToHex(mCrypt_out.encrypt(String.valueOf(jsonObject)));

        }catch (Exception e){
            e.printStackTrace();
        }

        rechargeHistoryCall = apiService.getRechargeHistory(encData);

        dialog.show();
        dialog.setMessage(getString(R.string.loading));


        rechargeHistoryCall.enqueue(new Callback<HistoryListResponse>() {
            @Override
            public void onResponse(Call<HistoryListResponse> call, Response<HistoryListResponse> response) {
                // Skips all work once the fragment is detached, because the Toast, the views and
                // the adapter all need the activity.
                if (getActivity() == null) return;
                dialog.dismiss();

                try {


                    // Retrofit gives a null body for non-2xx replies, which throws here and ends
                    // in the generic failure toast. A null flag fails the same way when it is
                    // unboxed below.
                    String msg = response.body().getMsg();
                    Boolean flag = response.body().getFlag();

                    if(flag){

                        tv_message_string.setVisibility(View.GONE);
                        lv_recharge_history.setVisibility(View.VISIBLE);

                        // The adapter receives the whole response body and takes its rows from it.
                        HistoryListAdapter listAdapter = new HistoryListAdapter(response.body(),getActivity());

                        lv_recharge_history.setAdapter(listAdapter);


                    }else{

                        // When the flag is false, the server message replaces the list inline and
                        // is also shown as a toast.
                        tv_message_string.setText(msg);
                        tv_message_string.setVisibility(View.VISIBLE);
                        lv_recharge_history.setVisibility(View.GONE);

                        Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
                    }


                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(),getString(R.string.failure_error),Toast.LENGTH_LONG).show();


                }
            }

            @Override
            public void onFailure(Call<HistoryListResponse> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                t.printStackTrace();
                Toast.makeText(getActivity(),getString(R.string.failure_error),Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public void onStop() {
        // Dismisses the shared dialog so that a request still in flight does not leave it showing
        // after the fragment stops.
        dialog.dismiss();
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    public void setListeners(){

    }

}
