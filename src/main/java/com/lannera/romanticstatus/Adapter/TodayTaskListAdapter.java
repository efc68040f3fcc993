/*
 * Lists today's tasks from a TaskDetailResponse, one lv_today_task row per entry, showing a
 * 1-based index, impressions done over the impression target, and either clicks or installs done
 * over their target. Tapping a row's button hands its position to the hosting BaseActivity, which
 * starts the task screen for it. All counters arrive as strings and are parsed on each bind, so
 * every one must be a valid integer.
 */
package com.lannera.romanticstatus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Common.Common;
import com.lannera.romanticstatus.Model.TaskDetailResponse;
import com.lannera.romanticstatus.Model.TaskDetails;
import com.lannera.romanticstatus.R;

public class TodayTaskListAdapter extends BaseAdapter {
    private TaskDetailResponse taskDetailResponse;
    private LayoutInflater inflater = null;
    private Common cm = new Common();
    private Activity activity;
    private LinearLayout ll_click, ll_impression;

    /**
     * The activity must be a BaseActivity, because the row button casts it to that type when
     * tapped.
     */
    public TodayTaskListAdapter(TaskDetailResponse taskDetailResponse, Activity activity) {
        this.taskDetailResponse = taskDetailResponse;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return taskDetailResponse.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final so the anonymous click listener below can capture it.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        View rowView = view;
        if (view == null)
            rowView = inflater.inflate(R.layout.lv_today_task, null);

        LinearLayout ll_btn = rowView.findViewById(R.id.ll_btn_task);
        TextView tv_impression = rowView.findViewById(R.id.tv_impression);
        TextView tv_click = rowView.findViewById(R.id.tv_click_install);
        TextView tv_index = rowView.findViewById(R.id.tv_index);
        ImageView iv_click = rowView.findViewById(R.id.iv_click_install);
        LinearLayout ll_click = rowView.findViewById(R.id.ll_click_install);

        // Each parse throws NumberFormatException on null or non-numeric text, which fails the
        // whole row.
        int totalClick = Integer.parseInt(taskDetailResponse.getData().get(position).getTotal_click());
        int totalImpression = Integer.parseInt(taskDetailResponse.getData().get(position).getTotal_impression());
        int totalInstall = Integer.parseInt(taskDetailResponse.getData().get(position).getTotal_installs());
        int tClick = Integer.parseInt(taskDetailResponse.getData().get(position).getClick());
        int fClick = Integer.parseInt(taskDetailResponse.getData().get(position).getFail_click());
        int tImpression = Integer.parseInt(taskDetailResponse.getData().get(position).getImpression());
        int tInstall = Integer.parseInt(taskDetailResponse.getData().get(position).getInstalls());
        int fInstall = Integer.parseInt(taskDetailResponse.getData().get(position).getFail_installs());

        // Completed work counts both successful and failed attempts; for example, click 3 plus
        // fail_click 2 gives 5.
        int completeClick = tClick + fClick;
        int completeInstall = tInstall + fInstall;

        // A fresh listener is set on each bind, so a recycled row opens the task for its current
        // position, not the one it was first built for.
        ll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ((BaseActivity) activity).startTaskFragment(position);

            }
        });

        tv_index.setText(String.valueOf(position + 1));
        // Impressions show only successful ones over the target, for example "4/10", with no
        // failures added.
        tv_impression.setText(tImpression + "/" + totalImpression);

        // Clicks take precedence: with total_click 10 the row shows "5/10" and the click icon even
        // if installs also have a target; with total_click 0, total_installs 4, installs 1 and
        // fail_installs 1 it shows "2/4" with the install icon.
        if (totalClick > 0) {
            ll_click.setVisibility(View.VISIBLE);
            tv_click.setText(completeClick + "/" + totalClick);
            iv_click.setImageResource(R.drawable.ic_click);
        } else if(totalInstall > 0) {
            ll_click.setVisibility(View.VISIBLE);
            tv_click.setText(completeInstall + "/" + totalInstall);
            iv_click.setImageResource(R.drawable.ic_install);
        } else {
            // Neither target is set, so the click/install block is hidden; the branches above set
            // it back to visible for recycled rows.
            ll_click.setVisibility(View.GONE);

        }


        return rowView;
    }


}
