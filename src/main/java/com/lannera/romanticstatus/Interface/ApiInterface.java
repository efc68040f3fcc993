/*
 * Retrofit service that ApiClient.getClient().create turns into calls. Each method is a
 * form-encoded POST to a path resolved against Constants.BASE_URL as it stood when the client was
 * built. Gson parses each reply into the named model, and most of these models extend
 * CommonResponse, so callers can test getFlag and show getMsg. Changing a path or a return type
 * changes what the server is asked for and how its JSON is read.
 */
package com.lannera.romanticstatus.Interface;

import com.lannera.romanticstatus.Model.AmountResponse;
import com.lannera.romanticstatus.Model.CommonResponse;
import com.lannera.romanticstatus.Model.GroupListResponse;
import com.lannera.romanticstatus.Model.HistoryListResponse;
import com.lannera.romanticstatus.Model.LoginResponse;
import com.lannera.romanticstatus.Model.NotificationListResponse;
import com.lannera.romanticstatus.Model.QueryListResponse;
import com.lannera.romanticstatus.Model.SignupResponse;
import com.lannera.romanticstatus.Model.TaskDetailEncryptedResponse;
import com.lannera.romanticstatus.Model.WalletDetailsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's calls. Each posts the encrypted request, as hex, in its one form field "data".
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("data") String data);

    @FormUrlEncoded
    @POST("sign_up")
    Call<SignupResponse> signUp(@Field("data") String data);

    /**
     * Parsed as LoginResponse, so its reply has slots for user_id, ref_code and user_name beside
     * flag and msg.
     */
    @FormUrlEncoded
    @POST("forgot_password")
    Call<LoginResponse> forgotPassword(@Field("data") String data);

    /**
     * The reply carries its task list and ad accounts as strings; see TaskDetailEncryptedResponse.
     */
    @FormUrlEncoded
    @POST("task_list")
    Call<TaskDetailEncryptedResponse> getTaskList(@Field("data") String data);

    /**
     * TaskActivity posts user_id, token and task_id here once a task has run.
     */
    @FormUrlEncoded
    @POST("update_task")
    Call<CommonResponse> updateTask(@Field("data") String data);

    @FormUrlEncoded
    @POST("amounts")
    Call<AmountResponse> getAmounts(@Field("data") String data);

    @FormUrlEncoded
    @POST("balance_request")
    Call<CommonResponse> sendBalanceRequest(@Field("data") String data);

    @FormUrlEncoded
    @POST("recharge_history")
    Call<HistoryListResponse> getRechargeHistory(@Field("data") String data);

    @FormUrlEncoded
    @POST("send_query")
    Call<CommonResponse> sendQuery(@Field("data") String data);

    @FormUrlEncoded
    @POST("query_list")
    Call<QueryListResponse> getQueryList(@Field("data") String data);

    @FormUrlEncoded
    @POST("wallet")
    Call<WalletDetailsResponse> getWalletDetails(@Field("data") String data);

    @FormUrlEncoded
    @POST("notifications")
    Call<NotificationListResponse> getNotificationList(@Field("data") String data);

    @FormUrlEncoded
    @POST("team")
    Call<GroupListResponse> getGroupList(@Field("data") String data);
}
