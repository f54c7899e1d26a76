/*
 * Holds one entry for AddHabitRecyclerAdapter: an image location string and a name. Both stay null
 * until set.
 */
package com.talvebex.punchclock.Bean;

public class AddHabitRectclerBean {
    String uriImg;
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUriImg() {
        return uriImg;
    }

    public void setUriImg(String uriImg) {
        this.uriImg = uriImg;
    }
}
