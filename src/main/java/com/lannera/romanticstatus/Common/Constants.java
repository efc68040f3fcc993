/*
 * Shared static values: server endpoints, key names for payloads, extras and settings, integer
 * flags for task and notification kinds, fragment tags, and two validation patterns. BASE_URL,
 * GOOGLE_UPLOAD_URL and the patterns are not final, so code can reassign them at runtime and every
 * reader then sees the new value.
 */
package com.lannera.romanticstatus.Common;

public class Constants {
    public static String BASE_URL = "http://203.0.113.10/ol/api/";
    public static String GOOGLE_UPLOAD_URL = "http://203.0.113.20/buy_images_online/api/user_screenshort/google_upload_screenshort";
    public static final String POSITION = "position";
    public static final int USER_TASK_UPDATE_FLAG = 2;
    public static final int USER_NOTIFICATION_HIDE_FLAG = 3;
    public static final int GROUP_ACTIVITY = 6;
    public static final String DATA= "data";
    public static final String PAYTM_SCREENSHORT = "paytm_screenshort_upload_url";
    public static final String GOOGLE_SCREENSHORT = "google_screenshort_upload_url";
    public static final String PUSH_NOTIFICATION_TITLE = "title";
    public static final String PUSH_NOTIFICATION_MESSAGE = "message";
    public static final String PUSH_NOTIFICATION_TYPE = "type";
    public static final String PUSH_NOTIFICATION_TASK_UPDATE_STATUS = "status";
    public static final String APP_VERSION = "app_version";
    public static final String SERVER_IP = "server_ip";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String E_KEY = "e_key";
    public static final String E_IV = "e_iv";
    public static final String D_KEY = "d_key";
    public static final String D_IV = "d_iv";
    public static  final int  NOTIFICATION_FLAG_NOTIFICATION = 11;
    public static  final int  NOTIFICATION_FLAG_BALANCE_REQUEST = 12;
    public static final int NOTIFICATION_FLAG_QUERY =13 ;

    public static final String Share_Link ="https://play.google.com/store/apps/details?id=";
    public static final String Login_Fragment = "Login_Fragment";
    public static final String SignUp_Fragment = "SignUp_Fragment";
    public static final String ForgotPassword_Fragment = "ForgotPassword_Fragment" ;


    /**
     * Both patterns use *, so the empty string matches. Unlike Common.isAlpha, this one accepts
     * only ASCII letters.
     */
    public static String regexAlphaStr = "^[a-zA-Z]*$";
    public static String regexNumberStr = "^[0-9]*$";



}
