package com.talvebex.punchclock.Bean;

/**
 * One open habit in the habit grid. second is the completion count, status "1" when punched
 * today, isOpen "1" when a punch shows the popup.
 */
public class HabitRecyclerBean {
    String habitid;
    String url;
    String name;
    String second;
    String status;
    String isOpen;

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

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
