/*
 * Reply to task_list. Besides flag and msg, it carries the task list, the ad accounts, several
 * links, the bonus offer details, and ad switches and limits as raw values. Gson fills each field
 * from the JSON key of the same name, so renaming a field drops its value.
 */
package com.lannera.romanticstatus.Model;

public class TaskDetailEncryptedResponse extends CommonResponse {
    /**
     * A string here, whereas TaskDetailDataResponse reads the same key as a list of TaskDetails.
     */
    private String data;
    /**
     * Likewise a string, whereas AdAccountDetailDataResponse reads the same key as a list of
     * AdAccountDetails.
     */
    private String ads_account_data;
    /**
     * Kept as the server's string, so it has to be parsed before any comparison or arithmetic.
     */
    private String threshold_amount;
    private String share_link;
    private String rate_link;
    private String telegram_link;
    private String youtube_link;
    private String bonus_offer_link;
    private String bonus_offer_amount;
    private String bonus_offer_details;
    /**
     * When a key is missing, Gson leaves the int fields from here down at 0 and the string fields
     * at null.
     */
    private int bonus_offer_dialog_live;
    private String bonus_offer_image;
    private String bonus_offer_title;
    private int user_internet_mode;
    private int task_inter_live;
    private int task_bnr_live_top;
    private int task_bnr_live_bottom;
    private int other_inter_live;
    private int other_bnr_live_top;
    private int other_bnr_live_bottom;
    private int other_ad_max_click_bnr;
    private int other_ad_max_click_inter;
    private int bonus_offer_active;

    public String getData() {
        return data;
    }

    public String getAds_account_data() {
        return ads_account_data;
    }

    public String getThreshold_amount() {
        return threshold_amount;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getRate_link() {
        return rate_link;
    }

    public String getTelegram_link() {
        return telegram_link;
    }

    public String getYoutube_link() {
        return youtube_link;
    }

    public String getBonus_offer_link() {
        return bonus_offer_link;
    }

    public String getBonus_offer_amount() {
        return bonus_offer_amount;
    }

    public String getBonus_offer_details() {
        return bonus_offer_details;
    }

    public int getBonus_offer_dialog_live() {
        return bonus_offer_dialog_live;
    }

    public String getBonus_offer_image() {
        return bonus_offer_image;
    }

    public String getBonus_offer_title() {
        return bonus_offer_title;
    }

    public int getUser_internet_mode() {
        return user_internet_mode;
    }

    public int getTask_inter_live() {
        return task_inter_live;
    }

    public int getTask_bnr_live_top() {
        return task_bnr_live_top;
    }

    public int getTask_bnr_live_bottom() {
        return task_bnr_live_bottom;
    }

    public int getOther_inter_live() {
        return other_inter_live;
    }

    public int getOther_bnr_live_top() {
        return other_bnr_live_top;
    }

    public int getOther_bnr_live_bottom() {
        return other_bnr_live_bottom;
    }

    public int getOther_ad_max_click_bnr() {
        return other_ad_max_click_bnr;
    }

    public int getOther_ad_max_click_inter() {
        return other_ad_max_click_inter;
    }

    public int getBonus_offer_active() {
        return bonus_offer_active;
    }
}
