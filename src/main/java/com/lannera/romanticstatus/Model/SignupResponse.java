/*
 * Sign-up reply: flag and msg, plus the new user_id and ref_code.
 */
package com.lannera.romanticstatus.Model;

public class SignupResponse extends CommonResponse {
    private String user_id;
    private String ref_code;

    public String getUser_id() {
        return user_id;
    }

    public String getRef_code() {
        return ref_code;
    }
}
