/*
 * Drives BaseActivity in Robolectric against the test server and checks what its start, drawer,
 * back presses and intent extras lead to. Tests share state through preferences, above all the
 * task response cached under task_detail_response, which links one start to the next. Some tests
 * edit that cache or answer from a local HttpServer on the server's port, to see a start with
 * reused, stale, refused or unreadable task data.
 */
package com.lannera.romanticstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Fragment.Balance_Request_Fragment;
import com.lannera.romanticstatus.Fragment.Group_Fragment;
import com.lannera.romanticstatus.Fragment.Notification_Fragment;
import com.lannera.romanticstatus.Fragment.OfferFragment;
import com.lannera.romanticstatus.Fragment.Recharge_History_Fragment;
import com.lannera.romanticstatus.Fragment.Task_Details_Fragment;
import com.lannera.romanticstatus.Fragment.Today_Task_Fragment;
import com.lannera.romanticstatus.Fragment.User_Query_Fragment;
import com.lannera.romanticstatus.Fragment.Wallet_Fragment;
import com.lannera.romanticstatus.Model.TaskDetailResponse;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The main screen, its drawer and where it opens. */
public class MainScreenTest extends AppTest {
    /**
     * Formatted once, when the class loads, in the JVM's default time zone; it is compared with
     * the task_date the app caches.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Parses the stored task_detail_response back into the app's response model, so it can only be
     * called after a start has written that preference.
     */
    private static TaskDetailResponse cache() {
        return new Gson().fromJson(pref("task_detail_response").toString(), TaskDetailResponse.class);
    }

    @Test
    public void startFetchesAndCachesTodaysTasksAndFollowsTheServersFlags() {
        BaseActivity main = openMainScreen();
        // A fresh start must have fetched and stored the day's response: three tasks, the first
        // dated today, and four ad account entries.
        TaskDetailResponse cache = cache();
        assertEquals(3, cache.getData().size());
        assertEquals(TODAY, cache.getData().get(0).getTask_date());
        assertEquals(4, cache.getAds_account_data().size());
        // The server's rate link and flags reach preferences and views: the top ad slot and the
        // offer entry show, and the entry carries the bonus title.
        assertEquals("com.lannera.romanticstatus.plus", pref("rate_link"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_top_ad).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_offer).getVisibility());
        assertEquals("Weekly Bonus", text(main, R.id.iv_offer));
        Dialog offer = dialogWith(R.id.tv_offer_title);
        assertEquals("Weekly Bonus", ((TextView) offer.findViewById(R.id.tv_offer_title)).getText().toString());
        assertNull("no Telegram dialog until a channel was offered", dialogWith(R.id.btn_telegram));
        // With no intent extras the first screen is the notification list, holding the server's
        // two entries.
        assertTrue(screen(main) instanceof Notification_Fragment);
        assertEquals("Notifications", text(main, R.id.tv_header));
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_notification)).getAdapter().getCount());
    }

    @Test
    public void cacheDatedTodayIsReusedAndAnOlderOneRefetched() {
        openMainScreen();
        // One intent serves both starts below, so only the cached preference differs between them.
        Intent start = new Intent().putExtra("position", 99);
        // The edit gives a title the server never sends, so "Cached" on screen proves this start
        // read the cache instead of fetching.
        JsonObject cached = new Gson().fromJson(pref("task_detail_response").toString(), JsonObject.class);
        cached.addProperty("bonus_offer_title", "Cached");
        setPref("task_detail_response", cached.toString());
        BaseActivity reused = settle(Robolectric.buildActivity(BaseActivity.class, start).setup().get());
        assertEquals("Cached", text(reused, R.id.iv_offer));
        assertNotNull("the cached start offers the Telegram channel", dialogWith(R.id.btn_telegram));

        // Backdating the first task makes the cache stale; the next start fetches again, restoring
        // the server's title and rewriting today's date.
        cached.getAsJsonArray("data").get(0).getAsJsonObject().addProperty("task_date", "2020-01-01");
        setPref("task_detail_response", cached.toString());
        BaseActivity refetched = settle(Robolectric.buildActivity(BaseActivity.class, start).setup().get());
        assertEquals("Weekly Bonus", text(refetched, R.id.iv_offer));
        assertEquals(TODAY, cache().getData().get(0).getTask_date());
    }

    @Test
    public void telegramDialogAndEntryOpenTheChannel() {
        signIn("9876543210", "asha123");
        // An older link already stored under bo_tel makes this start show the Telegram dialog.
        setPref("bo_tel", "https://t.me/an_older_channel");
        BaseActivity main = settle(Robolectric.buildActivity(BaseActivity.class).setup().get());
        Dialog telegram = dialogWith(R.id.btn_telegram);
        // The tap stores the server's channel in bo_tel and opens it with ACTION_VIEW;
        // getNextStartedActivity consumes that intent, so the drawer tap below is checked on its
        // own.
        telegram.findViewById(R.id.btn_telegram).performClick();
        assertEquals("https://t.me/romanticstatus_channel", pref("bo_tel"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://t.me/romanticstatus_channel", view.getDataString());

        main.findViewById(R.id.iv_telegram).performClick();
        assertEquals("https://t.me/romanticstatus_channel", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTaskListThatFailsOrCannotBeReadStillOpensTheStartingScreen() throws Exception {
        signIn("9876543210", "asha123");
        // Stopping the shared server frees its port for the local HttpServer.
        server.stop();
        // The port comes from the server_ip config value, so the local server listens where the
        // app sends its requests.
        int port = URI.create(FirebaseRemoteConfig.getInstance().getString("server_ip")).getPort();
        // An HTTP error, then a reply whose task data does not decrypt.
        for (String reply : new String[]{"", "{\"flag\":true,\"msg\":\"\",\"data\":\"00\",\"ads_account_data\":\"00\"}"}) {
            // Each pass binds the same port; the finally block's stop releases it, or the second
            // bind would fail.
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", exchange -> {
                // A length of -1 sends the 500 reply with no body; for the 200 reply String length
                // equals byte count only because the text is ASCII.
                exchange.sendResponseHeaders(reply.isEmpty() ? 500 : 200, reply.isEmpty() ? -1 : reply.length());
                exchange.getResponseBody().write(reply.getBytes());
                exchange.close();
            });
            http.start();
            try {
                BaseActivity main = settle(Robolectric.buildActivity(BaseActivity.class).setup().get());
                // Either failure still shows notifications, caches nothing and leaves the Telegram
                // entry with no link to open.
                assertTrue(screen(main) instanceof Notification_Fragment);
                assertNull(pref("task_detail_response"));
                main.findViewById(R.id.iv_telegram).performClick();
                assertNull(shadowOf(main).getNextStartedActivity());
            } finally {
                http.stop(0);
            }
        }
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        BaseActivity main = openMainScreen();
        // Each row holds a drawer entry id, the fragment it must show and the header; the offer
        // header is the server's bonus title.
        Object[][] entries = {
                {R.id.iv_task, Today_Task_Fragment.class, "Today's Task"},
                {R.id.iv_balance_request, Balance_Request_Fragment.class, "Balance Request"},
                {R.id.iv_history, Recharge_History_Fragment.class, "Recharge History"},
                {R.id.iv_team, Group_Fragment.class, "My Team"},
                {R.id.iv_wallet, Wallet_Fragment.class, "Wallet"},
                {R.id.iv_user_query, User_Query_Fragment.class, "User Query"},
                {R.id.iv_offer, OfferFragment.class, "Weekly Bonus"},
                {R.id.iv_notification, Notification_Fragment.class, "Notifications"},
        };
        for (Object[] entry : entries) {
            Fragment screen = open(main, (Integer) entry[0]);
            assertEquals(entry[1], screen.getClass());
            assertEquals(entry[2], text(main, R.id.tv_header));
        }
    }

    @Test
    public void backFollowsTheScreensRulesAndTheExitDialog() {
        BaseActivity main = openMainScreen();
        open(main, R.id.iv_wallet);
        main.onBackPressed();
        assertTrue(screen(settle(main)) instanceof Notification_Fragment);

        main.startTaskFragment(1);
        settle(main);
        main.onBackPressed();
        assertTrue(screen(settle(main)) instanceof Today_Task_Fragment);

        open(main, R.id.iv_team);
        // With group_level_count at 2, back on the team screen reopens Group_Fragment with a data
        // argument of 6 instead of leaving it.
        setPref("group_level_count", 2);
        main.onBackPressed();
        Fragment group = screen(settle(main));
        assertTrue(group instanceof Group_Fragment);
        assertEquals(6, group.getArguments().getInt("data"));

        open(main, R.id.iv_notification);
        // On the notification screen back asks first: Stay only dismisses the dialog, and a second
        // back with Exit finishes the activity.
        main.onBackPressed();
        Dialog exit = dialogWith(R.id.btn_stay);
        exit.findViewById(R.id.btn_stay).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        dialogWith(R.id.btn_exit).findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedNotificationsShowTheServersMessage() {
        BaseActivity main = openMainScreen();
        // An id the server does not know gets the notification list refused; its message replaces
        // the list.
        setPref("user_id", "99");
        open(main, R.id.iv_notification);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_message_string).getVisibility());
        assertEquals("Unknown user", text(main, R.id.tv_message_string));
        assertEquals(View.GONE, main.findViewById(R.id.lv_notification).getVisibility());
    }

    @Test
    public void notificationTypeAndPositionChooseTheFirstScreen() {
        signIn("9876543210", "asha123");
        // Types 11, 12 and 13 each pick a screen, while 7 falls back to notifications; a position
        // extra opens that task's details.
        Object[][] routes = {
                {"notification_type", 11, Notification_Fragment.class},
                {"notification_type", 12, Recharge_History_Fragment.class},
                {"notification_type", 13, User_Query_Fragment.class},
                {"notification_type", 7, Notification_Fragment.class},
                {"position", 2, Task_Details_Fragment.class},
        };
        for (Object[] route : routes) {
            Intent intent = new Intent().putExtra((String) route[0], (Integer) route[1]);
            BaseActivity main = settle(Robolectric.buildActivity(BaseActivity.class, intent).setup().get());
            assertEquals(route[2], screen(main).getClass());
        }
    }

    @Test
    public void rateOpensTheStorePageOfTheRateLinkElseTheAppsOwn() {
        BaseActivity main = openMainScreen();
        main.findViewById(R.id.iv_rate_us).performClick();
        // The server's rate_link package goes into the market URL; once removed, the app's own
        // package is used.
        assertEquals("market://details?id=com.lannera.romanticstatus.plus", shadowOf(main).getNextStartedActivity().getDataString());
        removePref("rate_link");
        main.findViewById(R.id.iv_rate_us).performClick();
        assertEquals("market://details?id=com.lannera.romanticstatus", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Checks the next started intent is a chooser and returns the text of the share intent inside
     * it; each call consumes one started intent.
     */
    private static String sharedText(BaseActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareFromDrawerAndOfferScreenSendsTheLinkWithTheReferralCode() {
        BaseActivity main = openMainScreen();
        // The drawer share text opens with a fixed invitation and ends with the referral code
        // stored at sign-in.
        main.findViewById(R.id.iv_share).performClick();
        String text = sharedText(main);
        assertTrue(text.startsWith("Join me on Romantic Status"));
        assertTrue(text.endsWith("Referral Code RS1001"));

        open(main, R.id.iv_offer);
        assertEquals("Weekly Bonus", text(main, R.id.tv_offer_title));
        assertTrue(text(main, R.id.tv_offer_details).startsWith("Invite five friends"));
        assertNotNull(((ImageView) main.findViewById(R.id.iv_offer_image)).getDrawable());
        // With share_link removed, Go shares a different message naming the signed-in user and
        // still carrying the referral code.
        removePref("share_link");
        main.findViewById(R.id.btn_go).performClick();
        text = sharedText(main);
        assertTrue(text.startsWith("Hii, Your friend Asha share you Romantic Status"));
        assertTrue(text.contains("Referral Code RS1001"));
    }
}
