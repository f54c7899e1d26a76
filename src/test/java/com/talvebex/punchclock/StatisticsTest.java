/*
 * Robolectric tests of the statistics tab's paged habit list and of LineActivity's chart. The list
 * test uses the seven-habit setup, pages by six, and checks that a row starts LineActivity with
 * the habit's id and name as extras. The chart tests punch through call on the habit server,
 * moving HabitServer.clock back a day for one punch, and read the points and x-axis labels once
 * the chart data is set.
 */
package com.talvebex.punchclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talvebex.punchclock.Activity.LineActivity;
import com.talvebex.punchclock.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import habitserver.HabitServer;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/** The statistics tab and a habit's chart. */
public class StatisticsTest extends AppTestBase {

    @Test
    public void theTabListsHabitsWithTheirDaysPagedAndOpensTheChart() throws Exception {
        String user = newUser();
        // first is compared with the id extra of the first row, the habit that shows 1天.
        String first = addSevenHabitsPunchingTheFirst(user);
        MainActivity main = launch();
        main.findViewById(R.id.statistics).performClick();
        RecyclerView rv = main.findViewById(R.id.statistics_rv);
        waitFor("page 1", () -> rows(rv) == 6);
        assertEquals("习惯1 1天 ", texts(row(rv, 0)));
        assertEquals("习惯2 0天 ", texts(row(rv, 1)));
        ((SmartRefreshLayout) rv.getParent()).autoLoadMore();
        waitFor("page 2", () -> rows(rv) == 7);
        assertNoRowsWhileRefreshing(rv);
        waitFor("page 1 again", () -> rows(rv) == 6);

        row(rv, 0).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(LineActivity.class, shadowOf(chart).getIntentClass());
        assertEquals(first, chart.getStringExtra("id"));
        assertEquals("习惯1", chart.getStringExtra("name"));
    }

    /**
     * Builds LineActivity with the same id and name extras that the list row puts in its intent.
     */
    private static LineActivity chart(String id, String name) {
        Intent intent = new Intent().putExtra("id", id).putExtra("name", name);
        return Robolectric.buildActivity(LineActivity.class, intent).setup().get();
    }

    @Test
    public void aHabitPunchedOnTwoDaysChartsTwoPoints() throws Exception {
        String id = addHabit(newUser(), "读书", "1");
        try {
            // The clock is moved back one day only for this punch and restored in finally, so
            // later calls and tests see the real date even if the call throws.
            HabitServer.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-1));
            call("punchTheClockDo?id=" + id, null);
        } finally {
            HabitServer.clock = Clock.systemDefaultZone();
        }
        call("punchTheClockDo?id=" + id, null);

        LineActivity line = chart(id, "读书");
        assertEquals("读书", ((TextView) line.findViewById(R.id.at_name_tv)).getText().toString());
        LineChartView view = line.findViewById(R.id.chart);
        // The chart is filled later, so a bottom axis being present marks the data as ready.
        waitFor("the chart", () -> view.getLineChartData().getAxisXBottom() != null);
        List<String> points = new ArrayList<>();
        for (PointValue p : view.getLineChartData().getLines().get(0).getValues()) {
            points.add(p.getX() + ":" + p.getY());
        }
        // Each punched day becomes one point in date order, with x 0 for yesterday and 1 for today
        // and y 1.0 on both.
        assertEquals(List.of("0.0:1.0", "1.0:1.0"), points);
        List<String> labels = new ArrayList<>();
        for (AxisValue v : view.getLineChartData().getAxisXBottom().getValues()) {
            labels.add(new String(v.getLabelAsChars()));
        }
        DateTimeFormatter mmdd = DateTimeFormatter.ofPattern("MM-dd");
        // The labels are MM-dd, yesterday first.
        assertEquals(List.of(LocalDate.now().minusDays(1).format(mmdd), LocalDate.now().format(mmdd)), labels);
    }

    @Test
    public void aHabitWithoutPunchesAsksForOne() throws Exception {
        chart(addHabit(newUser(), "冥想", "1"), "冥想");
        // With no punches, the chart screen only shows this toast.
        waitFor("the toast", () -> "请先进行打卡再查看数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
