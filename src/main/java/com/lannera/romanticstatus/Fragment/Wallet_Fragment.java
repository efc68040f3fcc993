/*
 * Fetches the user's wallet figures from the server and shows them in four text views. setDefaults
 * sets the header, builds an MCrypt_Out from the remote-config key and IV, and sets
 * Constants.BASE_URL from remote config. It also takes the Firebase token, borrows BaseActivity's
 * progress dialog and creates the Retrofit service. It then calls setWalletData, which sends one
 * encrypted request. A response with a true flag fills the views; any other outcome shows a toast.
 */
package com.lannera.romanticstatus.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.ConnectionApi.ApiClient;
import com.lannera.romanticstatus.Interface.ApiInterface;
import com.lannera.romanticstatus.Model.WalletDetails;
import com.lannera.romanticstatus.Model.WalletDetailsResponse;
import com.lannera.romanticstatus.R;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import org.json.JSONObject;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Wallet_Fragment extends Fragment {
    private String TAG = Notification_Fragment.class.getName();
    private View view;
    private ApiInterface apiService;
    private TextView tv_availlable_balance;
    private TextView tv_wallet_balance;
    private TextView tv_referral_balance;
    private TextView tv_paid_amount;
    private ProgressDialog dialog;
    private MCrypt_Out mCrypt_out;
    private String refreshedToken;
    /**
     * Assigned in setDefaults before setWalletData reads the "user_id" preference through it.
     */
    Common common;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        initViews();
        setDefaults();
        return view;
    }

    //initialize views
    public void initViews() {
        tv_availlable_balance = view.findViewById(R.id.tv_availlable_balance);
        tv_wallet_balance = view.findViewById(R.id.tv_wallet_balance);
        tv_referral_balance = view.findViewById(R.id.tv_referral_balance);
        tv_paid_amount = view.findViewById(R.id.tv_paid_amount);
    }

    //set default values to views
    public void setDefaults() {
        ((BaseActivity)getActivity()).setHeader(getString(R.string.text_wallet));
        common=new Common();
        mCrypt_out = new MCrypt_Out(FirebaseRemoteConfig.getInstance().getString("e_key"), FirebaseRemoteConfig.getInstance().getString("e_iv"));
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        dialog = ((BaseActivity) getActivity()).dialog;
        apiService = ApiClient.getClient().create(ApiInterface.class);
        setWalletData();
    }

    //check wallet balance
    public void setWalletData() {
        JSONObject jsonObject=new JSONObject();
        String jsonData="";
        try {
            // A missing "user_id" preference throws inside this try. The catch shows the failure
            // message, and nothing is sent.
            jsonObject.put("user_id",common.getPreferenceValue(getActivity(),"user_id").toString());
            jsonObject.put("token", refreshedToken);
            // The JSON string holding user_id and token is encrypted and sent as a hex string.
            jsonData = MCrypt_Out.bytesToHex(mCrypt_out.encrypt(String.valueOf(jsonObject)));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
            return;
        }
        Call<WalletDetailsResponse> call = apiService.getWalletDetails(jsonData);
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        call.enqueue(new Callback<WalletDetailsResponse>() {
            @Override
            public void onResponse(Call<WalletDetailsResponse> call, Response<WalletDetailsResponse> response) {
                // A detached fragment has no activity, so the callback stops before touching the
                // dialog or views.
                if (getActivity() == null) return;
                dialog.dismiss();
                try {
                    String message=response.body().getMsg();
                    if (response.body().getFlag()){
                        WalletDetails walletDetails= response.body().getData();
                        // BigDecimal keeps decimal strings exact. For example, "12.50" plus "3.25"
                        // gives 15.75, and toPlainString prints "15.75" without exponent notation.
                        // A null or non-numeric balance throws, which the catch below turns into
                        // the failure toast.
                        BigDecimal wallet=new BigDecimal(walletDetails.getWallet_balance());
                        BigDecimal referral=new BigDecimal(walletDetails.getReferral_balance());
                        BigDecimal availlable_balance = wallet.add(referral);
                        tv_availlable_balance.setText(availlable_balance.toPlainString());
                        // The separate balances are shown exactly as received.
                        tv_wallet_balance.setText(walletDetails.getWallet_balance());
                        tv_referral_balance.setText(walletDetails.getReferral_balance());
                        // A missing paid amount is shown as "0" rather than left empty.
                        if (walletDetails.getPaid_amount()==null){
                            tv_paid_amount.setText("0");
                        }else {
                            tv_paid_amount.setText(walletDetails.getPaid_amount());
                        }
                    }else {
                        // With a false flag the views keep their layout text and only the server's
                        // message appears.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<WalletDetailsResponse> call, Throwable t) {
                if (getActivity() == null) return;
                t.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.failure_error), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    //dismiss dialog on stop
    @Override
    public void onStop() {
        // The dialog belongs to the activity, so stopping this fragment closes it whichever
        // request opened it.
        dialog.dismiss();
        super.onStop();
    }
}
