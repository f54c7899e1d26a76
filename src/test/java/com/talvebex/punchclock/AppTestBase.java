package com.talvebex.punchclock;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.talvebex.punchclock.Activity.MainActivity;
import com.talvebex.punchclock.Units.SPUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import habitserver.HabitServer;

/**
 * Starts the habit server replacement once on a free port of this machine and points the app at
 * it through "habit.url"; helps tests follow the app from its launcher and wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String BASE;
    /** Every request the server was sent: its path and query, or for a POST its decoded form. */
    protected static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    /** While set, the server holds every reply until it is counted down. */
    protected static volatile CountDownLatch held;

    static {
        try {
            HttpContext context = HabitServer.start(0);
            context.getFilters().add(new Filter() {
                @Override
                public void doFilter(HttpExchange ex, Chain chain) throws IOException {
                    String seen = ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery();
                    if ("POST".equals(ex.getRequestMethod())) {
                        byte[] body = ex.getRequestBody().readAllBytes();
                        seen = ex.getRequestURI().getPath() + " " + URLDecoder.decode(new String(body, UTF_8), UTF_8);
                        ex.setStreams(new ByteArrayInputStream(body), null);
                    }
                    REQUESTS.add(seen);
                    CountDownLatch gate = held;
                    try {
                        if (gate != null) {
                            gate.await();
                        }
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    chain.doFilter(ex);
                }

                @Override
                public String description() {
                    return "records requests";
                }
            });
            BASE = "http://127.0.0.1:" + context.getServer().getAddress().getPort() + "/habit/";
            System.setProperty("habit.url", BASE);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Sends a request to the habit server as the app would, and returns the reply's "data". */
    protected static JSONObject call(String pathAndQuery, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + pathAndQuery).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8)).getJSONObject("data");
        }
    }

    /** Adds a habit for the user straight on the server and returns its id. */
    protected static String addHabit(String user, String text, String isOpen) throws Exception {
        call("insertHabitRecord", "userId=" + user + "&text=" + URLEncoder.encode(text, UTF_8)
                + "&url=" + BASE + "img/3.png&number=&content=" + URLEncoder.encode(text + "加油", UTF_8) + "&isOpen=" + isOpen);
        JSONArray open = call("selectUserHabtis?userId=" + user + "&page=1&pagesize=100", null).getJSONArray("remap");
        return open.getJSONObject(open.length() - 1).getString("id");
    }

    /** Adds seven habits 习惯1..习惯7, punches the first today and returns its id. */
    protected static String addSevenHabitsPunchingTheFirst(String user) throws Exception {
        String first = addHabit(user, "习惯1", "1");
        for (int i = 2; i <= 7; i++) {
            addHabit(user, "习惯" + i, "1");
        }
        call("punchTheClockDo?id=" + first, null);
        return first;
    }

    /** A returning user whose id is already stored, as SpActivity stores it. */
    protected static String newUser() {
        String user = UUID.randomUUID().toString();
        SPUtils.put(RuntimeEnvironment.getApplication(), "uuid", user);
        return user;
    }

    protected static String uuid() {
        return SPUtils.get(RuntimeEnvironment.getApplication(), "uuid", "").toString();
    }

    /** Runs the main looper, moving its clock on, until the condition holds (20 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A returning user (consent given before) starts the app from its launcher. */
    protected static MainActivity launch() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "aduuid", "123456");
        SpAdActivity launcher = Robolectric.buildActivity(SpAdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next(next(launcher, com.talvebex.punchclock.Activity.SpActivity.class), MainActivity.class);
    }

    /** Fails when a reply's callback left its OkHttp thread running a Looper. */
    protected static void assertNoReplyThreadLoops() throws InterruptedException {
        Thread.sleep(200);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            String frames = Arrays.toString(stack);
            assertFalse("a reply thread still runs a Looper",
                    frames.contains("android.os.Looper.loop") && frames.contains("okhttp3."));
        }
    }

    /**
     * Pulls to refresh; while the server holds page 1's reply, no old row is left on screen, where
     * a tap or a scroll would reach into the emptied list.
     */
    protected static void assertNoRowsWhileRefreshing(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // a load-more footer closes
        int sent = REQUESTS.size();
        held = new CountDownLatch(1);
        try {
            ((SmartRefreshLayout) rv.getParent()).autoRefresh();
            waitFor("the refresh", () -> REQUESTS.size() > sent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(0, rv.getChildCount());
        } finally {
            held.countDown();
            held = null;
        }
    }

    protected static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** A list row's view, laid out so that it exists. */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
