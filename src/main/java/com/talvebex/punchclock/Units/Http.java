package com.talvebex.punchclock.Units;

/**
 * Base URL of the habit server, ending with "/". It is a setting: the system property
 * "habit.url", pointing at this machine unless set otherwise.
 */
public class Http {
    public static final String habit = System.getProperty("habit.url", "http://127.0.0.1:8080/habit/");
}
