/*
 * Wallet, referral and paid amounts as read-only strings; any arithmetic on them needs parsing
 * first.
 */
package com.lannera.romanticstatus.Model;

public class WalletDetails {
    private String wallet_balance;
    private String referral_balance;
    private String paid_amount;

    public String getWallet_balance() {
        return wallet_balance;
    }

    public String getReferral_balance() {
        return referral_balance;
    }

    public String getPaid_amount() {
        return paid_amount;
    }
}
