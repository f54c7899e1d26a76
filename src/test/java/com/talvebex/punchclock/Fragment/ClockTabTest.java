/*
 * Drives the timer tab, the durations list and the finished-habits list through the launched app
 * against the habit server that AppTestBase starts. Each test first puts its habits and records
 * straight on the server, then opens the screens by clicks and checks them once the main looper
 * has brought in the replies. Saves are checked through REQUESTS. openTimer must run before
 * pickHabit or startAndWaitFor, since both use the main and clock it sets.
 */
package com.talvebex.punchclock.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talvebex.punchclock.Activity.EndHabitActivity;
import com.talvebex.punchclock.Activity.MainActivity;
import com.talvebex.punchclock.Activity.OldActivity;
import com.talvebex.punchclock.AppTestBase;
import com.talvebex.punchclock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timer tab, the durations and the finished habits. */
public class ClockTabTest extends AppTestBase {
    private MainActivity main;
    /**
     * The timer tab's fragment, kept so that a test can set its counter directly.
     */
    private ClockFragment clock;

    private TextView display() {
        return main.findViewById(R.id.colock_time_tv);
    }

    private void openTimer() {
        main = launch();
        main.findViewById(R.id.clock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by its type among the activity's fragments, after idling has let
        // the tab switch finish.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClockFragment) {
                clock = (ClockFragment) f;
            }
        }
    }

    private void pickHabit(int position, int habits) {
        main.findViewById(R.id.select_ll).performClick();
        // The habit list opens in a PopupWindow, so it is reached through Robolectric's latest
        // popup rather than through the activity's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView rv = popup.findViewById(R.id.colock_popup_rv);
        // The rows come from the server, so the click waits until the expected number of habits is
        // listed.
        waitFor("the habits", () -> rows(rv) == habits);
        row(rv, position).performClick();
    }

    private void startAndWaitFor(String shown) {
        main.findViewById(R.id.colock_time_start).performClick();
        // The timer ticks on the main looper, which waitFor moves on in 100 ms steps until the
        // text matches.
        waitFor(shown, () -> display().getText().toString().equals(shown));
    }

    @Test
    public void aTimedMinuteIsSavedForThePickedHabit() throws Exception {
        String user = newUser();
        addHabit(user, "跑步", "1");
        String id = addHabit(user, "读书", "1");
        openTimer();
        // Starting before any habit is picked is refused with a toast.
        main.findViewById(R.id.colock_time_start).performClick();
        assertEquals("请选择一个习惯", ShadowToast.getTextOfLatestToast());

        // Position 1 is 读书, the second habit added, whose id the save has to carry.
        pickHabit(1, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.colock_select_hubit_img).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.colock_select_hubit_tv).getVisibility());
        assertEquals("00:05:00", display().getText().toString());
        startAndWaitFor("00:04:59");
        Button start = main.findViewById(R.id.colock_time_start);
        assertEquals("结束", start.getText().toString());
        // Sets the timed seconds straight to one minute, so that stopping saves without waiting
        // sixty real seconds.
        clock.oneTime = 60;
        start.performClick();
        assertEquals("00:05:00", display().getText().toString());
        assertEquals("开始", start.getText().toString());
        waitFor("the save", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The save's reply arrived on an OkHttp thread. This checks that the thread was not left
        // running a Looper.
        assertNoReplyThreadLoops();
        // A POST body is recorded decoded, so the expected text is the plain form fields.
        assertTrue(REQUESTS.contains("/habit/insertTimming userId=" + user + "&time=60&habitId=" + id));
    }

    @Test
    public void lessThanAMinuteIsNotSaved() throws Exception {
        String user = newUser();
        addHabit(user, "跑步", "1");
        openTimer();
        pickHabit(0, 1);
        startAndWaitFor("00:04:59");
        // Stopped after a single tick, so the session is under a minute.
        main.findViewById(R.id.colock_time_start).performClick();
        assertEquals("坚持时间少于一分钟不保存", ShadowToast.getTextOfLatestToast());
        assertEquals("00:05:00", display().getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // No insertTimming from this user may appear among the recorded requests.
        assertFalse(REQUESTS.stream().anyMatch(r -> r.contains("insertTimming userId=" + user)));
    }

    @Test
    public void theBoxCountsUpAndThePickerSetsTheCountdown() throws Exception {
        addHabit(newUser(), "跑步", "1");
        openTimer();
        pickHabit(0, 1);
        CheckBox up = main.findViewById(R.id.time_cb);
        // Checking the box switches to counting up from zero.
        up.setChecked(true);
        assertEquals("00:00:00", display().getText().toString());
        startAndWaitFor("00:00:01");
        main.findViewById(R.id.colock_time_start).performClick();
        assertEquals("00:00:00", display().getText().toString());
        up.setChecked(false);
        // Unchecking goes back to the 5-minute countdown, not to the time already counted.
        assertEquals("00:05:00", display().getText().toString());

        display().performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's content holds a view whose first child holds the hour, minute and second
        // wheels, in that order.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        wheels = (ViewGroup) wheels.getChildAt(0);
        int[] hms = {1, 2, 5};
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(hms[i]);
        }
        for (View v : picker.findViewById(android.R.id.content).getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals("确定")) {
                v.performClick();
            }
        }
        // 1 h 2 min 5 s is 3725 seconds, shown as hh:mm:ss.
        assertEquals("01:02:05", display().getText().toString());
        startAndWaitFor("01:02:04");
    }

    @Test
    public void comingBackToTheTabResetsToTheCountdown() throws Exception {
        addHabit(newUser(), "跑步", "1");
        openTimer();
        pickHabit(0, 1);
        startAndWaitFor("00:04:59");
        // Leaving for the my tab and coming back resets the display and asks for a habit again.
        main.findViewById(R.id.my).performClick();
        main.findViewById(R.id.clock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:05:00", display().getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.colock_select_hubit_tv).getVisibility());
        pickHabit(0, 1);
        startAndWaitFor("00:04:59");

        // a running session ends with its screen
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Errors thrown on any thread while the activity is recreated are collected here instead
        // of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            main.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // Leaves time for a pending one-second tick to fire after the old screen is gone.
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<>(), thrown);
    }

    @Test
    public void timesAreFormattedAndParsedAsHoursMinutesSeconds() {
        assertEquals("00:05:00", ClockFragment.formatTime(300));
        assertEquals("00:59:59", ClockFragment.formatTime(3599));
        assertEquals("01:02:05", ClockFragment.formatTime(3725));
        // The test expects an empty string for 100 hours, which has three hour digits.
        assertEquals("", ClockFragment.formatTime(100 * 3600));
        assertEquals(3725, ClockFragment.parseTime("01:02:05"));
    }

    @Test
    public void theDurationsListShowsWholeMinutesSixAPage() throws Exception {
        String user = newUser();
        for (int i = 1; i <= 7; i++) {
            String id = addHabit(user, "习惯" + i, "1");
            // Habit i gets 60·i+59 seconds, and the list shows whole minutes. So 119 s reads 1Min
            // and 479 s reads 7Min.
            call("insertTimming", "userId=" + user + "&time=" + (60 * i + 59) + "&habitId=" + id);
        }
        main = launch();
        main.findViewById(R.id.my).performClick();
        main.findViewById(R.id.old_habit).performClick();
        OldActivity old = next(main, OldActivity.class);
        RecyclerView rv = old.findViewById(R.id.habit_rv);
        // Six rows fill the first page. The seventh comes only with the pull-up.
        waitFor("page 1", () -> rows(rv) == 6);
        assertEquals("习惯1 1Min ", texts(row(rv, 0)));
        ((SmartRefreshLayout) rv.getParent()).autoLoadMore();
        waitFor("page 2", () -> rows(rv) == 7);
        assertEquals("习惯7 7Min ", texts(row(rv, 6)));
        // Page 1 is held while the check runs, then released, after which the list fills again.
        assertNoRowsWhileRefreshing(rv);
        waitFor("page 1 again", () -> rows(rv) == 6);
    }

    @Test
    public void theFinishedHabitsListShowsWhatWasFinished() throws Exception {
        String user = newUser();
        addHabit(user, "早起", "1");
        // Only 早睡 is marked finished, so it alone is listed, while 早起 stays open.
        call("updateHabitFihish?id=" + addHabit(user, "早睡", "1"), null);
        main = launch();
        main.findViewById(R.id.my).performClick();
        main.findViewById(R.id.end_habit).performClick();
        RecyclerView rv = next(main, EndHabitActivity.class).findViewById(R.id.habit_rv);
        waitFor("the list", () -> rows(rv) == 1);
        assertEquals("早睡 ", texts(row(rv, 0)));
        int[] replies = {0};
        // Counts full data-set changes, so that the clearing and the reply can be told apart.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        ((SmartRefreshLayout) rv.getParent()).autoLoadMore();
        // the adapter is told of the cleared rows, then of the reply
        waitFor("the pull up's reply", () -> replies[0] == 2);
        // The pull-up brings back the same single habit, not a second copy of it.
        assertEquals(1, rows(rv));
        assertEquals("早睡 ", texts(row(rv, 0)));
        assertNoRowsWhileRefreshing(rv);
        waitFor("the list again", () -> rows(rv) == 1);
    }
}
