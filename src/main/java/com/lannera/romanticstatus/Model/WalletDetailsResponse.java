/*
 * Wallet reply: CommonResponse fields plus WalletDetails under "data".
 */
package com.lannera.romanticstatus.Model;

public class WalletDetailsResponse extends CommonResponse {
    private WalletDetails data;

    public WalletDetails getData() {
        return data;
    }
}
