/*
 * Robolectric tests of the My tab rows, the SetActivity rows, the feedback screen, and the policy
 * and agreement screens. opened takes the next intent started by an activity and returns its
 * target class, or null when nothing was started, so each click can be matched to exactly one
 * screen. Every screen except the My tab is built directly with Robolectric.buildActivity.
 */
package com.talvebex.punchclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talvebex.punchclock.Activity.EndHabitActivity;
import com.talvebex.punchclock.Activity.MainActivity;
import com.talvebex.punchclock.Activity.OldActivity;
import com.talvebex.punchclock.Activity.SetActivity;
import com.talvebex.punchclock.Activity.yhxy;
import com.talvebex.punchclock.Activity.yjfk;
import com.talvebex.punchclock.Activity.yszc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The My tab and its screens: feedback, privacy policy, user agreement, settings. */
public class ScreensTest extends AppTestBase {

    private static Class<?> opened(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what was
        // started since the previous call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    @Test
    public void theMyTabRowsOpenTheirScreens() {
        MainActivity main = launch();
        main.findViewById(R.id.my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows and screens are paired by index.
        int[] rows = {R.id.yjfk, R.id.yszc, R.id.yhxy, R.id.old_habit, R.id.end_habit};
        Class<?>[] screens = {yjfk.class, yszc.class, yhxy.class, OldActivity.class, EndHabitActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i], opened(main));
        }
    }

    @Test
    public void theSettingsRowsOpenTheirScreensAndBackCloses() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        int[] rows = {R.id.yjfk, R.id.yszc, R.id.yhxy};
        Class<?>[] screens = {yjfk.class, yszc.class, yhxy.class};
        for (int i = 0; i < rows.length; i++) {
            set.findViewById(rows[i]).performClick();
            assertEquals(screens[i], opened(set));
        }
        set.findViewById(R.id.set_fh).performClick();
        assertTrue(set.isFinishing());
    }

    @Test
    public void feedbackNeedsTextThenThanksAndCloses() {
        yjfk feedback = Robolectric.buildActivity(yjfk.class).setup().get();
        // An empty submit only shows a toast and leaves the screen open.
        feedback.findViewById(R.id.yjfk_tj).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.yjfk_edt)).setText("很好用");
        feedback.findViewById(R.id.yjfk_tj).performClick();
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void thePolicyAndTheAgreementShowTheirTextAndBackCloses() {
        yszc policy = Robolectric.buildActivity(yszc.class).setup().get();
        // Each screen must load its own text, identified by its title at the start.
        assertTrue(((TextView) policy.findViewById(R.id.yszc_nr)).getText().toString().startsWith("《隐私政策》"));
        policy.findViewById(R.id.yszc_fh).performClick();
        assertTrue(policy.isFinishing());

        yhxy agreement = Robolectric.buildActivity(yhxy.class).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.yhxy_nr)).getText().toString().startsWith("《用户协议》"));
        agreement.findViewById(R.id.yhxy_fh).performClick();
        assertTrue(agreement.isFinishing());
    }
}
