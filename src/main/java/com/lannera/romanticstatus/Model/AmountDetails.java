/*
 * One selectable amount, kept as the string the server sends.
 */
package com.lannera.romanticstatus.Model;

public class AmountDetails {
    private String amount;

    public String getAmount() {
        return amount;
    }
}
