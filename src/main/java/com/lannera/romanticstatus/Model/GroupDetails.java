/*
 * One team member row: name and count, both kept as strings.
 */
package com.lannera.romanticstatus.Model;

public class GroupDetails {
    private String user_name;
    private String count;

    public String getUser_name() {
        return user_name;
    }

    public String getCount() {
        return count;
    }
}
