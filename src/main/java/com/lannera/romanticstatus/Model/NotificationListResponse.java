/*
 * Notification reply: flag and msg plus rows under data; NotificationListAdapter receives the
 * whole body.
 */
package com.lannera.romanticstatus.Model;

import java.util.ArrayList;

public class NotificationListResponse extends CommonResponse {
    private ArrayList<NotificationDetails> data;

    public ArrayList<NotificationDetails> getData() {
        return data;
    }
}
