/*
 * Plain data holder for the server's task reply: the task statistics list, the ad accounts, a set
 * of links, the bonus offer's text, image and switches, and integer settings for ads on task
 * screens and on other screens. Each field has a getter and a setter that read or replace it
 * directly, with no checks or conversion. Field names keep the snake_case keys of the JSON reply;
 * the seed in AdsTest holds the same "ads_account_data" array. A field that is never set stays
 * null, or 0 for the int fields.
 */
package com.lannera.romanticstatus.Model;

import java.util.ArrayList;

public class TaskDetailResponse {
    private String msg;
    /**
     * Per-task statistics; null until set, and the getter returns this same list object, so
     * changes made by a caller show in this response.
     */
    private ArrayList<TaskDetails> data;
    /**
     * Ad accounts to choose from; AdsTest switches accounts on and off through their account_type
     * and status values in this array.
     */
    private ArrayList<AdAccountDetails> ads_account_data;
    /**
     * Kept as text like the other amounts, so any caller that compares or adds it must parse it
     * first.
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
     * An int switch kept apart from bonus_offer_active, so the dialog and the offer can be set
     * separately.
     */
    private int bonus_offer_dialog_live;
    private String bonus_offer_image;
    private String bonus_offer_title;
    private int user_internet_mode;
    /**
     * The task_ fields govern ads on task screens and the other_ fields below govern ads
     * elsewhere; both groups are plain ints with no range check here.
     */
    private int task_inter_live;
    private int task_bnr_live_top;
    private int task_bnr_live_bottom;
    private int other_inter_live;
    private int other_bnr_live_top;
    private int other_bnr_live_bottom;
    private int other_ad_max_click_bnr;
    private int other_ad_max_click_inter;
    private int bonus_offer_active;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<TaskDetails> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference as given, without copying it.
     */
    public void setData(ArrayList<TaskDetails> data) {
        this.data = data;
    }

    public ArrayList<AdAccountDetails> getAds_account_data() {
        return ads_account_data;
    }

    public void setAds_account_data(ArrayList<AdAccountDetails> ads_account_data) {
        this.ads_account_data = ads_account_data;
    }

    public String getThreshold_amount() {
        return threshold_amount;
    }

    public void setThreshold_amount(String threshold_amount) {
        this.threshold_amount = threshold_amount;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getRate_link() {
        return rate_link;
    }

    public void setRate_link(String rate_link) {
        this.rate_link = rate_link;
    }

    public String getTelegram_link() {
        return telegram_link;
    }

    public void setTelegram_link(String telegram_link) {
        this.telegram_link = telegram_link;
    }

    public String getYoutube_link() {
        return youtube_link;
    }

    public void setYoutube_link(String youtube_link) {
        this.youtube_link = youtube_link;
    }

    public String getBonus_offer_link() {
        return bonus_offer_link;
    }

    public void setBonus_offer_link(String bonus_offer_link) {
        this.bonus_offer_link = bonus_offer_link;
    }

    public String getBonus_offer_amount() {
        return bonus_offer_amount;
    }

    public void setBonus_offer_amount(String bonus_offer_amount) {
        this.bonus_offer_amount = bonus_offer_amount;
    }

    public String getBonus_offer_details() {
        return bonus_offer_details;
    }

    public void setBonus_offer_details(String bonus_offer_details) {
        this.bonus_offer_details = bonus_offer_details;
    }

    public int getBonus_offer_dialog_live() {
        return bonus_offer_dialog_live;
    }

    public void setBonus_offer_dialog_live(int bonus_offer_dialog_live) {
        this.bonus_offer_dialog_live = bonus_offer_dialog_live;
    }

    public String getBonus_offer_image() {
        return bonus_offer_image;
    }

    public void setBonus_offer_image(String bonus_offer_image) {
        this.bonus_offer_image = bonus_offer_image;
    }

    public String getBonus_offer_title() {
        return bonus_offer_title;
    }

    public void setBonus_offer_title(String bonus_offer_title) {
        this.bonus_offer_title = bonus_offer_title;
    }

    public int getUser_internet_mode() {
        return user_internet_mode;
    }

    public void setUser_internet_mode(int user_internet_mode) {
        this.user_internet_mode = user_internet_mode;
    }

    public int getTask_inter_live() {
        return task_inter_live;
    }

    public void setTask_inter_live(int task_inter_live) {
        this.task_inter_live = task_inter_live;
    }

    public int getTask_bnr_live_top() {
        return task_bnr_live_top;
    }

    public void setTask_bnr_live_top(int task_bnr_live_top) {
        this.task_bnr_live_top = task_bnr_live_top;
    }

    public int getTask_bnr_live_bottom() {
        return task_bnr_live_bottom;
    }

    public void setTask_bnr_live_bottom(int task_bnr_live_bottom) {
        this.task_bnr_live_bottom = task_bnr_live_bottom;
    }

    public int getOther_inter_live() {
        return other_inter_live;
    }

    public void setOther_inter_live(int other_inter_live) {
        this.other_inter_live = other_inter_live;
    }

    public int getOther_bnr_live_top() {
        return other_bnr_live_top;
    }

    public void setOther_bnr_live_top(int other_bnr_live_top) {
        this.other_bnr_live_top = other_bnr_live_top;
    }

    public int getOther_bnr_live_bottom() {
        return other_bnr_live_bottom;
    }

    public void setOther_bnr_live_bottom(int other_bnr_live_bottom) {
        this.other_bnr_live_bottom = other_bnr_live_bottom;
    }

    public int getOther_ad_max_click_bnr() {
        return other_ad_max_click_bnr;
    }

    public void setOther_ad_max_click_bnr(int other_ad_max_click_bnr) {
        this.other_ad_max_click_bnr = other_ad_max_click_bnr;
    }

    public int getOther_ad_max_click_inter() {
        return other_ad_max_click_inter;
    }

    public void setOther_ad_max_click_inter(int other_ad_max_click_inter) {
        this.other_ad_max_click_inter = other_ad_max_click_inter;
    }

    public int getBonus_offer_active() {
        return bonus_offer_active;
    }

    public void setBonus_offer_active(int bonus_offer_active) {
        this.bonus_offer_active = bonus_offer_active;
    }
}
