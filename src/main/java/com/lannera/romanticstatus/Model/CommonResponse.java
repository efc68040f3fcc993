/*
 * Flag and msg inherited by other replies; flag stays null if missing.
 */
package com.lannera.romanticstatus.Model;

public class CommonResponse {
    private Boolean flag;
    private String msg;

    public Boolean getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
