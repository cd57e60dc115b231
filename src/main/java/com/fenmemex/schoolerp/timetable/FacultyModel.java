package com.fenmemex.schoolerp.timetable;

import com.google.gson.annotations.SerializedName;

/**
 * One faculty member: the id sent with a timetable entry and the first and last name shown in the
 * faculty spinner.
 */
public class FacultyModel {

    @SerializedName("Facultyid")
    String facultyid;
    @SerializedName("Facultyfirstname")
    String facultyfirstname;
    @SerializedName("Facultylastname")
    String facultylastname;

    public String getFacultyid() {
        return facultyid;
    }

    public void setFacultyfirstname(String facultyfirstname) {
        this.facultyfirstname = facultyfirstname;
    }

    public void setFacultylastname(String facultylastname) {
        this.facultylastname = facultylastname;
    }

    /** FacultiesAdapter shows this text. */
    @Override
    public String toString() {
        return facultyfirstname + " " + facultylastname;
    }
}
