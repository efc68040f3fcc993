package com.lannera.romanticstatus.Fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Model.TaskDetailResponse;
import com.lannera.romanticstatus.R;

// This Fragment shows the bonus offer and lets the user share the app
public class OfferFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView tv_offer_title,tv_offer_details;
    private ImageView iv_offer_image;
    private Button btn_go;

    private TaskDetailResponse taskDetailResponse;
    Common common;
    Gson gson;

    String str_ref_code;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field because initViews looks up every child in it, so it
        // must be set before initViews and setDefaults run.
        view = inflater.inflate(R.layout.fragment_share_offer, container, false);

        // initializing all views of view
        initViews();

        // initializing defaults
        setDefaults();

        // to set listeners on views
        setListeners();

        return view;
    }

    // Initialize all views of this view
    public void initViews(){

        tv_offer_title = view.findViewById(R.id.tv_offer_title);
        tv_offer_details = view.findViewById(R.id.tv_offer_details);
        btn_go = view.findViewById(R.id.btn_go);
        iv_offer_image = view.findViewById(R.id.iv_offer_image);
    }

    // setting defaults on views visible to the user
    public void setDefaults(){

        common = new Common();

        // Get an instance of Gson for parsing the model
        gson = new Gson();


        // get the user referral code from shared preference
        // to use this as a text in sharing intent
        str_ref_code = common.getPreferenceValue(getActivity(),"ref_code").toString();

        // get task detail response string from shared preference
        // and parse it in taskDetailResponse model
        String taskDetailString = common.getPreferenceValue(getActivity(),"task_detail_response").toString();

        // The stored "task_detail_response" string must hold a TaskDetailResponse JSON object,
        // because its title, details and image are read from the parsed model right below.
        taskDetailResponse = gson.fromJson(taskDetailString,TaskDetailResponse.class);


        // set the detail of the offer on the views visible to the user
        tv_offer_title.setText(taskDetailResponse.getBonus_offer_title());
        tv_offer_details.setText(taskDetailResponse.getBonus_offer_details());

        // setting the drawable of title view to background of button for blinking effect
        btn_go.setBackgroundResource(R.drawable.round_title_offer_blink);

        // starting the blinking effect
        ((AnimationDrawable) btn_go.getBackground()).start();

        // Downloading the bonus offer image
        Glide.with(this)
                .load(taskDetailResponse.getBonus_offer_image())
                .placeholder(R.drawable.ph_image_loading)
                .into(iv_offer_image);

        ((BaseActivity)getActivity()).setHeader(taskDetailResponse.getBonus_offer_title());
    }

    // setting all the click listeners of views
    public void setListeners(){
        // This is registered only after setDefaults, so common and str_ref_code are already set
        // when a click reaches shareAppUrl.
        btn_go.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only btn_go is handled; clicks from any other view do nothing.
        switch (v.getId()){

            // On click share the app url with the referral code
            case R.id.btn_go:

                shareAppUrl();
                break;
        }
    }

    // Sending share intent with the app url and the referral code
    public void shareAppUrl(){

        String message;

        // A stored "share_link" is sent as is, with the referral code added. Otherwise the text is
        // built from "user_name" and a Play Store link made from this app's package name.
        if(common.getPreferenceValue(getActivity(), "share_link")!=null) {

            message = common.getPreferenceValue(getActivity(), "share_link").toString() + " \n\nReferral Code " + str_ref_code;


        } else {

            message = "Hii, Your friend " + common.getPreferenceValue(getActivity(), "user_name").toString() + " share you " + getString(R.string.app_name) + " install it with" + " \n\nReferral Code " + str_ref_code
                    + " and get your money" + " \n\nLink : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "\n\n" + ".";

        }


        // This is for open chooser for entire application
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // This asks the system to open the share target as its own document task in the recents
        // list.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Wrapping the intent in createChooser shows the picker on every share, titled with
        // text_share_app_title.
        startActivity(Intent.createChooser(sendIntent,getResources().getString(R.string.text_share_app_title)));
    }
}
