/*
 * Opens one task from the task list cached in preferences under "task_detail_response", at the
 * index passed in Constants.POSITION, or 0 when the extra is absent. When the cached
 * task_inter_live is 1, one randomly chosen active ad account goes to
 * AdsLoadingCommon.setInterstitial. The task's id is then posted to updateTask through ApiClient.
 * Whatever comes back, whether success, refusal or network failure, backToTask drops the cache and
 * restarts BaseActivity at the same position. So the progress dialog that reportTask creates must
 * exist before either callback runs.
 */
package com.lannera.romanticstatus.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.lannera.romanticstatus.Common.AdsLoadingCommon;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.ConnectionApi.ApiClient;
import com.lannera.romanticstatus.Interface.ApiInterface;
import com.lannera.romanticstatus.Model.AdAccountDetails;
import com.lannera.romanticstatus.Model.CommonResponse;
import com.lannera.romanticstatus.Model.TaskDetailResponse;
import com.lannera.romanticstatus.R;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one task, the entry at "position" of the cached task list: shows its interstitial when the
 * server allows it, reports the view, then returns to BaseActivity, which fetches the tasks afresh
 * and opens the same task's details.
 */
public class TaskActivity extends AppCompatActivity {
    Common common = new Common();
    private ProgressDialog dialog;
    /**
     * Kept so that backToTask can send the same index back to BaseActivity.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getIntent().getIntExtra(Constants.POSITION, 0);
        String json = common.getPreferenceValue(this, "task_detail_response").toString();
        TaskDetailResponse taskDetailResponse = new Gson().fromJson(json, TaskDetailResponse.class);

        // Only the value 1 turns on the interstitial; any other value goes straight to reporting.
        if (taskDetailResponse.getTask_inter_live() == 1) {
            ArrayList<AdAccountDetails> active = new ArrayList<>();
            for (AdAccountDetails adAccountDetails : taskDetailResponse.getAds_account_data()) {
                if (adAccountDetails.getStatus() == 1) {
                    active.add(adAccountDetails);
                }
            }
            // With no account of status 1, no interstitial is requested. Otherwise nextInt picks
            // one evenly; three active accounts give an index from 0 to 2.
            if (active.size() > 0) {
                new AdsLoadingCommon().setInterstitial(this, active.get(new Random().nextInt(active.size())));
            }
        }
        // The report is sent whether or not an interstitial was requested. The position must lie
        // within the cached data list, since get throws IndexOutOfBoundsException outside it.
        reportTask(taskDetailResponse.getData().get(position).getTask_id());
    }

    private void reportTask(String task_id) {
        MCrypt_Out mCrypt_out = new MCrypt_Out(FirebaseRemoteConfig.getInstance().getString("e_key"), FirebaseRemoteConfig.getInstance().getString("e_iv"));
        // Set before ApiClient.getClient reads it, so the client is built on the server_ip from
        // remote config.
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();
        String jsonData = "";
        try {
            jsonObject.put("user_id", common.getPreferenceValue(this, "user_id").toString());
            jsonObject.put("token", FirebaseInstanceId.getInstance().getToken());
            jsonObject.put("task_id", task_id);
            // The JSON of user_id, token and task_id goes through encrypt and then bytesToHex into
            // the "data" field. If any step throws, the trace is printed and the empty string is
            // posted instead.
            jsonData = MCrypt_Out.bytesToHex(mCrypt_out.encrypt(String.valueOf(jsonObject)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created here and dismissed only in backToTask, which both callbacks reach.
        dialog = common.createProgressDialog(this);
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        apiService.updateTask(jsonData).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // A null body, which Retrofit gives for a non-2xx reply, shows the generic failure
                // text. A false flag shows the server's msg instead.
                if (response.body() == null || !response.body().getFlag()) {
                    Toast.makeText(TaskActivity.this, response.body() == null ? getString(R.string.failure_error) : response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                backToTask();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(TaskActivity.this, getString(R.string.failure_error), Toast.LENGTH_SHORT).show();
                backToTask();
            }
        });
    }

    private void backToTask() {
        dialog.dismiss();
        // The cached list holds the old progress, so it is dropped and BaseActivity fetches anew.
        common.RemovePrefrenceValue(this, "task_detail_response");
        Intent intent = new Intent(this, BaseActivity.class);
        intent.putExtra(Constants.POSITION, position);
        startActivity(intent);
        // Finishing here keeps Back in the new BaseActivity from returning to a task that was
        // already reported.
        finish();
    }
}
