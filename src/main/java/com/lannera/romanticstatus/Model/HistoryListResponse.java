/*
 * Recharge history reply: flag and msg, plus the entries under data.
 */
package com.lannera.romanticstatus.Model;

import java.util.ArrayList;

public class HistoryListResponse extends CommonResponse {
    private ArrayList<HistoryDetails> data;

    public ArrayList<HistoryDetails> getData() {
        return data;
    }
}
