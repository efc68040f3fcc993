/*
 * Shows progress for one task taken from a locally cached task-detail response. setDefaults reads
 * the JSON stored under "task_detail_response", picks the entry at the "position" argument, and
 * writes clicks, installs and views as "done/target" text. onCreateView runs initViews before
 * setDefaults and setListeners, because both use the views it finds. The start button is hidden
 * once the goal is met; pressing it opens TaskActivity with the same position and finishes the
 * host activity. When nothing is cached, the user is sent to BaseActivity instead.
 */
package com.lannera.romanticstatus.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Activity.TaskActivity;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Model.TaskDetailResponse;
import com.lannera.romanticstatus.R;

public class Task_Details_Fragment extends Fragment implements View.OnClickListener{
    private String TAG=Task_Details_Fragment.class.getName();
    private View view;
    /**
     * Index into the cached response's data list. It is read from the arguments in setDefaults and
     * passed on to TaskActivity.
     */
    int position;
    private Button btn_start_task;
    private TextView tv_click,tv_install,tv_view;
    Common common;
    /**
     * Created in setDefaults; this class only ever dismisses it, in onStop and onPause.
     */
    private ProgressDialog dialog;
    Bundle bundle;
    private TaskDetailResponse taskDetailResponse;
    private Gson gson;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task, container, false);
        initViews();
        setDefaults();
        setListeners();
        return view;
    }

    //initialize the views
    public void initViews() {
        tv_click=view.findViewById(R.id.tv_click);
        tv_install=view.findViewById(R.id.tv_install);
        tv_view=view.findViewById(R.id.tv_view);
        btn_start_task = view.findViewById(R.id.btn_start_task);
    }

    //set data to the views
    public void setDefaults() {
        ((BaseActivity) getActivity()).setHeader(getString(R.string.text_task));
        common = new Common();
        gson = new Gson();
        dialog =  common.createProgressDialog(getActivity());
        // The arguments bundle must exist and hold "position"; without a bundle, getArguments()
        // returns null and this line throws.
        position= this.getArguments().getInt("position");
        if (common.getPreferenceValue(getActivity(),"task_detail_response")!=null) {
            String json= common.getPreferenceValue(getActivity(),"task_detail_response").toString();
            taskDetailResponse = gson.fromJson(json, TaskDetailResponse.class);
            // The counts arrive as strings. A null or non-numeric value throws
            // NumberFormatException, and position must be inside the data list.
            int CLICK = Integer.parseInt(taskDetailResponse.getData().get(position).getTotal_click());
            int IMPRESSION = Integer.parseInt(taskDetailResponse.getData().get(position).getTotal_impression());
            int INSTALLS = Integer.parseInt(taskDetailResponse.getData().get(position).getTotal_installs());
            int DONE_CLICK = Integer.parseInt(taskDetailResponse.getData().get(position).getClick());
            int DONE_FAIL_CLICK = Integer.parseInt(taskDetailResponse.getData().get(position).getFail_click());
            int DONE_IMPRESSION = Integer.parseInt(taskDetailResponse.getData().get(position).getImpression());
            int DONE_INSTALLS = Integer.parseInt(taskDetailResponse.getData().get(position).getInstalls());
            int DONE_FAIL_INSTALLS = Integer.parseInt(taskDetailResponse.getData().get(position).getFail_installs());

            // Failed attempts count toward progress just like successful ones. Example: CLICK 3
            // and INSTALLS 2 give TOTAL_GOAL 5. DONE_CLICK 2, DONE_FAIL_CLICK 1, DONE_INSTALLS 1
            // and DONE_FAIL_INSTALLS 0 give USER_GOAL 4, so the button stays visible.
            int TOTAL_GOAL=CLICK+INSTALLS;
            int USER_GOAL=(DONE_INSTALLS+DONE_FAIL_INSTALLS)+(DONE_CLICK+DONE_FAIL_CLICK);
            // hide the start button once the goal is reached
            if ((USER_GOAL>=TOTAL_GOAL && TOTAL_GOAL!=0) || (DONE_IMPRESSION>=IMPRESSION && TOTAL_GOAL==0)){
                // A TOTAL_GOAL of 0 means no click or install target, so completion falls back to
                // DONE_IMPRESSION reaching IMPRESSION.
                btn_start_task.setVisibility(View.GONE);
            }
            if (TOTAL_GOAL==0){
                tv_view.setText(String.valueOf(DONE_IMPRESSION)+"/"+String.valueOf(IMPRESSION));
            }else {
                // With click or install targets, the view target is scaled by TOTAL_GOAL. For
                // example, IMPRESSION 2 with TOTAL_GOAL 5 shows "x/10".
                tv_view.setText(String.valueOf(DONE_IMPRESSION)+"/"+String.valueOf(IMPRESSION*TOTAL_GOAL));
            }

            tv_click.setText(String.valueOf(DONE_CLICK+DONE_FAIL_CLICK)+"/"+String.valueOf(CLICK));
            tv_install.setText(String.valueOf(DONE_INSTALLS+DONE_FAIL_INSTALLS)+"/"+String.valueOf(INSTALLS));
        }else {
            // No cached response: restart BaseActivity and close the current one, leaving the
            // views unfilled.
            Intent intent=new Intent(getActivity(), BaseActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    // set listeners for views
    private void setListeners() {
        btn_start_task.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_start_task:

                btn_start_task.setVisibility(View.GONE);

                Intent intent=new Intent(getActivity(), TaskActivity.class);
                intent.putExtra("position",position);
                getActivity().startActivity(intent);
                // Finishing the host removes it from the back stack, so pressing back from
                // TaskActivity does not return here.
                getActivity().finish();

                break;
        }
    }
    //on stop dismiss dialog
    public void onStop() {
        super.onStop();
        // The null check covers a stop before setDefaults has assigned the dialog.
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    //on pause dismiss dialog
    public void onPause() {
        super.onPause();
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
