/*
 * Robolectric tests for the ads that come from the server's ad accounts. They cover banner and
 * interstitial display for each of the three networks in NETWORKS and the per-day click counts
 * kept in preferences. Before each round the server is restarted with a seed in which only the
 * accounts of one type are active. Each test then signs in and checks which ad views are shown,
 * what they say, and the count stored under a key made of the network prefix, a name and today's
 * date.
 */
package com.lannera.romanticstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Activity.TaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Banners and interstitials of AdMob, Facebook and Unity, and the daily click limit. */
public class AdsTest extends AppTest {
    /**
     * Today's date in the form used as the suffix of the click-count preference keys, computed
     * once when the class loads.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    /**
     * Each row holds the account_type code, the preference key prefix and the label that the ad
     * view shows.
     */
    private static final String[][] NETWORKS = {{"1", "admob", "AdMob"}, {"2", "fb", "Facebook"}, {"3", "unity", "Unity"}};

    /** Leaves only the seed's ad account of this type active, and adds a second one like it. */
    private void onlyActive(String accountType) throws Exception {
        restartServer(seed -> {
            JsonObject kept = null;
            for (JsonElement account : seed.getAsJsonArray("ads_account_data")) {
                boolean keep = account.getAsJsonObject().get("account_type").getAsString().equals(accountType)
                        && account.getAsJsonObject().get("status").getAsInt() == 1;
                account.getAsJsonObject().addProperty("status", keep ? 1 : 0);
                kept = keep ? account.getAsJsonObject() : kept;
            }
            seed.getAsJsonArray("ads_account_data").add(kept.deepCopy());
        });
    }

    @Test
    public void bannerClicksAreCountedAndTheButtonShowsPastTheMaximum() throws Exception {
        for (String[] network : NETWORKS) {
            onlyActive(network[0]);
            // Removes the task_detail_response preference saved in the previous round before
            // signing in again.
            removePref("task_detail_response");
            BaseActivity main = openMainScreen();
            assertEquals(View.VISIBLE, main.findViewById(R.id.fl_top_ad).getVisibility());
            View banner = ((ViewGroup) main.findViewById(R.id.adView_top)).getChildAt(0);
            assertEquals(network[2] + " banner", ((TextView) banner).getText().toString());
            // A second Unity banner is not loaded under the first, even with only Unity accounts to pick.
            assertEquals(network[0].equals("3") ? View.GONE : View.VISIBLE, main.findViewById(R.id.fl_bottom_ad).getVisibility());
            // Three clicks leave the top button hidden, and the fourth shows it; the count is then
            // stored under a key such as "admob_ad_1" followed by TODAY.
            for (int click = 1; click <= 3; click++) {
                banner.performClick();
            }
            assertEquals(View.GONE, main.findViewById(R.id.btn_ad_top).getVisibility());
            banner.performClick();
            assertEquals(View.VISIBLE, main.findViewById(R.id.btn_ad_top).getVisibility());
            assertEquals(4, pref(network[1] + "_ad_1" + TODAY));

            // A new activity reads the stored count for today and shows the button straight away.
            BaseActivity again = settle(Robolectric.buildActivity(BaseActivity.class).setup().get());
            assertEquals(View.VISIBLE, again.findViewById(R.id.btn_ad_top).getVisibility());
        }

        // With every account set to status 0, neither banner frame is shown.
        restartServer(seed -> seed.getAsJsonArray("ads_account_data").forEach(account -> account.getAsJsonObject().addProperty("status", 0)));
        removePref("task_detail_response");
        BaseActivity main = openMainScreen();
        assertEquals(View.GONE, main.findViewById(R.id.fl_top_ad).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_bottom_ad).getVisibility());
    }

    private static Dialog interstitial(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title into "null", so a dialog without a title never
            // matches; the method returns null when no shown dialog has this title.
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void taskShowsTheInterstitialOfTheActiveAccountAndCountsItsClick() throws Exception {
        for (String[] network : NETWORKS) {
            onlyActive(network[0]);
            openMainScreen();
            // Opens the task at position 0 through an explicit intent, as the app would.
            Intent start = new Intent(Intent.ACTION_MAIN).setClassName("com.lannera.romanticstatus", TaskActivity.class.getName()).putExtra("position", 0);
            TaskActivity task = Robolectric.buildActivity(TaskActivity.class, start).setup().get();
            // Waits until the task screen has started its next activity, by which point its
            // interstitial dialog is expected among the shown dialogs.
            waitUntil(() -> shadowOf(task).peekNextStartedActivity() != null);
            Dialog interstitial = interstitial(network[2] + " interstitial");
            assertNotNull(network[2] + " interstitial", interstitial);
            // Clicking the dialog's message counts one interstitial click under the network prefix
            // + "_intrestrial" + TODAY.
            interstitial.findViewById(android.R.id.message).performClick();
            assertEquals(1, pref(network[1] + "_intrestrial" + TODAY));
        }
    }
}
