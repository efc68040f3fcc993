/*
 * Robolectric tests for the account screens of the main activity: balance requests, recharge
 * history, wallet totals, team list, user queries and screenshot upload. Each test signs in
 * through the AppTest helpers, taps drawer entries with open(), and waits for replies that arrive
 * on other threads before it checks views, toasts, dialogs and preferences. Some tests stop or
 * restart the server started by AppTest to drive the failure paths. PickedImages is a content
 * provider that answers the image picker's lookup with a temp file's path.
 */
package com.lannera.romanticstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannera.romanticstatus.Activity.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Balance request, recharge history, team, wallet and queries. */
public class AccountTest extends AppTest {

    /**
     * Builds the row view with no view to reuse and reads the TextView with the given id; the id
     * must belong to a TextView in that row, or the cast fails.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The position indexes the amounts the spinner got from the server, which the first test finds
     * to be three.
     */
    private static void request(BaseActivity main, int amountPosition) {
        ((Spinner) main.findViewById(R.id.sp_amount)).setSelection(amountPosition);
        main.findViewById(R.id.btn_proceed).performClick();
    }

    /**
     * Opens the wallet screen first, so each call makes a new wallet request and waits for it
     * through open() and settle().
     */
    private static void assertWallet(BaseActivity main, String available, String wallet, String referral, String paid) {
        open(main, R.id.iv_wallet);
        assertEquals(available, text(main, R.id.tv_availlable_balance));
        assertEquals(wallet, text(main, R.id.tv_wallet_balance));
        assertEquals(referral, text(main, R.id.tv_referral_balance));
        assertEquals(paid, text(main, R.id.tv_paid_amount));
    }

    @Test
    public void goodBalanceRequestIsConfirmedListedAndDeductedFromTheWallet() {
        BaseActivity main = openMainScreen();
        // Available is wallet plus referral: 25.0 + 5.0 = 30.0. After a request for 10 it is 15.0
        // + 5.0 = 20.0, while paid stays 20.0.
        assertWallet(main, "30.0", "25.0", "5.0", "20.0");
        open(main, R.id.iv_balance_request);
        assertEquals(3, ((Spinner) main.findViewById(R.id.sp_amount)).getAdapter().getCount());
        // The mobile field is filled in beforehand with the number the user signed in with.
        assertEquals("9876543210", text(main, R.id.et_mobile_no));
        request(main, 0);
        // The reply comes on another thread, so this loops until the latest dialog is the one
        // titled "Success".
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("Your request for 10 is received and pending", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Waits for the progress dialog to close before the next tap, because open() also requires
        // it to be hidden.
        settle(main);

        open(main, R.id.iv_history);
        ListView history = main.findViewById(R.id.lv_recharge_history);
        // The two rows already in the history come first, and the new request is added at position
        // 2 with status Pending.
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("Success", rowText(history, 0, R.id.tv_status));
        assertEquals("fail", rowText(history, 1, R.id.tv_status));
        assertEquals("\u20B9 10", rowText(history, 2, R.id.tv_amount));
        assertEquals("Pending", rowText(history, 2, R.id.tv_status));
        assertWallet(main, "20.0", "15.0", "5.0", "20.0");
    }

    @Test
    public void balanceRequestChecks() {
        BaseActivity main = openMainScreen();
        open(main, R.id.iv_balance_request);
        // A five-digit number sets the mobile_invalid error on the field itself rather than
        // showing a toast.
        type(main, R.id.et_mobile_no, "98765");
        request(main, 0);
        assertEquals(main.getString(R.string.mobile_invalid), ((TextView) main.findViewById(R.id.et_mobile_no)).getError().toString());
        type(main, R.id.et_mobile_no, "9876543210");
        // The second amount in the list is refused, with a toast that names the amount allowed.
        request(main, 1);
        assertEquals("Recharge amount shoud be 10", ShadowToast.getTextOfLatestToast());

        // The seed's second user gets amount_error for the same request.
        main = openMainScreen("9876500000", "ravi123");
        open(main, R.id.iv_balance_request);
        request(main, 0);
        assertEquals(main.getString(R.string.amount_error), ShadowToast.getTextOfLatestToast());

        server.stop();
        // With the server stopped, open() still waits in settle(), so the failure path has to
        // close the progress dialog or the wait times out.
        open(main, R.id.iv_balance_request);
        request(main, 0);
        assertEquals("no amounts loaded", main.getString(R.string.failure_error), ShadowToast.getTextOfLatestToast());
    }

    /** The user leaves the app before the reply to the request just sent can come to its screen. */
    private static void leaveTheApp(ActivityController<BaseActivity> app) {
        // The activity is destroyed while its request may still be in flight. The 500 ms wait
        // keeps idling the main looper so that a late reply or failure is delivered to the
        // destroyed screen, and the test fails if that throws.
        app.pause().stop().destroy();
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aReplyThatComesAfterTheUserLeftTheAppIsDropped() throws Exception {
        // Signs in directly instead of calling openMainScreen, because the test needs the
        // controller itself to destroy the activity later.
        signIn("9876543210", "asha123");
        ActivityController<BaseActivity> app = Robolectric.buildActivity(BaseActivity.class).setup();
        open(settle(app.get()), R.id.iv_user_query);
        type(app.get(), R.id.et_message, "Is my recharge paid?");
        app.get().findViewById(R.id.btn_submit_query).performClick();
        leaveTheApp(app);

        // Requests that fail after the user left.
        for (int entry : new int[]{R.id.iv_wallet, R.id.iv_balance_request}) {
            // For each of the two entries, the server is stopped before the tap, so the request
            // fails only after the activity is gone.
            app = Robolectric.buildActivity(BaseActivity.class).setup();
            settle(app.get());
            server.stop();
            app.get().findViewById(entry).performClick();
            // Commits the fragment at once so that its request starts before leaveTheApp destroys
            // the activity.
            app.get().getSupportFragmentManager().executePendingTransactions();
            leaveTheApp(app);
            // Starts a server again with the unchanged seed, for the next round and for stopServer
            // after the test.
            restartServer(seed -> { });
        }
    }

    /** Answers the image picker's query with the path of the picked file. */
    public static class PickedImages extends ContentProvider {
        /**
         * Must be set before the picker result is delivered. query returns it in a single row no
         * matter what URI, projection or selection it is given.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedScreenshotIsUploadedAndAmountsReload() throws Exception {
        File image = File.createTempFile("screenshot", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xFF});
        PickedImages.path = image.getPath();
        Robolectric.setupContentProvider(PickedImages.class, "media");

        BaseActivity main = openMainScreen();
        open(main, R.id.iv_balance_request);
        main.findViewById(R.id.btn_google_upload).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Delivers the picked image as if the user had chosen it, which starts the upload.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitForToast("Screenshot uploaded");
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.screenshotOf("1"));
        // The preference holds the string "true" after a successful upload.
        assertEquals("true", pref("screenshort"));
        settle(main);
        // Once the upload is done, the amounts are loaded again and the spinner shows three
        // entries.
        assertEquals(3, ((Spinner) main.findViewById(R.id.sp_amount)).getAdapter().getCount());
    }

    @Test
    public void teamListsTheMembersWhoJoinedElseTheServersMessage() {
        BaseActivity main = openMainScreen();
        open(main, R.id.iv_team);
        ListView team = main.findViewById(R.id.lv_group);
        // The first user has a single team member, listed with a count of "0".
        assertEquals(1, team.getAdapter().getCount());
        assertEquals("Ravi", rowText(team, 0, R.id.tv_username));
        assertEquals("0", rowText(team, 0, R.id.tv_count));

        main = openMainScreen("9876500000", "ravi123");
        open(main, R.id.iv_team);
        // When a user has no members, the list is hidden and the server's message is shown in its
        // place.
        assertEquals(View.GONE, main.findViewById(R.id.lv_group).getVisibility());
        assertEquals("No one has joined with your referral code yet", text(main, R.id.tv_message_string));
    }

    @Test
    public void queryIsSentAndListedAndAnEmptyOneRefused() {
        BaseActivity main = openMainScreen();
        open(main, R.id.iv_user_query);
        ListView queries = main.findViewById(R.id.lv_query_list);
        // Row 0 already has a reply, so its reply layout is visible and shows the reply text and
        // the modified time.
        View answered = queries.getAdapter().getView(0, null, queries);
        assertEquals(View.VISIBLE, answered.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("New tasks come every morning.", ((TextView) answered.findViewById(R.id.tv_reply)).getText().toString());
        assertEquals("2026-12-01 11:05", ((TextView) answered.findViewById(R.id.tv_date_modified)).getText().toString());
        // An empty message is refused with the empty_msg toast.
        main.findViewById(R.id.btn_submit_query).performClick();
        assertEquals(main.getString(R.string.empty_msg), ShadowToast.getTextOfLatestToast());
        type(main, R.id.et_message, "When is my recharge paid?");
        main.findViewById(R.id.btn_submit_query).performClick();
        waitForToast("Your query has been sent");
        settle(main);
        queries = main.findViewById(R.id.lv_query_list);
        // The sent query is added as row 1 with its reply layout hidden, and the message field is
        // cleared.
        assertEquals(2, queries.getAdapter().getCount());
        assertEquals("When is my recharge paid?", rowText(queries, 1, R.id.tv_message));
        assertEquals(View.GONE, queries.getAdapter().getView(1, null, queries).findViewById(R.id.ll_reply).getVisibility());
        assertEquals("", text(main, R.id.et_message));
    }
}
