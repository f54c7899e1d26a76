/*
 * Holds one row of the statistics list. StatisticsFragment fills it from one entry of the server's
 * reply and reads the id and name back when the row is tapped.
 */
package com.talvebex.punchclock.Bean;

/**
 * One habit in the statistics tab: its id, picture uri, name and completion count.
 */
public class StatisticsRecyclerBean {
    String habitid;
    String uri;
    String name;
    /**
     * Kept as the text the server sent, so no number parsing happens here.
     */
    String completionTimes;

    public String getHabitid() {
        return habitid;
    }

    public void setHabitid(String habitid) {
        this.habitid = habitid;
    }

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

    public String getCompletionTimes() {
        return completionTimes;
    }

    public void setCompletionTimes(String completionTimes) {
        this.completionTimes = completionTimes;
    }
}
