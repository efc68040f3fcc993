/*
 * Feeds a ListView with one row per entry in the GroupListResponse data list, showing a 1-based
 * serial number, the user name and the count. The response is read directly in every count and
 * bind call, so its data list must stay non-null while the adapter is attached.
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

import com.lannera.romanticstatus.Model.GroupDetails;
import com.lannera.romanticstatus.Model.GroupListResponse;
import com.lannera.romanticstatus.R;

public class GroupListAdapter extends BaseAdapter {
    private GroupListResponse groupListResponse;
    private LayoutInflater inflater = null;
    private Activity activity;

    /**
     * The activity must stay valid while the adapter is used, because its inflater service builds
     * every new row.
     */
    public GroupListAdapter(GroupListResponse groupListResponse, Activity activity) {
        this.groupListResponse = groupListResponse;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Reads the size live from the response, so a null data list throws here.
        return groupListResponse.getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GroupDetails record, so callers must index
        // getData() themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = view;
        // Inflates only when no recycled row is offered; a reused row keeps its old texts until
        // the three setText calls below overwrite them.
        if (view == null)
            rowView = inflater.inflate(R.layout.lv_group, null);

        LinearLayout mainLayout = rowView.findViewById(R.id.ll_main);
        TextView tv_srNo = rowView.findViewById(R.id.tv_sr_no);
        TextView tv_userName = rowView.findViewById(R.id.tv_username);
        TextView tv_count = rowView.findViewById(R.id.tv_count);

        // Position 0 is shown as 1.
        tv_srNo.setText(String.valueOf(position + 1));
        tv_userName.setText(groupListResponse.getData().get(position).getUser_name());
        tv_count.setText(groupListResponse.getData().get(position).getCount());

        return rowView;
    }


}
