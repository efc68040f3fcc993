/*
 * Gson holder for a list of ad accounts under the JSON key ads_account_data.
 */
package com.lannera.romanticstatus.Model;

import java.util.ArrayList;

public class AdAccountDetailDataResponse {
    private ArrayList<AdAccountDetails> ads_account_data;

    public ArrayList<AdAccountDetails> getAds_account_data() {
        return ads_account_data;
    }
}
