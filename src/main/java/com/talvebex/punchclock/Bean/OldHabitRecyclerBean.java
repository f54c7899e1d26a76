package com.talvebex.punchclock.Bean;

/**
 * One row of the durations list: picture uri, name and the timed minutes as text.
 */
public class OldHabitRecyclerBean {
    String uri;
    String name;
    String time;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
