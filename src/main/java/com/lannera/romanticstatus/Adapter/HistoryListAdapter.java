/*
 * Binds each entry of the HistoryListResponse data list to an lv_history row: the amount with a
 * rupee-sign prefix, the mobile number, a status label coloured by code, and a fixed payment
 * image. Rows are recycled, so getView sets every text, colour and visibility on each call rather
 * than relying on the inflated defaults.
 */
package com.lannera.romanticstatus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.romanticstatus.Model.HistoryDetails;
import com.lannera.romanticstatus.Model.HistoryListResponse;
import com.lannera.romanticstatus.R;

public class HistoryListAdapter extends BaseAdapter {
    private HistoryListResponse historyListResponse;
    private LayoutInflater inflater = null;
    private Activity activity;

    public HistoryListAdapter(HistoryListResponse historyListResponse, Activity activity) {
        this.historyListResponse = historyListResponse;
        this.activity = activity;
        // The inflater comes from the passed activity, which is also kept to resolve the status
        // colours.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return historyListResponse.getData().size();
    }

    @Override
    public Object getItem(int position) {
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
            rowView = inflater.inflate(R.layout.lv_history, null);

        TextView tv_amount = rowView.findViewById(R.id.tv_amount);
        TextView tv_status = rowView.findViewById(R.id.tv_status);
        TextView tv_history = rowView.findViewById(R.id.tv_history_to);
        ImageView image = rowView.findViewById(R.id.iv_history_action);

        tv_amount.setText("\u20B9 " + historyListResponse.getData().get(position).getAmount());
        tv_history.setText(historyListResponse.getData().get(position).getMobile_no());
        // The status arrives as text and is parsed on each bind, so a null or non-numeric value
        // throws NumberFormatException and the row is not drawn.
        int status = Integer.parseInt(historyListResponse.getData().get(position).getStatus());
        // Code 0 maps to golden "Pending", 1 to green "Success", and any other number, for example
        // 2 or -1, to red "fail"; each branch sets both text and colour so a recycled row never
        // keeps the previous entry's colour.
        if (status == 0) {
            tv_status.setText("Pending");
            tv_status.setTextColor(activity.getResources().getColor(R.color.color_golden));

        } else if (status == 1) {
            tv_status.setText("Success");
            tv_status.setTextColor(activity.getResources().getColor(R.color.colorGreen));
        } else {
            tv_status.setText("fail");
            tv_status.setTextColor(activity.getResources().getColor(R.color.colorRed));
        }
        // Made visible and given the same drawable for every row, whatever the status.
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.paytm);

        return rowView;
    }


}
