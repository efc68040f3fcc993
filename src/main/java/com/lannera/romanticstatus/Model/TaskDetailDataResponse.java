/*
 * Gson holder for the task list under the JSON key data.
 */
package com.lannera.romanticstatus.Model;

import java.util.ArrayList;

public class TaskDetailDataResponse {
    private ArrayList<TaskDetails> data;

    public ArrayList<TaskDetails> getData() {
        return data;
    }
}
