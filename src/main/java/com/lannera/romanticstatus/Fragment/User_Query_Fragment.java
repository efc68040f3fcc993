/*
 * Lets the user send a support message and shows earlier messages returned by the server.
 * setDefaults reads the stored user id and builds an MCrypt_Out from the remote-config key and IV.
 * It then sets Constants.BASE_URL from remote config, creates the Retrofit service, takes the
 * Firebase token and borrows BaseActivity's progress dialog, then loads the list. Each request
 * puts user_id and token into a JSON object, encrypts it, hex-encodes the bytes, and enqueues the
 * call. A successful send clears the input box and reloads the list.
 */
package com.lannera.romanticstatus.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Adapter.QueryListAdapter;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.ConnectionApi.ApiClient;
import com.lannera.romanticstatus.Interface.ApiInterface;
import com.lannera.romanticstatus.Model.CommonResponse;
import com.lannera.romanticstatus.Model.QueryListResponse;
import com.lannera.romanticstatus.R;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class User_Query_Fragment extends Fragment implements View.OnClickListener {
    //manage tag to log errors
    private String TAG=User_Query_Fragment.class.getName();

    private View view;
    private ApiInterface apiService;
    /**
     * Created at field initialisation, so it already exists when setDefaults reads the user id.
     */
    Common cm=new Common();
    private String getMessage;
    private String refreshedToken;
    private ProgressDialog dialog;

    //declare views
    private EditText et_message;
    private ImageView btn_submit_query;
    private String getUser_id;
    private ListView lv_query_list;
    private MCrypt_Out mCrypt_out;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_query, container, false);
        initViews();
        setDefaults();
        setListeners();
        return view;
    }
    //initialize the views
    public void initViews() {
        et_message = view.findViewById(R.id.et_message);
        btn_submit_query = view.findViewById(R.id.btn_submit_query);
        lv_query_list = view.findViewById(R.id.lv_query_list);
    }
    //set data to the views
    public void setDefaults() {
        // A "user_id" must already be stored; if the preference is null, toString throws here.
        getUser_id=cm.getPreferenceValue(getActivity(),"user_id").toString();
        mCrypt_out = new MCrypt_Out(FirebaseRemoteConfig.getInstance().getString("e_key"), FirebaseRemoteConfig.getInstance().getString("e_iv"));
        // BASE_URL is overwritten with the remote-config value before the Retrofit service is
        // created on the next line.
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The dialog is the activity's own instance, so showing or dismissing it here affects what
        // BaseActivity holds.
        dialog = ((BaseActivity) getActivity()).dialog;
        ((BaseActivity) getActivity()).setHeader(getString(R.string.text_user_query));
        getQueryList();
    }
    // set listeners for views
    public void setListeners() {
        btn_submit_query.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit_query:
                getMessage=et_message.getText().toString();
                // Only an exactly empty string is rejected; text made of spaces alone is still
                // sent.
                if (getMessage.equals("") || getMessage.length()==0){
                    Toast.makeText(getActivity(), getString(R.string.empty_msg), Toast.LENGTH_LONG).show();
                }else {
                    sendQuery();
                }
                break;
        }
    }

    //send query service request
    private void sendQuery() {
        // Payload fields: user_id, token, a fixed subject of "problem", and the typed message. The
        // whole object is encrypted as its JSON string.
        JSONObject jsonObject=new JSONObject();
        String jsonData="";
        try {
            jsonObject.put("user_id",getUser_id);
            jsonObject.put("token", refreshedToken);
            jsonObject.put("subject","problem");
            jsonObject.put("message",getMessage);
            // If building or encrypting throws, the failure message is shown and nothing is sent.
            jsonData = MCrypt_Out.bytesToHex(mCrypt_out.encrypt(String.valueOf(jsonObject)));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The call is built first, then the dialog is shown. Its message is set after show, while
        // it is already on screen.
        Call<CommonResponse> call = apiService.sendQuery(jsonData);
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // Once the fragment is detached, getActivity() returns null; returning skips the
                // toast and all view updates, which also leaves the dialog undismissed.
                if (getActivity() == null) return;
                dialog.dismiss();
                try {
                    // Retrofit gives a null body for a non-2xx response. The resulting
                    // NullPointerException is caught below and shown as the generic failure toast.
                    String message=(response.body().getMsg());
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    // The server message is shown whatever the flag says. Only a true flag clears
                    // the input and reloads the list, which shows the dialog again.
                    if (response.body().getFlag()){
                        et_message.setText("");
                        getQueryList();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (getActivity() == null) return;
                t.printStackTrace();
                dialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    //get saved query list to display
    private void getQueryList() {
        // This is the same envelope as sendQuery, but carries only user_id and token.
        JSONObject jsonObject=new JSONObject();
        String jsonData="";
        try {
            jsonObject.put("user_id",getUser_id);
            jsonObject.put("token", refreshedToken);
            jsonData = MCrypt_Out.bytesToHex(mCrypt_out.encrypt(String.valueOf(jsonObject)));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
            return;
        }
        Call<QueryListResponse> call = apiService.getQueryList(jsonData);
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        call.enqueue(new Callback<QueryListResponse>() {
            @Override
            public void onResponse(Call<QueryListResponse> call, Response<QueryListResponse> response) {
                if (getActivity() == null) return;
                dialog.dismiss();
                try {
                    String message=response.body().getMsg();
                    // A false flag leaves the current adapter in place and just shows the server's
                    // message.
                    if (response.body().getFlag()){
                        QueryListResponse queryResponse=response.body();
                        QueryListAdapter queryListAdapter=new QueryListAdapter(queryResponse,getActivity());
                        lv_query_list.setAdapter(queryListAdapter);
                    }else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<QueryListResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Log.e(TAG, t.toString());
                Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
                // This path hides the dialog, while the other paths dismiss it.
                dialog.hide();
            }
        });
    }
    //on stop dismiss dialog
    public void onStop() {
        super.onStop();
        // This relies on setDefaults having assigned the dialog from the activity.
        dialog.dismiss();
    }
}
