/*
 * Team reply: flag and msg, plus the members under data.
 */
package com.lannera.romanticstatus.Model;

import java.util.ArrayList;

public class GroupListResponse extends CommonResponse {
    private ArrayList<GroupDetails> data;

    public ArrayList<GroupDetails> getData() {
        return data;
    }
}
