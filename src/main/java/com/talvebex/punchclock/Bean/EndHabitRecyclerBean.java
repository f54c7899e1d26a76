package com.talvebex.punchclock.Bean;

/**
 * One finished habit for EndHabitRecyclerAdapter: its picture uri and name.
 */
public class EndHabitRecyclerBean {
    String uri;
    String name;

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
}
