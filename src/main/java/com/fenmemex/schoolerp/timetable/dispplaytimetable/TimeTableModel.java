package com.fenmemex.schoolerp.timetable.dispplaytimetable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One lecture of a day: its number, subject and faculty name. Serializable so a day's list can go
 * into TabFragment's arguments.
 */
public class TimeTableModel implements Serializable {

    @SerializedName("Lecture")
    String lecture;
    @SerializedName("Facultyname")
    String facultyname;
    @SerializedName("Subject")
    String subject;

    public String getLecture() {
        return lecture;
    }

    public String getFacultyname() {
        return facultyname;
    }

    public String getSubject() {
        return subject;
    }

}
