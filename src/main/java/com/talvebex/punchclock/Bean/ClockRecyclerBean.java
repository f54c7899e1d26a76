package com.talvebex.punchclock.Bean;

/**
 * One habit in the timer's habit popup: its id, picture url and name.
 */
public class ClockRecyclerBean {
    String habitid;
    String url;
    String name;

    public String getHabitid() {
        return habitid;
    }

    public void setHabitid(String habitid) {
        this.habitid = habitid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
