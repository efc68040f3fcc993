/*
 * One notification row, with its title and message as strings.
 */
package com.lannera.romanticstatus.Model;

public class NotificationDetails {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
