/*
 * Lists the tasks from the cached "task_detail_response" JSON through TodayTaskListAdapter, or
 * shows a message in place of the list. initViews calls setDefaults itself, so the views are found
 * before any visibility is changed. There are three outcomes: the list is shown; the server's own
 * message is shown when the data list is empty; or a string-resource error is shown when nothing
 * is cached.
 */
package com.lannera.romanticstatus.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Adapter.TodayTaskListAdapter;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Model.TaskDetailResponse;
import com.lannera.romanticstatus.R;

public class Today_Task_Fragment extends Fragment{
    private String TAG=Today_Task_Fragment.class.getName();
    private View view;
    private ListView lv_today_task;
    private TextView tv_message_string;
    private LinearLayout ll_task;
    Gson gson;
    Common common;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_today_task, container, false);
        initViews();
        return view;
    }

    //initialize views
    public void initViews() {
        lv_today_task = view.findViewById(R.id.lv_today_task);
        tv_message_string=view.findViewById(R.id.tv_message_string);
        ll_task=view.findViewById(R.id.ll_task);
        setDefaults();
    }

    //setdefaults views
    public void setDefaults() {
        common = new Common();
        gson = new Gson();
        ((BaseActivity) getActivity()).setHeader(getString(R.string.text_task));
        // A null preference means no response has been cached, which is handled by the final else
        // branch.
        if (common.getPreferenceValue(getActivity(),"task_detail_response")!=null){
            String json= common.getPreferenceValue(getActivity(),"task_detail_response").toString();
            TaskDetailResponse taskDetailResponse = gson.fromJson(json, TaskDetailResponse.class);

            if (taskDetailResponse.getData().size()==0){
                lv_today_task.setVisibility(View.GONE);
                ll_task.setVisibility(View.GONE);
                tv_message_string.setVisibility(View.VISIBLE);
                // For an empty task list, the message text comes from the response's msg field
                // rather than from resources.
                tv_message_string.setText(taskDetailResponse.getMsg());
            }else {
                ll_task.setVisibility(View.GONE);
                lv_today_task.setVisibility(View.VISIBLE);
                tv_message_string.setVisibility(View.GONE);
                // The adapter receives the whole parsed response together with the activity.
                TodayTaskListAdapter todayTaskListAdapter=new TodayTaskListAdapter(taskDetailResponse,getActivity());
                lv_today_task.setAdapter(todayTaskListAdapter);
            }
        }else {
            // ll_task is left untouched here, so it keeps whatever visibility the layout gives it.
            lv_today_task.setVisibility(View.GONE);
            tv_message_string.setVisibility(View.VISIBLE);
            tv_message_string.setText(getString(R.string.daily_task_error_msg));
        }
    }
}
