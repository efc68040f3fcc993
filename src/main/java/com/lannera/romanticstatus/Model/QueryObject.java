/*
 * One query with its reply. Both dates are kept as the server's strings, so any parsing or
 * ordering is up to the caller.
 */
package com.lannera.romanticstatus.Model;

public class QueryObject {
    private String message;
    private String reply;
    private String date_added;
    private String date_modified;

    public String getMessage() {
        return message;
    }

    public String getReply() {
        return reply;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getDate_modified() {
        return date_modified;
    }
}
