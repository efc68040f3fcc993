/*
 * Fills lv_notification rows from the NotificationListResponse data list, one row per
 * notification, with its title, message and a 1-based index. The response is read directly in
 * every count and bind call, so it must keep a non-null data list while the adapter is attached.
 */
package com.lannera.romanticstatus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannera.romanticstatus.Model.NotificationDetails;
import com.lannera.romanticstatus.Model.NotificationListResponse;
import com.lannera.romanticstatus.R;

public class NotificationListAdapter extends BaseAdapter {
    private NotificationListResponse notificationListResponse;
    private LayoutInflater inflater = null;
    private Activity activity;

    public NotificationListAdapter(NotificationListResponse notificationListResponse, Activity activity) {
        this.notificationListResponse = notificationListResponse;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Row count equals the data list size, so an empty list yields zero rows.
        return notificationListResponse.getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the notification record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = view;
        // A recycled row is reused as is; all three texts are rewritten below, so no stale content
        // remains.
        if (view == null)
            rowView = inflater.inflate(R.layout.lv_notification, null);

        TextView title = rowView.findViewById(R.id.tv_title);
        TextView message = rowView.findViewById(R.id.tv_message);
        TextView index = rowView.findViewById(R.id.tv_index);

        title.setText(notificationListResponse.getData().get(position).getTitle());
        message.setText(notificationListResponse.getData().get(position).getMessage());
        // The index is position plus one, so the first notification reads 1.
        index.setText(String.valueOf(position + 1));

        return rowView;
    }


}
