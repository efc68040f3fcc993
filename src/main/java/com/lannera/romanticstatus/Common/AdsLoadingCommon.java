/*
 * Loads banner and full-screen ads from Google Mobile Ads, Facebook Audience Network and Unity
 * into views supplied by an activity, choosing among ad accounts listed in a JSON task response
 * stored in preferences. setBanner parses that response, restores per-day click counters from
 * preferences, picks a random account whose status is 1 and routes the top and bottom slots to
 * per-network loaders. Each loader shows its frame when an ad loads, hides it on error, and on a
 * click increments and saves its counter, showing the slot's button once the count passes the
 * response's banner click limit. setInterstitial does the same for full-screen ads with three
 * counters of its own. The fields hold the activity, views, parsed response and counters that
 * listener callbacks read later, so a setter must run before the loaders and callbacks it feeds.
 */
package com.lannera.romanticstatus.Common;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.lannera.romanticstatus.Model.AdAccountDetails;
import com.lannera.romanticstatus.Model.TaskDetailResponse;
import com.lannera.romanticstatus.Model.UnityAdsPlacementIdDetails;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class AdsLoadingCommon {
    /**
     * Google interstitial being loaded or shown; newInterstitialAd replaces it in
     * loadGoogleAdmobInterstitial and goToNextLevel, and showInterstitial and loadInterstitial
     * read it, so loadInterstitial needs it set first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so all instances share it; only setBanner assigns it, as "yyyy/MM/dd" text, and
     * every counter key is a fixed prefix followed by this text, so each day's counts live under
     * new keys and start again from zero.
     */
    private static String cur_date;
    /**
     * Parsed from the stored "task_detail_response"; it supplies the account list, the live flags
     * for the top and bottom slots, and the click limit that every click callback compares
     * against.
     */
    private TaskDetailResponse taskDetailResponse;
    /**
     * Containers into which each network's banner view is added; the loaders use whichever one
     * matches their slot.
     */
    private RelativeLayout adView_top,adView_bottom;
    /**
     * Hidden at the start of setBanner and made visible by a loader or click callback once that
     * slot's count for today exceeds the click limit.
     */
    private Button btn_ad_top,btn_ad_bottom;

    /**
     * Top and bottom counters start at 0, and that value is saved when today's key is absent; the
     * three interstitial counters have no starting value until setInterstitial assigns them,
     * before any listener increments them.
     */
    Integer admob_inter_ad_count,admob_ad_top_count=0,admob_ad_bottom_count=0,fb_inter_ad_count,fb_ad_top_count=0,fb_ad_bottom_count=0,unity_inter_ad_count,unity_ad_top_count=0,unity_ad_bottom_count=0;
    Common common;
    Activity activity;
    Gson gson;
    /**
     * Frames whose visibility follows each banner's outcome: VISIBLE when it loads or shows, GONE
     * when it fails or its slot is turned off.
     */
    private FrameLayout fl_top_ad,fl_bottom_ad;
    /**
     * Needs a stored "task_detail_response". With no account whose status is 1, nothing is loaded
     * and both slots stay hidden.
     */
    public void setBanner(Activity activity, RelativeLayout adView_top, RelativeLayout adView_bottom, Button btn_ad_top, Button btn_ad_bottom, FrameLayout fl_top_ad, FrameLayout fl_bottom_ad) {
        // A fresh Common and Gson are made on each call; the date computed here fixes which day's
        // keys the listeners created below will write to.
        common = new Common();
        gson = new Gson();
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        cur_date = df.format(c);

        this.activity = activity;
        this.adView_top = adView_top;
        this.adView_bottom = adView_bottom;
        this.btn_ad_top = btn_ad_top;
        this.btn_ad_bottom = btn_ad_bottom;
        this.fl_top_ad = fl_top_ad;
        this.fl_bottom_ad = fl_bottom_ad;

        String response = common.getPreferenceValue(activity,"task_detail_response").toString();
        // Gson maps the stored JSON onto TaskDetailResponse; its account list is iterated below,
        // so the response must contain that list.
        taskDetailResponse = gson.fromJson(response, TaskDetailResponse.class);

        // Each of the six counters follows the same pattern: if today's key exists its value is
        // read back through toString and parsed as an integer, otherwise the current value, 0, is
        // written so later reads find the key.
        if(common.getPreferenceValue(activity,"admob_ad_1"+cur_date)!=null){
            admob_ad_top_count = Integer.parseInt(common.getPreferenceValue(activity,"admob_ad_1"+cur_date).toString());
        }else
        {
            common.setPreferenceValue(activity,"admob_ad_1"+cur_date,admob_ad_top_count);
        }

        if(common.getPreferenceValue(activity,"admob_ad_2"+cur_date)!=null){
            admob_ad_bottom_count = Integer.parseInt(common.getPreferenceValue(activity,"admob_ad_2"+cur_date).toString());
        }else
        {
            common.setPreferenceValue(activity,"admob_ad_2"+cur_date,admob_ad_bottom_count);
        }
        if(common.getPreferenceValue(activity,"fb_ad_1"+cur_date)!=null){
            fb_ad_top_count = Integer.parseInt(common.getPreferenceValue(activity,"fb_ad_1"+cur_date).toString());
        }else
        {
            common.setPreferenceValue(activity,"fb_ad_1"+cur_date,fb_ad_top_count);
        }
        if(common.getPreferenceValue(activity,"fb_ad_2"+cur_date)!=null){
            fb_ad_bottom_count = Integer.parseInt(common.getPreferenceValue(activity,"fb_ad_2"+cur_date).toString());
        }else
        {
            common.setPreferenceValue(activity,"fb_ad_2"+cur_date,fb_ad_bottom_count);
        }
        if(common.getPreferenceValue(activity,"unity_ad_1"+cur_date)!=null){
            unity_ad_top_count = Integer.parseInt(common.getPreferenceValue(activity,"unity_ad_1"+cur_date).toString());
        }else
        {
            common.setPreferenceValue(activity,"unity_ad_1"+cur_date,unity_ad_top_count);
        }
        if(common.getPreferenceValue(activity,"unity_ad_2"+cur_date)!=null){
            unity_ad_bottom_count = Integer.parseInt(common.getPreferenceValue(activity,"unity_ad_2"+cur_date).toString());
        }else
        {
            common.setPreferenceValue(activity,"unity_ad_2"+cur_date,unity_ad_bottom_count);
        }

        // Only accounts with status 1 are candidates for either slot; inactive ones are skipped
        // entirely.
        ArrayList<AdAccountDetails> activeAccounts = new ArrayList<>();
        for(AdAccountDetails adAccountDetails:taskDetailResponse.getAds_account_data()){
            if(adAccountDetails.getStatus()==1){
                activeAccounts.add(adAccountDetails);
            }
        }

        Integer count = activeAccounts.size();
        // With no active account, neither slot has a banner to load and both stay hidden.
        if (count == 0) {
            return;
        }
        Random rand = new Random();
        // Uniform pick: with three active accounts nextInt(3) returns 0, 1 or 2 with equal chance;
        // this one account serves the top slot and its type is passed on to setBottomBanner.
        AdAccountDetails adAccountDetails = activeAccounts.get(rand.nextInt(count));

        // Both buttons start hidden; each loader shows its button again straight away if today's
        // stored count already exceeds the limit.
        btn_ad_top.setVisibility(View.GONE);
        btn_ad_bottom.setVisibility(View.GONE);

        // The top slot is used only when all three of its views were supplied; otherwise its frame
        // is hidden.
        if (adView_top != null  && btn_ad_top != null && fl_top_ad != null) {
            int live_top = taskDetailResponse.getOther_bnr_live_top();
            if (live_top == 1)
            {
                // Account type "1" routes to Google, "2" to Facebook and "3" to Unity; any other
                // value loads nothing and leaves the frame's visibility unchanged.
                if (adAccountDetails.getAccount_type().equals("1")) {
                    loadGoogleAdmobBannerTop(adAccountDetails.getBanner_link_top());
                }else if (adAccountDetails.getAccount_type().equals("2")){
                    loadFacebookBannerTop(adAccountDetails.getBanner_link_top());
                }else if (adAccountDetails.getAccount_type().equals("3")){
                    // UnityBanners is driven through static calls, so any earlier Unity banner is
                    // destroyed before this one is requested.
                    UnityBanners.destroy();
                    loadUnityBannerTop(adAccountDetails.getBanner_link_top());
                }
            }else {
                fl_top_ad.setVisibility(View.GONE);
            }
        }else{
            fl_top_ad.setVisibility(View.GONE);
        }

        if (adView_bottom != null && btn_ad_bottom != null && fl_bottom_ad != null) {
            int live_bottom = taskDetailResponse.getOther_bnr_live_bottom();
            if (live_bottom == 1)
            {
                // The bottom account is drawn independently from the same active list, so it may
                // be the same account as the top one unless both would be Unity.
                setBottomBanner(activeAccounts,adAccountDetails.getAccount_type());
            }else{
                fl_bottom_ad.setVisibility(View.GONE);
            }
        }else{
            fl_bottom_ad.setVisibility(View.GONE);
        }
    }
    /**
     * prvAccType is the top slot's account type. When both would be Unity, the method draws again
     * from the accounts that are not Unity. With none of those it returns without loading any
     * bottom ad.
     */
    private void setBottomBanner(ArrayList<AdAccountDetails> activeAccounts,String prvAccType)
    {
        Integer count = activeAccounts.size();
        Random rand = new Random();
        // Worked case: with active accounts [Google, Unity] and a Unity top slot, drawing Unity
        // here filters the list down to [Google], and the recursive call can then only pick
        // Google.
        AdAccountDetails adAccountDetails_bottom = activeAccounts.get(rand.nextInt(count));
        if (adAccountDetails_bottom.getAccount_type().equals("1")) {
            loadGoogleAdmobBannerBottom(adAccountDetails_bottom.getBanner_link_bottom());
        }else if (adAccountDetails_bottom.getAccount_type().equals("2")){
            loadFacebookBannerBottom(adAccountDetails_bottom.getBanner_link_bottom());
        }else if (adAccountDetails_bottom.getAccount_type().equals("3")){
            if(!prvAccType.equals("3")) {
                UnityBanners.destroy();
                loadUnityBannerBottom(adAccountDetails_bottom.getBanner_link_bottom());
            }
            else{
                // the top banner already uses Unity, so pick another account for the bottom one,
                // from those that are not Unity: with none left, no bottom ad is loaded
                ArrayList<AdAccountDetails> otherAccounts = new ArrayList<>();
                for (AdAccountDetails account : activeAccounts) {
                    // The filtered list holds no type "3", so the recursive call cannot reach this
                    // branch again and the recursion stops after one level.
                    if (!account.getAccount_type().equals("3")) otherAccounts.add(account);
                }
                if(!otherAccounts.isEmpty())
                    setBottomBanner(otherAccounts,prvAccType);
            }
        }
    }

    /**
     * Builds a SMART_BANNER view for the given ad unit, adds it to the top container and requests
     * an ad; the listener attached afterwards drives the frame and button visibility.
     */
    private void loadGoogleAdmobBannerTop(String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        adView_top.addView(adView);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                fl_top_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                fl_top_ad.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Counts an opening of the ad; with a limit of 3, the fourth opening today makes
                // the count 4, which exceeds 3 and shows the button.
                admob_ad_top_count=admob_ad_top_count+1;
                common.setPreferenceValue(activity,"admob_ad_1"+cur_date,admob_ad_top_count);
                if (admob_ad_top_count>taskDetailResponse.getOther_ad_max_click_bnr()) {
                    btn_ad_top.setVisibility(View.VISIBLE);
                }
            }
        });
        // Covers counts already past the limit from earlier today, so the button appears without
        // waiting for another click.
        if(admob_ad_top_count>taskDetailResponse.getOther_ad_max_click_bnr())
        {
            btn_ad_top.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as the top Google banner, but with the bottom container, bottom frame and button,
     * and the "admob_ad_2" key.
     */
    private void loadGoogleAdmobBannerBottom(String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        adView_bottom.addView(adView);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                fl_bottom_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                fl_bottom_ad.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                admob_ad_bottom_count=admob_ad_bottom_count+1;
                common.setPreferenceValue(activity,"admob_ad_2"+cur_date,admob_ad_bottom_count);
                if (admob_ad_bottom_count>taskDetailResponse.getOther_ad_max_click_bnr()) {
                    btn_ad_bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        if(admob_ad_bottom_count>taskDetailResponse.getOther_ad_max_click_bnr())
        {
            btn_ad_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Facebook banner of fixed 50 dp height added to the top container; the listener is attached
     * before loadAd, and clicks are counted through onAdClicked rather than on opening.
     */
    private void loadFacebookBannerTop(String banner_link) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, banner_link, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView_top.addView(adView);
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                fl_top_ad.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                fl_top_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                fb_ad_top_count=fb_ad_top_count+1;
                common.setPreferenceValue(activity,"fb_ad_1"+cur_date,fb_ad_top_count);
                if (fb_ad_top_count>taskDetailResponse.getOther_ad_max_click_bnr()) {
                    btn_ad_top.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Impressions are passed to the base listener only; they do not change any
                // counter.
                super.onLoggingImpression(ad);
            }
        });
        adView.loadAd();
        if(fb_ad_top_count>taskDetailResponse.getOther_ad_max_click_bnr())
        {
            btn_ad_top.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as the top Facebook banner, but with the bottom views and the "fb_ad_2" key.
     */
    private void loadFacebookBannerBottom(String banner_link) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, banner_link, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView_bottom.addView(adView);
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                fl_bottom_ad.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                fl_bottom_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                fb_ad_bottom_count=fb_ad_bottom_count+1;
                common.setPreferenceValue(activity,"fb_ad_2"+cur_date,fb_ad_bottom_count);
                if (fb_ad_bottom_count>taskDetailResponse.getOther_ad_max_click_bnr()) {
                    btn_ad_bottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }
        });
        adView.loadAd();
        if(fb_ad_bottom_count>taskDetailResponse.getOther_ad_max_click_bnr())
        {
            btn_ad_bottom.setVisibility(View.VISIBLE);
        }
    }

    private void loadUnityBannerTop(String banner_link) {
        // The banner link is JSON, not a plain id: Gson reads from it the game id used for
        // initialisation and the placement id used to load the banner.
        final UnityAdsPlacementIdDetails unityAdsPlacementIdDetails = gson.fromJson(banner_link, UnityAdsPlacementIdDetails.class);
        // The banner listener is registered first so that callbacks fired during initialisation
        // and loading reach the top slot's views.
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String placementId, View view) {
                try{
                    // Adding the view can throw, for example if the view already has a parent; the
                    // exception is only printed, and the frame's visibility still depends on the
                    // show and error callbacks.
                    adView_top.addView(view);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onUnityBannerUnloaded(String placementId) {
                // When the banner unloads, the same placement is requested again, so the slot
                // keeps reloading while the listener stays registered.
                UnityBanners.loadBanner(activity, unityAdsPlacementIdDetails.getPlacement_id());
            }

            @Override
            public void onUnityBannerShow(String placementId) {
                fl_top_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUnityBannerClick(String placementId) {
                unity_ad_top_count=unity_ad_top_count+1;
                common.setPreferenceValue(activity,"unity_ad_1"+cur_date,unity_ad_top_count);
                if (unity_ad_top_count>taskDetailResponse.getOther_ad_max_click_bnr()) {
                    btn_ad_top.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onUnityBannerHide(String placementId) {

            }

            @Override
            public void onUnityBannerError(String message) {
                fl_top_ad.setVisibility(View.GONE);
            }
        });
        // Initialises Unity monetisation for the parsed game id with test mode off; the banner is
        // requested only once placement content is reported ready.
        UnityMonetization.initialize(activity, unityAdsPlacementIdDetails.getGame_id(), new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
                UnityBanners.loadBanner(activity, unityAdsPlacementIdDetails.getPlacement_id());
            }

            @Override
            public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {

            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String message) {

            }
        }, false);
        // Shows the top button straight away if today's Unity count already exceeds the limit.
        if(unity_ad_top_count>taskDetailResponse.getOther_ad_max_click_bnr())
        {
            btn_ad_top.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as the top Unity banner, but adds the view to the bottom container and counts
     * under "unity_ad_2".
     */
    private void loadUnityBannerBottom(String banner_link) {
        final UnityAdsPlacementIdDetails unityAdsPlacementIdDetails = gson.fromJson(banner_link, UnityAdsPlacementIdDetails.class);
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String placementId, View view) {
                try{
                    adView_bottom.addView(view);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onUnityBannerUnloaded(String placementId) {
                UnityBanners.loadBanner(activity, unityAdsPlacementIdDetails.getPlacement_id());
            }

            @Override
            public void onUnityBannerShow(String placementId) {
                fl_bottom_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUnityBannerClick(String placementId) {
                unity_ad_bottom_count=unity_ad_bottom_count+1;
                common.setPreferenceValue(activity,"unity_ad_2"+cur_date,unity_ad_bottom_count);
                if (unity_ad_bottom_count>taskDetailResponse.getOther_ad_max_click_bnr()) {
                    btn_ad_bottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onUnityBannerHide(String placementId) {

            }

            @Override
            public void onUnityBannerError(String message) {
                fl_bottom_ad.setVisibility(View.GONE);
            }
        });
        UnityMonetization.initialize(activity, unityAdsPlacementIdDetails.getGame_id(), new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
                UnityBanners.loadBanner(activity, unityAdsPlacementIdDetails.getPlacement_id());
            }

            @Override
            public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {

            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String message) {

            }
        }, false);
        if(unity_ad_bottom_count>taskDetailResponse.getOther_ad_max_click_bnr())
        {
            btn_ad_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the stored response, restores the three interstitial counters for the current date,
     * builds the active account list and dispatches the given account to its network loader.
     */
    public void setInterstitial(Activity activity, AdAccountDetails adAccountDetails){
        this.activity = activity;
        common = new Common();
        gson = new Gson();
        String response = common.getPreferenceValue(activity,"task_detail_response").toString();
        taskDetailResponse = gson.fromJson(response, TaskDetailResponse.class);
        // When today's key is absent the string "0" is stored, while the click callbacks later
        // store Integer values; parsing through toString reads either form.
        if(common.getPreferenceValue(activity,"admob_intrestrial"+cur_date)==null){
            common.setPreferenceValue(activity,"admob_intrestrial"+cur_date,"0");
            admob_inter_ad_count = 0;
        }else{
            admob_inter_ad_count = Integer.parseInt(common.getPreferenceValue(activity,"admob_intrestrial"+cur_date).toString());
        }

        if(common.getPreferenceValue(activity,"fb_intrestrial"+cur_date)==null){
            common.setPreferenceValue(activity,"fb_intrestrial"+cur_date,"0");
            fb_inter_ad_count = 0;
        }else{
            fb_inter_ad_count = Integer.parseInt(common.getPreferenceValue(activity,"fb_intrestrial"+cur_date).toString());
        }

        if(common.getPreferenceValue(activity,"unity_intrestrial"+cur_date)==null){
            common.setPreferenceValue(activity,"unity_intrestrial"+cur_date,"0");
            unity_inter_ad_count = 0;
        }else{
            unity_inter_ad_count = Integer.parseInt(common.getPreferenceValue(activity,"unity_intrestrial"+cur_date).toString());
        }

        ArrayList<AdAccountDetails> activeAccounts = new ArrayList<>();
        for(AdAccountDetails adsAcntDetails:taskDetailResponse.getAds_account_data()){
            if(adsAcntDetails.getStatus()==1){
                activeAccounts.add(adsAcntDetails);
            }
        }
        AdAccountDetails adAccountDetails_new = adAccountDetails;

        if(adAccountDetails_new.equals("0")){
            Integer count = activeAccounts.size();
            Random rand = new Random();
            adAccountDetails_new = activeAccounts.get(rand.nextInt(count));
        }

        // The same type codes as the banners: "1" Google, "2" Facebook, "3" Unity; any other type
        // shows nothing.
        if (adAccountDetails_new.getAccount_type().equals("1")) {
            loadGoogleAdmobInterstitial(adAccountDetails_new.getInterstitial_link());
        }else if (adAccountDetails_new.getAccount_type().equals("2")){
            loadFacebookInterstitial(adAccountDetails_new.getInterstitial_link());
        }else if (adAccountDetails_new.getAccount_type().equals("3")){
            loadUnityInterstitial(adAccountDetails_new.getInterstitial_link());
        }
    }

    /**
     * Creates a Google interstitial for the ad unit whose listener calls showInterstitial as soon
     * as an ad loads; closing and load failure are ignored, so a failed load shows nothing.
     */
    private InterstitialAd newInterstitialAd(final String interstitialLink) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(interstitialLink);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial(interstitialLink);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                admob_inter_ad_count=admob_inter_ad_count+1;
                common.setPreferenceValue(activity,"admob_intrestrial"+cur_date,admob_inter_ad_count);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        });
        return interstitialAd;
    }

    /**
     * Shows mInterstitialAd only if it is the one that has loaded; otherwise goToNextLevel builds
     * a new interstitial for the same unit and requests it again.
     */
    private void showInterstitial(String interstitialLink) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goToNextLevel(interstitialLink);
        }
    }
    /**
     * Public, but it needs mInterstitialAd to have been created by one of the Google interstitial
     * paths first.
     */
    public void loadInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Replaces the current interstitial with a new one and starts its load; its listener calls
     * showInterstitial again when it loads.
     */
    private void goToNextLevel(final String interstitialLink) {
        mInterstitialAd = newInterstitialAd(interstitialLink);
        loadInterstitial();
    }

    private void loadGoogleAdmobInterstitial(final String interstitialLink) {
        // Starting point of the Google path: the interstitial is created, then loaded, and is
        // shown from its own onAdLoaded callback.
        mInterstitialAd = newInterstitialAd(interstitialLink);
        loadInterstitial();
    }

    /**
     * The Facebook interstitial is shown as soon as it loads, and each click increments and saves
     * today's "fb_intrestrial" count; errors are ignored, so a failed load leaves nothing on
     * screen.
     */
    private void loadFacebookInterstitial(final String interstitialLink) {
        final com.facebook.ads.InterstitialAd fbinterstitialAd = new com.facebook.ads.InterstitialAd(activity, interstitialLink);
        fbinterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                fbinterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                fb_inter_ad_count=fb_inter_ad_count+1;
                common.setPreferenceValue(activity,"fb_intrestrial"+cur_date,fb_inter_ad_count);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbinterstitialAd.loadAd();
    }

    /**
     * Parses the JSON link for the game id and initialises Unity Ads with a listener whose only
     * effect is counting clicks under today's "unity_intrestrial" key; it uses the gson field, so
     * a setter must have run first.
     */
    public void setUnityInterstitial(String interstitialLink) {
        final UnityAdsPlacementIdDetails unityAdsPlacementIdDetails = gson.fromJson(interstitialLink, UnityAdsPlacementIdDetails.class);
        UnityAds.initialize (activity, unityAdsPlacementIdDetails.getGame_id(), new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsClick(String s) {
                unity_inter_ad_count=unity_inter_ad_count+1;
                common.setPreferenceValue(activity,"unity_intrestrial"+cur_date,unity_inter_ad_count);
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

            }

            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        });
    }

    /**
     * Shows the parsed placement only when UnityAds reports it ready, then calls
     * setUnityInterstitial to register the click-counting listener; when Unity Ads is not ready,
     * nothing is shown and that method is not called from here.
     */
    private void loadUnityInterstitial(String interstitialLink) {
        UnityAdsPlacementIdDetails unityAdsPlacementIdDetails = gson.fromJson(interstitialLink, UnityAdsPlacementIdDetails.class);
        if (UnityAds.isReady()) {
            UnityAds.show(activity, unityAdsPlacementIdDetails.getPlacement_id());
            setUnityInterstitial(interstitialLink);
        }
    }

}
