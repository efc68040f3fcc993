/*
 * Exercises the day's task list, a task's details and the round trip through TaskActivity, using
 * the task response the main screen fetched. runTask chains the steps: open details, tap Start,
 * run TaskActivity until it starts BaseActivity again, then build that BaseActivity so its
 * counters show the server's updated progress. Assertions trace those counters across repeated
 * runs.
 */
package com.lannera.romanticstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Activity.TaskActivity;
import com.lannera.romanticstatus.Fragment.Task_Details_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Today's tasks, a task's details, and running a task. */
public class TaskTest extends AppTest {

    /**
     * Asks the adapter for a new row view with no recycled view, so rows can be checked whatever
     * the ListView has laid out.
     */
    private static View row(BaseActivity main, int position) {
        ListView list = main.findViewById(R.id.lv_today_task);
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTasksListProgressAndTapOpensDetails() {
        BaseActivity main = openMainScreen();
        open(main, R.id.iv_task);
        ListAdapter adapter = ((ListView) main.findViewById(R.id.lv_today_task)).getAdapter();
        assertEquals(3, adapter.getCount());
        View clickTask = row(main, 0);
        // Row labels count from 1, while list positions count from 0.
        assertEquals("1", rowText(clickTask, R.id.tv_index));
        assertEquals("0/2", rowText(clickTask, R.id.tv_impression));
        assertEquals("0/2", rowText(clickTask, R.id.tv_click_install));
        // Row 1 hides its click and install counters altogether, while row 2 shows them as 0/1.
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.ll_click_install).getVisibility());
        assertEquals("0/1", rowText(row(main, 2), R.id.tv_click_install));

        // Tapping a row's button opens details with that row's position as the fragment argument.
        row(main, 2).findViewById(R.id.ll_btn_task).performClick();
        settle(main);
        assertTrue(screen(main) instanceof Task_Details_Fragment);
        assertEquals(2, screen(main).getArguments().getInt("position"));
    }

    /** Taps Start on the details of the task at this position and runs TaskActivity to its end. */
    private static BaseActivity runTask(BaseActivity main, int position) {
        main.startTaskFragment(position);
        settle(main);
        main.findViewById(R.id.btn_start_task).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), start.getComponent().getClassName());
        // Starting the task finishes the main screen, so a new BaseActivity must be built from the
        // intent TaskActivity sends back.
        assertTrue(main.isFinishing());
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, start).setup().get();
        // The wait ends once TaskActivity has queued its next start, after its server call.
        waitUntil(() -> shadowOf(task).peekNextStartedActivity() != null);
        Intent back = shadowOf(task).getNextStartedActivity();
        // 99 is only the default for an absent extra, so a missing position fails the check.
        assertEquals(position, back.getIntExtra("position", 99));
        // The cleared cache makes the new main screen fetch fresh progress.
        assertNull("the old progress is not reused", pref("task_detail_response"));
        return settle(Robolectric.buildActivity(BaseActivity.class, back).setup().get());
    }

    @Test
    public void startTaskReportsTheViewAndComesBackWithNewProgress() {
        BaseActivity main = openMainScreen();
        main.startTaskFragment(0);
        settle(main);
        assertEquals("0/2", text(main, R.id.tv_click));
        assertEquals("0/0", text(main, R.id.tv_install));
        assertEquals("0/4", text(main, R.id.tv_view));

        // Each run adds one view; the first leaves clicks at 0/2, the second raises them to 1/2.
        main = runTask(main, 0);
        assertTrue(screen(main) instanceof Task_Details_Fragment);
        assertEquals("1/4", text(main, R.id.tv_view));
        assertEquals("0/2", text(main, R.id.tv_click));
        main = runTask(main, 0);
        assertEquals("2/4", text(main, R.id.tv_view));
        assertEquals("1/2", text(main, R.id.tv_click));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_start_task).getVisibility());
    }

    @Test
    public void doneTaskHidesStartAndTheServerRefusesMore() {
        BaseActivity main = runTask(openMainScreen(), 2);
        // Once task 2's install and view counters both read 1/1, Start is hidden, while task 1 at
        // 1/3 keeps it.
        assertEquals("1/1", text(main, R.id.tv_install));
        assertEquals("1/1", text(main, R.id.tv_view));
        assertEquals(View.GONE, main.findViewById(R.id.btn_start_task).getVisibility());

        main = runTask(openMainScreen(), 1);
        assertEquals("1/3", text(main, R.id.tv_view));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_start_task).getVisibility());

        // Launching TaskActivity directly gets past the hidden button; the server refuses and its
        // message shows as a toast.
        Intent again = new Intent(main, TaskActivity.class).putExtra("position", 2);
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, again).setup().get();
        waitUntil(() -> shadowOf(task).peekNextStartedActivity() != null);
        assertEquals("This task is already completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTaskListShowsTheServersMessage() throws Exception {
        // The seed callback adds an empty tasks array, so the restarted server has no tasks for
        // today.
        restartServer(seed -> seed.add("tasks", new JsonArray()));
        BaseActivity main = openMainScreen();
        open(main, R.id.iv_task);
        // An empty list hides the ListView and shows the server's message in its place.
        assertEquals(View.GONE, main.findViewById(R.id.lv_today_task).getVisibility());
        assertEquals("No task for today, come back tomorrow", text(main, R.id.tv_message_string));

        // Tasks come later that day: the next start fetches them in place of the empty cache.
        restartServer(seed -> { });
        main = settle(Robolectric.buildActivity(BaseActivity.class).setup().get());
        open(main, R.id.iv_task);
        assertEquals(3, ((ListView) main.findViewById(R.id.lv_today_task)).getAdapter().getCount());
    }
}
