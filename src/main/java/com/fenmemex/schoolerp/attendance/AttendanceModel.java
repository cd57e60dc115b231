/*
 * Plain data holder for one attendance record, with every field stored as a String.
 */
package com.fenmemex.schoolerp.attendance;

public class AttendanceModel {

    /**
     * Parsed by DisplayAttendanceAdapter with the pattern yyyy-MM-dd.
     */
    String attendancedate;
    /**
     * Compared against "P", "A" and "L" when a calendar cell is painted.
     */
    String attendancestatus;
    /**
     * Like presents and absents, this count is a String, so any arithmetic needs parsing first.
     */
    String totaldays;
    String presents;
    String absents;

    public String getAttendancedate() {
        return attendancedate;
    }

    public void setAttendancedate(String attendancedate) {
        this.attendancedate = attendancedate;
    }

    public String getAttendancestatus() {
        return attendancestatus;
    }

    public void setAttendancestatus(String attendancestatus) {
        this.attendancestatus = attendancestatus;
    }

    public String getTotaldays() {
        return totaldays;
    }

    public void setTotaldays(String totaldays) {
        this.totaldays = totaldays;
    }

    public String getPresents() {
        return presents;
    }

    public void setPresents(String presents) {
        this.presents = presents;
    }

    public String getAbsents() {
        return absents;
    }

    public void setAbsents(String absents) {
        this.absents = absents;
    }

}
