/*
 * Reply to the amounts call: flag and msg, plus balances and a list of amounts as strings.
 */
package com.lannera.romanticstatus.Model;

import java.util.ArrayList;

public class AmountResponse extends CommonResponse {
    /**
     * An int, so Gson leaves it at 0 when the key is absent.
     */
    private int balance_request_fix;
    private String wallet_balance;
    private String referral_balance;
    private String recharge_amount;
    private ArrayList<AmountDetails> data;

    public int getBalance_request_fix() {
        return balance_request_fix;
    }

    public String getWallet_balance() {
        return wallet_balance;
    }

    public String getReferral_balance() {
        return referral_balance;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public ArrayList<AmountDetails> getData() {
        return data;
    }
}
