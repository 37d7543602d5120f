/*
 * Holds one attendance record: the date with its check-in and check-out times, each kept as the
 * string the server sends. Nothing here parses or checks them, and Serializable lets a record be
 * passed whole.
 */
package com.elrivia.service.modal;

import java.io.Serializable;

/**
 * One day of the attendance history: the date and its check-in and check-out times.
 */
public class AttendanceBean implements Serializable {

    /**
     * Left exactly as received, and null when the reply leaves the time out.
     */
    private String check_in_time;
    private String check_out_time;
    /**
     * No date format is enforced, so anything that sorts or compares dates must parse this itself.
     */
    private String at_date;

    public String getCheck_in_time() {
        return check_in_time;
    }

    public void setCheck_in_time(String check_in_time) {
        this.check_in_time = check_in_time;
    }

    public String getCheck_out_time() {
        return check_out_time;
    }

    public void setCheck_out_time(String check_out_time) {
        this.check_out_time = check_out_time;
    }

    public String getAt_date() {
        return at_date;
    }

    public void setAt_date(String at_date) {
        this.at_date = at_date;
    }
}
