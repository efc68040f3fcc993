/*
 * Renders each QueryObject in the QueryListResponse data list as an lv_query row showing the
 * message and its date added, plus a reply block and modified date that appear only when a reply
 * exists. Because rows are recycled, the reply section's visibility is set in both branches on
 * every bind.
 */
package com.lannera.romanticstatus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.romanticstatus.Model.QueryListResponse;
import com.lannera.romanticstatus.Model.QueryObject;
import com.lannera.romanticstatus.R;

public class QueryListAdapter extends BaseAdapter {
    private QueryListResponse queryListResponse;
    private LayoutInflater inflater = null;
    private Activity activity;

    public QueryListAdapter(QueryListResponse queryListResponse, Activity activity) {
        this.queryListResponse = queryListResponse;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The size of the data list is read on each call; nothing is cached.
        return queryListResponse.getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Position only; callers must look up the QueryObject in getData().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = view;
        if (view == null)
            rowView = inflater.inflate(R.layout.lv_query, null);

        TextView tv_message = rowView.findViewById(R.id.tv_message);
        TextView tv_reply = rowView.findViewById(R.id.tv_reply);
        TextView tv_added = rowView.findViewById(R.id.tv_date_added);
        TextView tv_modified = rowView.findViewById(R.id.tv_date_modified);
        LinearLayout ll_message = rowView.findViewById(R.id.ll_message);
        LinearLayout ll_reply = rowView.findViewById(R.id.ll_reply);

        // A null reply and an empty string are both treated as no reply; the null check comes
        // first so equals is never called on null.
        if (queryListResponse.getData().get(position).getReply() == null || queryListResponse.getData().get(position).getReply().equals("")) {
            // Hides both the reply block and the modified date; any old reply text stays in the
            // hidden view but is not shown.
            ll_reply.setVisibility(View.GONE);
            tv_modified.setVisibility(View.GONE);
        } else {
            // Must be reset to visible here because a recycled row may have been hidden by an
            // earlier unanswered query.
            ll_reply.setVisibility(View.VISIBLE);
            tv_modified.setVisibility(View.VISIBLE);

            tv_reply.setText(queryListResponse.getData().get(position).getReply());
            tv_modified.setText(queryListResponse.getData().get(position).getDate_modified());
        }
        // The message and date added are set for every row, answered or not.
        tv_message.setText(queryListResponse.getData().get(position).getMessage());
        tv_added.setText(queryListResponse.getData().get(position).getDate_added());

        return rowView;
    }


}
