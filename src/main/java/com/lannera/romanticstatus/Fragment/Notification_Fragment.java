/*
 * Fetches the logged-in user's notifications when the view is created. setDefaults sets the
 * header, the MCrypt_Out instance, the server address and the Retrofit service, and then calls
 * setNotificationList. That call posts user_id and token to getNotificationList. A true flag hands
 * the whole response to a NotificationListAdapter on lv_notification. A false flag hides the list
 * and shows the server's msg in tv_message_string. Progress is shown on BaseActivity's own dialog,
 * which the reply, a failure and onStop each dismiss.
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
import com.lannera.romanticstatus.Adapter.NotificationListAdapter;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.ConnectionApi.ApiClient;
import com.lannera.romanticstatus.Interface.ApiInterface;
import com.lannera.romanticstatus.Model.NotificationListResponse;
import com.lannera.romanticstatus.R;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * BaseActivity's home screen: the user's notifications, or the server's message when it refuses.
 */
public class Notification_Fragment extends Fragment {
    private View view;
    private ApiInterface apiService;
    private ListView lv_notification;
    private TextView tv_message_string;
    private ProgressDialog dialog;
    private MCrypt_Out mCrypt_out;
    /**
     * Read once when the view is set up and reused for the request.
     */
    private String refreshedToken;
    /**
     * Must be created before setNotificationList, which reads user_id through it.
     */
    Common common;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        initViews();
        setDefaults();
        return view;
    }

    public void initViews() {
        lv_notification = view.findViewById(R.id.lv_notification);
        tv_message_string = view.findViewById(R.id.tv_message_string);
    }

    public void setDefaults() {
        ((BaseActivity) getActivity()).setHeader(getString(R.string.text_notification));
        common = new Common();
        mCrypt_out = new MCrypt_Out(FirebaseRemoteConfig.getInstance().getString("e_key"), FirebaseRemoteConfig.getInstance().getString("e_iv"));
        // Has to precede ApiClient.getClient, which reads this static value as the base URL.
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The activity's dialog, not a new one, so showing or dismissing it here affects
        // BaseActivity too.
        dialog = ((BaseActivity) getActivity()).dialog;
        apiService = ApiClient.getClient().create(ApiInterface.class);
        setNotificationList();
    }

    public void setNotificationList() {
        JSONObject jsonObject = new JSONObject();
        String jsonData = "";
        try {
            jsonObject.put("user_id", common.getPreferenceValue(getActivity(), "user_id").toString());
            jsonObject.put("token", refreshedToken);
            // On any exception the trace is printed and "data" is posted as the empty string.
            jsonData = MCrypt_Out.bytesToHex(mCrypt_out.encrypt(String.valueOf(jsonObject)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<NotificationListResponse> call = apiService.getNotificationList(jsonData);
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        call.enqueue(new Callback<NotificationListResponse>() {
            @Override
            public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                // Stops here if the fragment was detached while the call was pending, since
                // getString and the views need an activity.
                if (getActivity() == null) return;
                dialog.dismiss();
                // A null body, as Retrofit gives for a non-2xx reply, throws inside this block and
                // falls to the generic failure toast.
                try {
                    if (response.body().getFlag()) {
                        tv_message_string.setVisibility(View.GONE);
                        lv_notification.setVisibility(View.VISIBLE);
                        lv_notification.setAdapter(new NotificationListAdapter(response.body(), getActivity()));
                    } else {
                        lv_notification.setVisibility(View.GONE);
                        tv_message_string.setVisibility(View.VISIBLE);
                        tv_message_string.setText(response.body().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                if (getActivity() == null) return;
                t.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        // Dismisses the shared dialog before the fragment stops, so it does not stay over the next
        // screen.
        dialog.dismiss();
        super.onStop();
    }
}
