/*
 * One recharge history entry; amount, mobile number and status all arrive as strings.
 */
package com.lannera.romanticstatus.Model;

public class HistoryDetails {
    private String amount;
    private String mobile_no;
    private String status;

    public String getAmount() {
        return amount;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getStatus() {
        return status;
    }
}
