/*
 * Runs the app's main screen: a navigation drawer whose entries swap fragments into the single
 * main_frame container, plus a header, a referral code label, an offer entry and two ad slots.
 * onCreate binds the views, registers this activity as the click listener for the drawer entries,
 * then startDefaults builds the cipher objects and Retrofit service from Remote Config values and
 * calls updateTodayTask. updateTodayTask either reuses the task details cached in preferences as
 * JSON or fetches them with setTaskList, which decrypts the reply, caches it, sets the banners and
 * may show offer dialogs. Both paths end in callFregmentSetDefault, which picks the first fragment
 * from the launching intent's "position" and "notification_type" extras. The fragment field
 * remembers the last fragment created so onBackPressed can choose where back leads.
 */
package com.lannera.romanticstatus.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.lannera.romanticstatus.Common.AdsLoadingCommon;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Common.Constants;
import com.lannera.romanticstatus.ConnectionApi.ApiClient;
import com.lannera.romanticstatus.Fragment.Balance_Request_Fragment;
import com.lannera.romanticstatus.Fragment.Group_Fragment;
import com.lannera.romanticstatus.Fragment.Notification_Fragment;
import com.lannera.romanticstatus.Fragment.OfferFragment;
import com.lannera.romanticstatus.Fragment.Recharge_History_Fragment;
import com.lannera.romanticstatus.Fragment.Task_Details_Fragment;
import com.lannera.romanticstatus.Fragment.Today_Task_Fragment;
import com.lannera.romanticstatus.Fragment.User_Query_Fragment;
import com.lannera.romanticstatus.Fragment.Wallet_Fragment;
import com.lannera.romanticstatus.Interface.ApiInterface;
import com.lannera.romanticstatus.Model.AdAccountDetailDataResponse;
import com.lannera.romanticstatus.Model.TaskDetailDataResponse;
import com.lannera.romanticstatus.Model.TaskDetailEncryptedResponse;
import com.lannera.romanticstatus.Model.TaskDetailResponse;
import com.lannera.romanticstatus.R;
import com.lannera.romanticstatus.encrypt.MCrypt_In;
import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Acts as its own click listener: onClick tells the drawer entries apart by comparing the clicked
 * view by identity with the fields bound in FindViewById.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    Common common = new Common();
    /**
     * Built in startDefaults, so setTaskList can only run after startDefaults has assigned it.
     */
    private static ApiInterface apiService;
    public ProgressDialog dialog;
    public DrawerLayout drawer_layout;
    public LinearLayout ll_main;
    public LinearLayout rl_main;
    /**
     * Assigned in FindViewById and used by displayView; onBackPressed and startTaskFragment take
     * their own local manager from getSupportFragmentManager instead.
     */
    private static FragmentManager fragmentManager;
    /**
     * Bound in FindViewById, so setHeader works only after onCreate has run that step.
     */
    public static TextView tv_header;
    AlertDialog alert, alert_offer;
    AlertDialog.Builder alertDialogBuilder, alertDialogBuilder_offer;
    private String TAG = BaseActivity.class.getName();
    /**
     * Last fragment created by displayView, startTaskFragment or onBackPressed, and the only state
     * onBackPressed reads. displayView resets it to null first, so after an action entry (rate,
     * share, logout, telegram) it stays null and back shows the exit dialog.
     */
    Fragment fragment = null;
    /**
     * Sent as "token" in the setTaskList request body.
     */
    String refreshedToken;
    MCrypt_Out mCrypt_out;
    MCrypt_In mCrypt_in;
    private static Gson gson;
    /**
     * Null until updateTodayTask adopts the cached copy or setTaskList receives a reply.
     * openTelegramChannel checks it for null; showTelegramDialoug and showOfferDialoug do not, and
     * in the shown code they are only called after it has been assigned.
     */
    TaskDetailResponse taskDetailResponse;
    Boolean today_task_fr = false;
    public static ImageButton btn_menu;
    public static TextView iv_task, iv_balance_request, iv_history, iv_team, iv_wallet,
            iv_notification, iv_rate_us, iv_share, iv_user_query, iv_logout;
    private TextView tv_refcode;
    /**
     * Read from the "ref_code" preference in startDefaults; shown in tv_refcode and appended to
     * every share message.
     */
    String str_ref_code;
    AdsLoadingCommon adsLoadingCommon;
    private Button btn_ad_top;
    private RelativeLayout adView_top;
    private RelativeLayout adView_bottom;
    private Button btn_ad_bottom;
    private FrameLayout fl_top_ad, fl_bottom_ad;
    /**
     * Made visible only when the task details report bonus_offer_active equal to 1.
     */
    private LinearLayout ll_offer;
    public static TextView iv_telegram, iv_offer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: FindViewById must bind the views before main registers listeners on
        // them, and startDefaults runs last because it writes tv_refcode and may open a fragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FindViewById();
        main();
        startDefaults();
    }

    /**
     * Registers this activity for all thirteen clickable drawer views; each is routed in onClick.
     */
    private void main() {
        btn_menu.setOnClickListener(this);
        iv_task.setOnClickListener(this);
        iv_balance_request.setOnClickListener(this);
        iv_history.setOnClickListener(this);
        iv_team.setOnClickListener(this);
        iv_wallet.setOnClickListener(this);
        iv_notification.setOnClickListener(this);
        iv_rate_us.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_user_query.setOnClickListener(this);
        iv_logout.setOnClickListener(this);
        iv_telegram.setOnClickListener(this);
        iv_offer.setOnClickListener(this);

    }

    /**
     * Also captures the support fragment manager into the static field that displayView uses for
     * every transaction.
     */
    private void FindViewById() {
        drawer_layout = findViewById(R.id.drawer_layout);
        tv_header = findViewById(R.id.tv_header);
        iv_task = findViewById(R.id.iv_task);
        iv_balance_request = findViewById(R.id.iv_balance_request);
        iv_history = findViewById(R.id.iv_history);
        iv_team = findViewById(R.id.iv_team);
        iv_wallet = findViewById(R.id.iv_wallet);
        iv_notification = findViewById(R.id.iv_notification);
        iv_rate_us = findViewById(R.id.iv_rate_us);
        iv_share = findViewById(R.id.iv_share);
        iv_user_query = findViewById(R.id.iv_user_query);
        iv_logout = findViewById(R.id.iv_logout);
        btn_menu = findViewById(R.id.btn_menu);
        fragmentManager = getSupportFragmentManager();
        btn_ad_top = findViewById(R.id.btn_ad_top);
        adView_top = findViewById(R.id.adView_top);
        tv_refcode = findViewById(R.id.tv_ref_code);
        adView_bottom = findViewById(R.id.adView_bottom);
        btn_ad_bottom = findViewById(R.id.btn_ad_bottom);
        rl_main = findViewById(R.id.rl_main);
        ll_main = findViewById(R.id.ll_main);
        fl_top_ad = findViewById(R.id.fl_top_ad);
        fl_bottom_ad = findViewById(R.id.fl_bottom_ad);
        iv_telegram = findViewById(R.id.iv_telegram);
        iv_offer = findViewById(R.id.iv_offer);
        ll_offer = findViewById(R.id.ll_offer);

    }

    public void setHeader(String title) {
        tv_header.setText(title);
    }

    /**
     * Order matters: gson must exist before updateTodayTask parses the cache, both cipher objects
     * before setTaskList encrypts or decrypts, and Constants.BASE_URL is assigned before
     * ApiClient.getClient() is called.
     */
    public void startDefaults() {
        // getToken from FirebaseInstanceId can return null when no token has been generated yet;
        // setTaskList sends whatever value is held here.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        gson = new Gson();
        // The outgoing cipher uses the Remote Config values "e_key" and "e_iv"; the incoming one
        // below uses "d_key" and "d_iv", so requests and replies are handled by separate cipher
        // objects.
        mCrypt_out = new MCrypt_Out((FirebaseRemoteConfig.getInstance().getString("e_key")), (FirebaseRemoteConfig.getInstance().getString("e_iv")));
        adsLoadingCommon = new AdsLoadingCommon();
        mCrypt_in = new MCrypt_In((FirebaseRemoteConfig.getInstance().getString("d_key")), FirebaseRemoteConfig.getInstance().getString("d_iv"));
        dialog = common.createProgressDialog(BaseActivity.this);
        // The server address is read from Remote Config at each start rather than fixed in the
        // build.
        Constants.BASE_URL = FirebaseRemoteConfig.getInstance().getString("server_ip");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        str_ref_code = common.getPreferenceValue(BaseActivity.this, "ref_code").toString();
        tv_refcode.setText(str_ref_code);
        updateTodayTask();
    }

    /**
     * Maps each drawer entry to a displayView position; only btn_menu differs and opens the
     * drawer. For example, tapping iv_history calls displayView(3), which shows
     * Recharge_History_Fragment.
     */
    @Override
    public void onClick(View view) {
        if (view == btn_menu) {
            drawer_layout.openDrawer(Gravity.START);
        } else if (view == iv_task) {
            displayView(1);
        } else if (view == iv_balance_request) {
            displayView(2);
        } else if (view == iv_history) {
            displayView(3);
        } else if (view == iv_team) {
            displayView(4);
        } else if (view == iv_wallet) {
            displayView(5);
        } else if (view == iv_notification) {
            displayView(6);
        } else if (view == iv_rate_us) {
            displayView(7);
        } else if (view == iv_share) {
            displayView(8);
        } else if (view == iv_user_query) {
            displayView(9);
        } else if (view == iv_logout) {
            displayView(10);
        } else if (view == iv_telegram) {
            displayView(11);
        } else if (view == iv_offer) {
            displayView(12);
        }

    }

    /**
     * Closes the drawer, then picks a fragment by position and commits it into main_frame.
     * Positions 0 and 6 both give Notification_Fragment: 0 is used by callFregmentSetDefault and
     * onBackPressed-style defaults, 6 by the drawer. Positions 7, 8, 10 and 11 run an action
     * instead and leave fragment null, so no transaction follows; any other unknown number only
     * closes the drawer.
     */
    public void displayView(int position) {
        CloseDrawerIFOpen();
        // Cleared first so an action entry never re-commits the fragment that was shown before it.
        fragment = null;
        switch (position) {
            case 0: {
                fragment = new Notification_Fragment();
                break;
            }
            case 1: {
                fragment = new Today_Task_Fragment();
                break;
            }
            case 2: {
                fragment = new Balance_Request_Fragment();
                break;
            }
            case 3: {
                fragment = new Recharge_History_Fragment();
                break;
            }
            case 4: {
                fragment = new Group_Fragment();
                break;
            }
            case 5: {
                fragment = new Wallet_Fragment();
                break;
            }
            case 6: {
                fragment = new Notification_Fragment();
                break;
            }
            case 7: {
                rateApp();
                break;
            }
            case 8: {
                shareAppUrl();
                break;
            }
            case 9: {
                fragment = new User_Query_Fragment();
                break;
            }
            case 10: {
                // Logout removes only the "user_id" preference; other cached values such as
                // "task_detail_response" stay, and the activity finishes after starting
                // LoginActivity.
                common.RemovePrefrenceValue(BaseActivity.this, "user_id");
                Toast.makeText(BaseActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                finish();
                break;
            }
            case 11: {
                openTelegramChannel();
                break;

            }
            case 12: {
                fragment = new OfferFragment();
                break;
            }
            default:
                break;
        }
        if (fragment != null) {
            // Each fragment replaces whatever is in main_frame and is added to the back stack,
            // although onBackPressed never calls super and so never pops that stack itself.
            fragmentManager.beginTransaction().replace(R.id.main_frame, fragment).addToBackStack(null).commit();
        }
    }

    private void CloseDrawerIFOpen() {
        if (drawer_layout != null && drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Replaces the default back behaviour entirely, deciding by the class of the last fragment:
     * Group_Fragment reopens itself with "data" set to GROUP_ACTIVITY while "group_level_count" is
     * stored, else shows the exit dialog; Task_Details_Fragment returns to Today_Task_Fragment;
     * Notification_Fragment or no fragment shows the exit dialog; any other goes to
     * Notification_Fragment. For example, from Wallet_Fragment back leads to notifications, and a
     * second back asks to exit.
     */
    @Override
    public void onBackPressed() {
        try {
            if (fragment != null) {

                if (fragment.getClass() == Group_Fragment.class) {
                    if (common.getPreferenceValue(BaseActivity.this, "group_level_count") != null) {
                        fragment = new Group_Fragment();
                        Bundle arguments = new Bundle();
                        arguments.putInt("data", Constants.GROUP_ACTIVITY);
                        fragment.setArguments(arguments);
                        // This local manager shadows the static field; both come from the same
                        // getSupportFragmentManager call on this activity.
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.main_frame, fragment).addToBackStack(null)
                                .commit();
                    }
                    else {
                        showCloseDialoug();
                    }

                } else if (fragment.getClass() == Task_Details_Fragment.class) {
                    fragment = new Today_Task_Fragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_frame, fragment).addToBackStack(null)
                            .commit();

                } else if (fragment.getClass() == Notification_Fragment.class) {
                    showCloseDialoug();
                } else {
                    fragment = new Notification_Fragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            } else {
                showCloseDialoug();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the current screen simply stays as it is.
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog_exit layout in a dialog: "stay" only dismisses, "exit" dismisses and
     * finishes the activity. The window background is made transparent so that only the layout's
     * own drawing is visible.
     */
    private void showCloseDialoug() {
        final View convertView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_exit, null);
        alertDialogBuilder = new AlertDialog.Builder(BaseActivity.this);
        alertDialogBuilder.setView(convertView);

        final TextView btn_stay = convertView.findViewById(R.id.btn_stay);
        final TextView btn_exit = convertView.findViewById(R.id.btn_exit);

        // The dialog is kept in the shared alert field, which showTelegramDialoug also assigns, so
        // the button handlers act on whichever dialog was stored last.
        alert = alertDialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alert.show();

        btn_stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                finish();
            }
        });
    }

    public void rateApp() {
        Uri uri;
        if (common.getPreferenceValue(getApplicationContext(), "rate_link") != null) {
            uri = Uri.parse("market://details?id=" + common.getPreferenceValue(getApplicationContext(), "rate_link").toString());
        } else {
            uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The flags keep the store screen out of this task's history and open it as a separate
        // document and task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    /**
     * Shows dialog_telegram only when the telegram link is non-empty. Tapping its button stores
     * that link under "bo_tel" before opening it; setTaskList later compares the stored value with
     * the server's link to decide whether to show the dialog again.
     */
    private void showTelegramDialoug() {

        if (taskDetailResponse.getTelegram_link() != null && !taskDetailResponse.getTelegram_link().equals("")) {
            final View convertView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_telegram, null);
            alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(convertView);


            final TextView btn_telegram = convertView.findViewById(R.id.btn_telegram);
            alert = alertDialogBuilder.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alert.show();

            btn_telegram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    common.setPreferenceValue(BaseActivity.this, "bo_tel", taskDetailResponse.getTelegram_link());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(taskDetailResponse.getTelegram_link())));
                    alert.dismiss();
                }
            });
        }
    }

    /**
     * Opens the telegram link in a viewer app; without loaded task details or with an empty link
     * it does nothing and gives no feedback.
     */
    private void openTelegramChannel() {
        if (taskDetailResponse != null && taskDetailResponse.getTelegram_link() != null && !taskDetailResponse.getTelegram_link().equals("")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(taskDetailResponse.getTelegram_link())));
        }
    }

    /**
     * Shares plain text through a chooser. With a stored "share_link" the text is that value plus
     * the referral code, e.g. "Join now" and code AB12 give "Join now \n\nReferral Code AB12";
     * otherwise a longer message is built from the "user_name" preference, the app name, the
     * referral code and this app's store link.
     */
    public void shareAppUrl() {
        String shareMessage;
        if (common.getPreferenceValue(getApplicationContext(), "share_link") != null) {
            shareMessage = common.getPreferenceValue(getApplicationContext(), "share_link").toString() + " \n\nReferral Code " + str_ref_code;
        } else {
            shareMessage = "Hii, Your friend " + common.getPreferenceValue(BaseActivity.this, "user_name").toString() + " share you " + getString(R.string.app_name) + " install it with \n\nReferral Code " + str_ref_code + " and get your money \n\nLink : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\n\n.";
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.text_share_app_title)));
    }

    /**
     * Shows dialog_offer only when bonus_offer_dialog_live is exactly 1, filling it with the offer
     * title and an image loaded by Glide with a loading placeholder.
     */
    private void showOfferDialoug() {
        if (taskDetailResponse.getBonus_offer_dialog_live() == 1) {
            final View convertView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_offer, null);
            alertDialogBuilder_offer = new AlertDialog.Builder(this);
            alertDialogBuilder_offer.setView(convertView);

            final TextView btn_offer = convertView.findViewById(R.id.btn_go);
            final TextView tv_offer_title = convertView.findViewById(R.id.tv_offer_title);
            final GifImageView iv_offer_image = convertView.findViewById(R.id.iv_offer_image);
            //Button blink
            btn_offer.setBackgroundResource(R.drawable.round_title_offer_blink);
            // The cast relies on round_title_offer_blink being an animation drawable; the
            // animation must be started explicitly to make the button blink.
            AnimationDrawable anim = (AnimationDrawable) btn_offer.getBackground();
            anim.start();
            // set Bonus Offer Title
            tv_offer_title.setText(taskDetailResponse.getBonus_offer_title());
            //Set Bonus Offer Image
            Glide.with(BaseActivity.this).load(taskDetailResponse.getBonus_offer_image()).placeholder(R.drawable.ph_image_loading).into(iv_offer_image);

            alert_offer = alertDialogBuilder_offer.create();
            alert_offer.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alert_offer.show();

            // A non-empty offer link is opened in a viewer app; otherwise the in-app OfferFragment
            // is shown through displayView(12). The dialog is dismissed in both cases.
            btn_offer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskDetailResponse.getBonus_offer_link() != null && !taskDetailResponse.getBonus_offer_link().equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(taskDetailResponse.getBonus_offer_link())));
                    } else {
                        displayView(12);
                    }
                    alert_offer.dismiss();
                }
            });
        }
    }

    /**
     * Builds a JSON body from "user_id", the first two device identifiers from common.getImei and
     * the messaging token, encrypts it with mCrypt_out and sends it as a hex string. The reply's
     * data parts are decrypted with mCrypt_in and merged into a new TaskDetailResponse that is
     * cached under "task_detail_response".
     */
    public void setTaskList() {
        String encrypted_string = "";
        JSONObject jsonObject = new JSONObject();
        ArrayList<String> imei = common.getImei(BaseActivity.this);
        try {
            jsonObject.put("user_id", common.getPreferenceValue(BaseActivity.this, "user_id").toString());
            // Fewer than two identifiers makes get throw; like an encryption error it lands in the
            // catch below, and the request is still sent with encrypted_string left empty.
            jsonObject.put("key_a", imei.get(0));
            jsonObject.put("key_b", imei.get(1));
            // If refreshedToken is null, org.json's put removes the key, so the body then carries
            // no "token" field.
            jsonObject.put("token", refreshedToken);
            encrypted_string = MCrypt_Out.bytesToHex(mCrypt_out.encrypt(String.valueOf(jsonObject)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<TaskDetailEncryptedResponse> call = apiService.getTaskList(encrypted_string);
        // The progress dialog is shown before the call is queued and dismissed first thing in both
        // callbacks, which Retrofit delivers on the main thread on Android.
        dialog.show();
        dialog.setMessage(getString(R.string.loading));
        call.enqueue(new Callback<TaskDetailEncryptedResponse>() {
            @Override
            public void onResponse(Call<TaskDetailEncryptedResponse> call, Response<TaskDetailEncryptedResponse> response) {
                dialog.dismiss();
                // An HTTP error status has no body; it counts as a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The message is read before the flag check because it is used in both branches:
                // stored on success, shown as a toast on rejection.
                String msg = response.body().getMsg();
                // The field is replaced before the flag is checked, so after a rejected reply it
                // holds an empty TaskDetailResponse rather than the earlier data.
                taskDetailResponse = new TaskDetailResponse();
                if (response.body().getFlag()) {
                    TaskDetailEncryptedResponse encryptedResponse = response.body();
                    String taskJson = "";
                    String adsAccountJson = "";
                    try {
                        // Task data and ad account data arrive as separately encrypted strings. A
                        // reply that fails to decrypt counts as a failed request.
                        taskJson = new String(mCrypt_in.decrypt(encryptedResponse.getData()));
                    } catch (Exception e) {
                        onFailure(call, e);
                        return;
                    }
                    try {
                        adsAccountJson = new String(mCrypt_in.decrypt(encryptedResponse.getAds_account_data()));
                    } catch (Exception e) {
                        onFailure(call, e);
                        return;
                    }
                    // Each decrypted JSON string is parsed into a wrapper class and only its inner
                    // list is kept; the remaining fields below are copied unencrypted from the
                    // envelope.
                    taskDetailResponse.setAds_account_data(gson.fromJson(adsAccountJson, AdAccountDetailDataResponse.class).getAds_account_data());
                    taskDetailResponse.setData(gson.fromJson(taskJson, TaskDetailDataResponse.class).getData());
                    taskDetailResponse.setThreshold_amount(encryptedResponse.getThreshold_amount());
                    taskDetailResponse.setShare_link(encryptedResponse.getShare_link());
                    taskDetailResponse.setRate_link(encryptedResponse.getRate_link());
                    taskDetailResponse.setMsg(msg);
                    taskDetailResponse.setTelegram_link(encryptedResponse.getTelegram_link());
                    taskDetailResponse.setYoutube_link(encryptedResponse.getYoutube_link());
                    taskDetailResponse.setBonus_offer_link(encryptedResponse.getBonus_offer_link());
                    taskDetailResponse.setBonus_offer_amount(encryptedResponse.getBonus_offer_amount());
                    taskDetailResponse.setBonus_offer_details(encryptedResponse.getBonus_offer_details());
                    taskDetailResponse.setBonus_offer_dialog_live(encryptedResponse.getBonus_offer_dialog_live());
                    taskDetailResponse.setBonus_offer_image(encryptedResponse.getBonus_offer_image());
                    taskDetailResponse.setBonus_offer_title(encryptedResponse.getBonus_offer_title());
                    taskDetailResponse.setUser_internet_mode(encryptedResponse.getUser_internet_mode());
                    //Task
                    taskDetailResponse.setTask_inter_live(encryptedResponse.getTask_inter_live());
                    taskDetailResponse.setTask_bnr_live_top(encryptedResponse.getTask_bnr_live_top());
                    taskDetailResponse.setTask_bnr_live_bottom(encryptedResponse.getTask_bnr_live_bottom());
                    //General
                    taskDetailResponse.setOther_inter_live(encryptedResponse.getOther_inter_live());
                    taskDetailResponse.setOther_bnr_live_top(encryptedResponse.getOther_bnr_live_top());
                    taskDetailResponse.setOther_bnr_live_bottom(encryptedResponse.getOther_bnr_live_bottom());
                    //Ad Max Click
                    taskDetailResponse.setOther_ad_max_click_bnr(encryptedResponse.getOther_ad_max_click_bnr());
                    taskDetailResponse.setOther_ad_max_click_inter(encryptedResponse.getOther_ad_max_click_inter());
                    //Bonus Offer Active
                    taskDetailResponse.setBonus_offer_active(encryptedResponse.getBonus_offer_active());

                    // Stored so rateApp and shareAppUrl can use the server's values on later taps.
                    common.setPreferenceValue(getApplicationContext(), "share_link", taskDetailResponse.getShare_link());
                    common.setPreferenceValue(getApplicationContext(), "rate_link", taskDetailResponse.getRate_link());

                    // Telegram Offer
                    if (common.getPreferenceValue(BaseActivity.this, "bo_tel") != null) {
                        // The dialog reappears only when a link was stored earlier and the server
                        // now sends a different one; the stored value is removed first. On a
                        // device that never tapped the telegram button, "bo_tel" is unset and this
                        // fetch shows nothing.
                        if (!common.getPreferenceValue(BaseActivity.this, "bo_tel").toString().equals(encryptedResponse.getTelegram_link())) {
                            //Remove Prefer BO Tel
                            common.RemovePrefrenceValue(BaseActivity.this, "bo_tel");
                            // Display Telegram Offer
                            showTelegramDialoug();
                        }
                    }

                    // In App Offer
                    if (getIntent().getIntExtra("position", 99) == 99) {
                        // 99 is the default for a missing "position" extra, so the in-app offer
                        // dialog appears only when the activity was not launched to open a
                        // specific task.
                        showOfferDialoug();
                    }

                    // Bonus Offer
                    if (taskDetailResponse.getBonus_offer_active() == 1) {
                        // The drawer's offer entry takes the offer title and the same blinking
                        // background used in the offer dialog.
                        iv_offer.setText(taskDetailResponse.getBonus_offer_title());
                        iv_offer.setBackgroundResource(R.drawable.round_title_offer_blink);
                        AnimationDrawable anim = (AnimationDrawable) iv_offer.getBackground();
                        anim.start();
                        ll_offer.setVisibility(View.VISIBLE);
                    }


                    // The merged object is cached whole, so updateTodayTask can rebuild it from
                    // this JSON without another request on the same day.
                    String task = gson.toJson(taskDetailResponse);
                    common.setPreferenceValue(BaseActivity.this, "task_detail_response", task);
                    // Banners are set only after a successful reply, here or on the cached path,
                    // never after a rejected or failed request.
                    adsLoadingCommon.setBanner(BaseActivity.this, adView_top, adView_bottom, btn_ad_top, btn_ad_bottom, fl_top_ad, fl_bottom_ad);
                    callFregmentSetDefault();
                } else {
                    // A rejected request shows the server message and drops the cache, so the next
                    // start fetches again; the starting fragment still opens.
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                    common.RemovePrefrenceValue(getApplicationContext(), "task_detail_response");
                    callFregmentSetDefault();
                }
            }

            @Override
            public void onFailure(Call<TaskDetailEncryptedResponse> call, Throwable t) {
                // A failed request leaves the previous cache as it is, and the starting screen
                // still opens.
                dialog.dismiss();
                t.printStackTrace();
                Toast.makeText(BaseActivity.this, getString(R.string.failure_error), Toast.LENGTH_SHORT).show();
                callFregmentSetDefault();
            }
        });
    }

    /**
     * Opens Task_Details_Fragment with the task index in its "position" argument; back from it
     * returns to Today_Task_Fragment through onBackPressed.
     */
    public void startTaskFragment(int position) {
        fragment = new Task_Details_Fragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.main_frame, fragment).addToBackStack(null)
                .commit();
    }

    /**
     * Decides whether the task details must be fetched: with no cache, an undated first task, or a
     * first-task date before today it calls setTaskList; otherwise it adopts the cached object,
     * opens the starting fragment and repeats the offer and banner steps.
     */
    public void updateTodayTask() {
        if (common.getPreferenceValue(BaseActivity.this, "task_detail_response") != null) {
            String res = common.getPreferenceValue(BaseActivity.this, "task_detail_response").toString();
            TaskDetailResponse response = gson.fromJson(res, TaskDetailResponse.class);
            // Staleness is judged only by the date on the first task of the cached list.
            // An empty list counts as undated and is fetched again.
            String onlyDate = response.getData().isEmpty() ? null : response.getData().get(0).getTask_date();
            if (onlyDate == null || onlyDate.isEmpty()) {
                setTaskList();
            } else {
                // Today is formatted and parsed back with the same yyyy-MM-dd pattern, dropping
                // the time of day, so the dates compare as calendar days in the device's default
                // time zone.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String currentdate = formatter.format(new Date());
                try {
                    Date date1 = formatter.parse(onlyDate);
                    Date date2 = formatter.parse(currentdate);
                    // Only a strictly earlier date triggers a fetch; a cached date one day before
                    // today fetches, while today's date or a later one reuses the cache.
                    if (date1.before(date2))
                        setTaskList();
                    else {
                        // The starting fragment is opened before the cached values are adopted and
                        // before any dialog is shown.
                        callFregmentSetDefault();
                        taskDetailResponse = new TaskDetailResponse();

                        taskDetailResponse.setAds_account_data(response.getAds_account_data());
                        taskDetailResponse = response;
                        taskDetailResponse.setThreshold_amount(response.getThreshold_amount());
                        taskDetailResponse.setShare_link(response.getShare_link());
                        taskDetailResponse.setTelegram_link(response.getTelegram_link());
                        taskDetailResponse.setYoutube_link(response.getYoutube_link());
                        taskDetailResponse.setBonus_offer_link(response.getBonus_offer_link());
                        taskDetailResponse.setBonus_offer_amount(response.getBonus_offer_amount());
                        taskDetailResponse.setBonus_offer_details(response.getBonus_offer_details());
                        taskDetailResponse.setBonus_offer_dialog_live(response.getBonus_offer_dialog_live());
                        taskDetailResponse.setBonus_offer_image(response.getBonus_offer_image());
                        taskDetailResponse.setBonus_offer_title(response.getBonus_offer_title());
                        taskDetailResponse.setUser_internet_mode(response.getUser_internet_mode());
                        taskDetailResponse.setTask_inter_live(response.getTask_inter_live());
                        taskDetailResponse.setTask_bnr_live_top(response.getTask_bnr_live_top());
                        taskDetailResponse.setTask_bnr_live_bottom(response.getTask_bnr_live_bottom());
                        taskDetailResponse.setOther_inter_live(response.getOther_inter_live());
                        taskDetailResponse.setOther_bnr_live_top(response.getOther_bnr_live_top());
                        taskDetailResponse.setOther_bnr_live_bottom(response.getOther_bnr_live_bottom());
                        taskDetailResponse.setOther_ad_max_click_bnr(response.getOther_ad_max_click_bnr());
                        taskDetailResponse.setOther_ad_max_click_inter(response.getOther_ad_max_click_inter());
                        taskDetailResponse.setBonus_offer_active(response.getBonus_offer_active());

                        // After the banners are set, the telegram dialog is shown while nothing is
                        // stored under "bo_tel", that is until the user taps its button once.
                        adsLoadingCommon.setBanner(BaseActivity.this, adView_top, adView_bottom, btn_ad_top, btn_ad_bottom, fl_top_ad, fl_bottom_ad);
                        // Telegram Offer
                        if (common.getPreferenceValue(BaseActivity.this, "bo_tel") == null) {
                            // Display Telegram Offer
                            showTelegramDialoug();
                        }
                        // In App Offer
                        if (getIntent().getIntExtra("position", 99) == 99) {
                            showOfferDialoug();
                        }
                        // Bonus Offer
                        if (taskDetailResponse.getBonus_offer_active() == 1) {
                            iv_offer.setText(taskDetailResponse.getBonus_offer_title());
                            iv_offer.setBackgroundResource(R.drawable.round_title_offer_blink);
                            AnimationDrawable anim = (AnimationDrawable) iv_offer.getBackground();
                            anim.start();
                            ll_offer.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (ParseException e) {
                    // A date that cannot be parsed is only printed: no fetch happens and no
                    // starting fragment is opened.
                    e.printStackTrace();
                }
            }
        } else {
            // No cached response at all, as on a first run or after a rejected request, always
            // means a fetch.
            setTaskList();
        }
    }

    /**
     * Chooses the first screen from the launching intent: a "position" extra other than 99 opens
     * that task's details; otherwise a "notification_type" of NOTIFICATION_FLAG_BALANCE_REQUEST
     * opens recharge history and NOTIFICATION_FLAG_QUERY opens the user query screen, while every
     * other value, including none, opens notifications. For example, an intent carrying "position"
     * 2 opens Task_Details_Fragment with position 2.
     */
    private void callFregmentSetDefault() {
        // Open the task at the given position.
        if (getIntent().getIntExtra("position", 99) != 99) {
            // A "position" extra that is present and different from 99 is passed on unchanged as
            // the task index.
            startTaskFragment(getIntent().getIntExtra("position", 0));
        } else {
            // if Notification given...
            if (getIntent().getIntExtra("notification_type", 0) != 0) {
                if (getIntent().getIntExtra("notification_type", 0) == Constants.NOTIFICATION_FLAG_NOTIFICATION) {
                    // Display Notification.
                    displayView(0);
                } else if (getIntent().getIntExtra("notification_type", 0) == Constants.NOTIFICATION_FLAG_BALANCE_REQUEST) {
                    // Display Recharge History Fragment.
                    displayView(3);
                } else if (getIntent().getIntExtra("notification_type", 0) == Constants.NOTIFICATION_FLAG_QUERY) {
                    // Display Query Fragment.
                    displayView(9);
                } else {
                    // Display Notification.
                    displayView(0);
                }
            } else {
                // Display Notification.
                displayView(0);
            }
            today_task_fr = false;
        }
    }


}
