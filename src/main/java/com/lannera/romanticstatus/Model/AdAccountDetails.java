/*
 * One ad account as Gson reads it; field names must match the JSON keys exactly.
 */
package com.lannera.romanticstatus.Model;

public class AdAccountDetails {
    /**
     * TaskActivity offers an account for an interstitial only when this is 1.
     */
    private int status;
    private String account_type;
    private String banner_link_top;
    private String banner_link_bottom;
    private String interstitial_link;

    public int getStatus() {
        return status;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getBanner_link_top() {
        return banner_link_top;
    }

    public String getBanner_link_bottom() {
        return banner_link_bottom;
    }

    public String getInterstitial_link() {
        return interstitial_link;
    }
}
