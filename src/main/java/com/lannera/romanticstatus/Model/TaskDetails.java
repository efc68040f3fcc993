/*
 * Read-only statistics for one task on one date: counts of clicks, impressions and installs, with
 * totals and failed counts, all kept as strings. With getters only, nothing in the Java API shown
 * fills its fields, and a field left unset reads as null.
 */
package com.lannera.romanticstatus.Model;

public class TaskDetails {
    private String task_id;
    private String task_date;
    private String total_click;
    private String total_impression;
    private String total_installs;
    private String click;
    private String fail_click;
    private String impression;
    private String installs;
    private String fail_installs;

    public String getTask_id() {
        return task_id;
    }

    public String getTask_date() {
        return task_date;
    }

    public String getTotal_click() {
        return total_click;
    }

    public String getTotal_impression() {
        return total_impression;
    }

    public String getTotal_installs() {
        return total_installs;
    }

    public String getClick() {
        return click;
    }

    public String getFail_click() {
        return fail_click;
    }

    public String getImpression() {
        return impression;
    }

    public String getInstalls() {
        return installs;
    }

    public String getFail_installs() {
        return fail_installs;
    }
}
