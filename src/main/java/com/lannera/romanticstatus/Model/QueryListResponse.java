/*
 * Query list reply: flag and msg, plus the queries under data.
 */
package com.lannera.romanticstatus.Model;

import java.util.ArrayList;

public class QueryListResponse extends CommonResponse {
    private ArrayList<QueryObject> data;

    public ArrayList<QueryObject> getData() {
        return data;
    }
}
