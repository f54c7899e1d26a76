/*
 * Robolectric tests of the habit tab in MainActivity and of AddHabitActivity, run against the
 * habit server, that check both the views and the request strings recorded in REQUESTS. Each test
 * makes a fresh user with newUser, seeds habits with AppTestBase helpers, launches the main screen
 * and then polls with waitFor instead of asserting at once, so rows, toasts and requests that
 * arrive later are awaited. The three private helpers look up the habit RecyclerView, wait for a
 * toast with a given text, and fetch a TextView from a dialog.
 */
package com.talvebex.punchclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talvebex.punchclock.Activity.AddHabitActivity;
import com.talvebex.punchclock.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/** The habit tab: the list, adding, punching and finishing a habit. */
public class HabitTabTest extends AppTestBase {

    private static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.habit_rv);
    }

    /**
     * Only the latest toast counts: the wait ends once getTextOfLatestToast equals the text, so a
     * matching toast that was later replaced by another one does not satisfy it.
     */
    private static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void theListPagesBySixRefreshesAndTintsTodaysPunches() throws Exception {
        String user = newUser();
        addSevenHabitsPunchingTheFirst(user);
        RecyclerView rv = grid(launch());
        // Seven habits with a page size of 6 give 6 rows on page 1, and load-more adds the seventh
        // (6 + 1 = 7).
        waitFor("page 1", () -> rows(rv) == 6);
        assertEquals("习惯1 完成1天 ", texts(row(rv, 0)));
        // The habit punched today must carry the picture_color_black_70 SRC_ATOP filter on its
        // image, and an unpunched one the picture_color_black_00 filter.
        int dark = rv.getContext().getColor(R.color.picture_color_black_70);
        int clear = rv.getContext().getColor(R.color.picture_color_black_00);
        assertEquals(new PorterDuffColorFilter(dark, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row(rv, 0).findViewById(R.id.item_habit_img)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(clear, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row(rv, 1).findViewById(R.id.item_habit_img)).getColorFilter());

        SmartRefreshLayout srl = (SmartRefreshLayout) rv.getParent();
        srl.autoLoadMore();
        waitFor("page 2", () -> rows(rv) == 7);
        assertEquals("习惯7 完成0天 ", texts(row(rv, 6)));
        // Runs main-looper tasks delayed by up to 3 s before load-more is triggered again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        srl.autoLoadMore();
        // Page 3 holds nothing, so it is awaited by its request string instead of a row count, and
        // the count must stay at 7 afterwards.
        waitFor("page 3", () -> REQUESTS.contains("/habit/selectUserHabtis?userId=" + user + "&page=3&pagesize=6"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(7, rows(rv));

        // A refresh must first empty the list and then refill only page 1.
        assertNoRowsWhileRefreshing(rv);
        waitFor("page 1 again", () -> rows(rv) == 6);
    }

    @Test
    public void aTemplateHabitIsPostedWithItsPeriodDayContentAndSwitch() throws Exception {
        String user = newUser();
        MainActivity main = launch();
        main.findViewById(R.id.addhabit_img).performClick();
        AddHabitActivity add = next(main, AddHabitActivity.class);
        RecyclerView templates = add.findViewById(R.id.add_habit_rv);
        waitFor("templates", () -> rows(templates) == 12);
        assertEquals("早起 ", texts(row(templates, 0)));

        // The third template (index 2) posts text 喝水 and img/2.png. With rb_two and day 3 the
        // number becomes 每周3, and the unchecked switch gives isOpen=0.
        row(templates, 2).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Template popups hide the custom-name field. The custom path in the next test shows it.
        assertEquals(View.GONE, popup.findViewById(R.id.popup_custom_name_edt).getVisibility());
        popup.findViewById(R.id.rb_two).performClick();
        ((EditText) popup.findViewById(R.id.popup_day_edt)).setText("3");
        ((EditText) popup.findViewById(R.id.popup_come_edt)).setText("多喝水");
        ((Switch) popup.findViewById(R.id.ournal_swt)).setChecked(false);
        popup.findViewById(R.id.popup_button_true).performClick();
        waitForToast("添加成功");
        assertNoReplyThreadLoops();
        assertTrue(REQUESTS.contains("/habit/insertHabitRecord userId=" + user + "&text=喝水&url=" + BASE
                + "img/2.png&number=每周3&content=多喝水&isOpen=0"));

        // After fh closes the add screen, the list is refreshed explicitly before the new habit is
        // expected as its only row.
        add.findViewById(R.id.fh).performClick();
        RecyclerView rv = grid(main);
        ((SmartRefreshLayout) rv.getParent()).autoRefresh();
        waitFor("the new habit", () -> rows(rv) == 1);
        assertEquals("喝水 完成0天 ", texts(row(rv, 0)));
    }

    @Test
    public void aCustomHabitNeedsAName() {
        String user = newUser();
        MainActivity main = launch();
        main.findViewById(R.id.addhabit_img).performClick();
        AddHabitActivity add = next(main, AddHabitActivity.class);
        waitFor("templates", () -> rows(add.findViewById(R.id.add_habit_rv)) == 12);

        add.findViewById(R.id.add_custom_habit_rl).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.popup_custom_name_edt).getVisibility());
        // Confirming with the name empty shows a toast and leaves the popup open.
        popup.findViewById(R.id.popup_button_true).performClick();
        assertEquals("请填写习惯名字", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        ((EditText) popup.findViewById(R.id.popup_custom_name_edt)).setText("弹琴");
        popup.findViewById(R.id.popup_button_true).performClick();
        assertFalse(popup.isShowing());
        waitForToast("添加成功");
        // A custom habit posts img/12.png, the default period 每日, empty content and isOpen=1. The
        // user's insert requests are joined with newlines and must equal this single request,
        // which proves that the nameless attempt posted nothing.
        String posted = "/habit/insertHabitRecord userId=" + user + "&text=弹琴&url=" + BASE
                + "img/12.png&number=每日&content=&isOpen=1";
        assertEquals(posted, REQUESTS.stream().filter(r -> r.contains(user)).filter(r -> r.contains("insert"))
                .reduce((a, b) -> a + "\n" + b).get());
    }

    @Test
    public void aPunchShowsThePopupOrTheServersMessageAndCountsOnceADay() throws Exception {
        String user = newUser();
        // The two habits differ only in addHabit's third argument. With "1" a tap opens the popup,
        // and with "0" the tap shows the server's message as a toast.
        addHabit(user, "跑步", "1");
        addHabit(user, "读书", "0");
        MainActivity main = launch();
        RecyclerView rv = grid(main);
        waitFor("the list", () -> rows(rv) == 2);

        row(rv, 0).performClick();
        waitFor("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("跑步", text(popup, R.id.habit_popup_habitname).getText().toString());
        assertEquals("完成时间：" + new SimpleDateFormat("MM-dd").format(new Date()),
                text(popup, R.id.habit_popup_time).getText().toString());
        assertEquals("已累计完成1天", text(popup, R.id.habit_popup_day_tv).getText().toString());
        assertEquals("跑步加油", text(popup, R.id.habit_popup_come_tv).getText().toString());
        // details_rl closes the popup and moves the pager to item 1, which is the statistics tab
        // in LaunchTest's tab order.
        popup.findViewById(R.id.details_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());

        row(rv, 1).performClick();
        waitForToast("打卡成功");
        // A second punch on the same day gets the refusal message, and the habit's completionTimes
        // stays "1".
        row(rv, 1).performClick();
        waitForToast("今天已经打过卡了");
        assertEquals("1", call("selectUserHabtis?userId=" + user + "&page=1&pagesize=6", null)
                .getJSONArray("remap").getJSONObject(1).getString("completionTimes"));

        // a punch whose reply comes after the screen was rebuilt shows nothing on the old one
        held = new CountDownLatch(1);
        // sent marks the size of REQUESTS, so the wait ends as soon as this punch's request is
        // recorded, while its reply is still held until the countDown after recreate.
        int sent = REQUESTS.size();
        row(rv, 0).performClick();
        waitFor("the punch", () -> REQUESTS.size() > sent);
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        held.countDown();
        held = null;
        // The sleep and a final idle give the released reply time to reach the main looper. The
        // test passes if delivering it after the rebuild throws nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressFinishesTheHabitAfterConfirmAndReloadsTheList() throws Exception {
        String user = newUser();
        addHabit(user, "早睡", "1");
        addHabit(user, "冥想", "1");
        RecyclerView rv = grid(launch());
        waitFor("the list", () -> rows(rv) == 2);

        row(rv, 0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete_btn_false).performClick();
        assertFalse(confirm.isShowing());
        // Cancelling finishes nothing, so the finished list is still empty.
        assertEquals(0, call("selectHabtisFihish?userId=" + user, null).getJSONArray("list").length());

        // A third habit is added before the confirm. After the reload, 早睡 must be gone, and the
        // remaining rows must be 冥想 and then 喝水.
        addHabit(user, "喝水", "1");
        row(rv, 0).performLongClick();
        // Only requests sent after the confirm are searched, because the first load sent the same
        // reload string.
        int sent = REQUESTS.size();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn_true).performClick();
        String reload = "/habit/selectUserHabtis?userId=" + user + "&page=1&pagesize=6";
        waitFor("the reload", () -> REQUESTS.subList(sent, REQUESTS.size()).contains(reload));
        waitFor("the reloaded list", () -> rows(rv) == 2);
        assertEquals("喝水 完成0天 ", texts(row(rv, 1)));
        assertEquals("冥想 完成0天 ", texts(row(rv, 0)));
        assertEquals("早睡", call("selectHabtisFihish?userId=" + user, null)
                .getJSONArray("list").getJSONObject(0).getString("text"));
    }
}
