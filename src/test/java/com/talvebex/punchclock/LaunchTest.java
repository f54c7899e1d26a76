/*
 * Robolectric tests of the consent dialog on SpAdActivity, the stored ids, and MainActivity's tab
 * bar. Agreeing must store "123456" under aduuid in SPUtils and, after the splash delay, lead
 * through SpActivity to MainActivity. Declining must finish the launcher without starting anything
 * and leave the marker empty, so that the dialog is shown again.
 */
package com.talvebex.punchclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvebex.punchclock.Activity.MainActivity;
import com.talvebex.punchclock.Activity.SpActivity;
import com.talvebex.punchclock.Units.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Consent on first launch, the user's id, the four tabs. */
public class LaunchTest extends AppTestBase {

    /**
     * The default "" makes a missing marker read as an empty string.
     */
    private static String aduuid() {
        return SPUtils.get(RuntimeEnvironment.getApplication(), "aduuid", "").toString();
    }

    private static Dialog consent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.ys)).getText().toString().contains("隐私政策"));
        return dialog;
    }

    @Test
    public void agreeingStoresTheMarkerAndOpensTheAppAfterTheSplash() {
        SpAdActivity launcher = Robolectric.buildActivity(SpAdActivity.class).setup().get();
        Dialog dialog = consent();
        dialog.findViewById(R.id.true_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("123456", aduuid());
        assertNull("the splash waits 3 s", shadowOf(launcher).peekNextStartedActivity());
        waitFor("the splash", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        // The launcher starts SpActivity, which starts MainActivity, so next follows that chain
        // twice.
        MainActivity main = next(next(launcher, SpActivity.class), MainActivity.class);
        assertTrue(launcher.isFinishing());
        // There are four pages, matching the four tabs used in the last test.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgainNextLaunch() {
        SpAdActivity launcher = Robolectric.buildActivity(SpAdActivity.class).setup().get();
        consent().findViewById(R.id.false_no).performClick();
        assertTrue(launcher.isFinishing());
        assertEquals("", aduuid());
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling, no activity was started.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // A new launcher with no stored marker must show the consent again.
        Robolectric.buildActivity(SpAdActivity.class).setup();
        consent();
    }

    @Test
    public void aLaterLaunchSkipsTheDialogAndKeepsTheUsersId() {
        launch();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        String id = uuid();
        // 36 characters is the length of a UUID's canonical text form.
        assertEquals(36, id.length());

        launch();
        assertEquals(id, uuid());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aTapOrASwipeHighlightsExactlyThatTab() {
        MainActivity main = launch();
        ViewPager vp = main.findViewById(R.id.vp);
        int[] tabs = {R.id.habit, R.id.statistics, R.id.clock, R.id.my};
        int[] labels = {R.id.habit_tv, R.id.statistics_tv, R.id.clock_tv, R.id.my_tv};
        int on = main.getColor(R.color.tv_true);
        // The two colours must differ, or else the highlight check below would pass for every tab.
        assertNotEquals(on, main.getColor(R.color.tv_false));
        // The first pass clicks the tabs, and the second sets the pager directly as a swipe would.
        // Counting 3 down to 0 makes every step change the page, including the first step of the
        // second pass, which starts from page 0.
        for (int swipe = 0; swipe < 2; swipe++) {
            for (int i = 3; i >= 0; i--) {
                if (swipe == 0) {
                    main.findViewById(tabs[i]).performClick();
                } else {
                    vp.setCurrentItem(i);
                }
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(i, vp.getCurrentItem());
                // Only the label of the current page may have the tv_true colour.
                for (int j = 0; j < 4; j++) {
                    assertEquals("tab " + j + " with page " + i, i == j,
                            ((TextView) main.findViewById(labels[j])).getCurrentTextColor() == on);
                }
            }
        }
    }
}
