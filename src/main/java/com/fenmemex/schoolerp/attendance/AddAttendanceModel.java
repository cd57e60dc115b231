package com.fenmemex.schoolerp.attendance;

import com.google.gson.annotations.SerializedName;

/**
 * One student of a class as the server lists them, plus the present, absent and leave flags that
 * FillAttendanceFragment marks. The flags are not in the JSON and start false.
 */
public class AddAttendanceModel {

    @SerializedName("Studentid")
    String studentid;
    @SerializedName("Studentrollno")
    String studentRollno;
    @SerializedName("Studentname")
    String studentname;
    @SerializedName("Studentsurname")
    String studentSurname;
    Boolean present = false;
    Boolean absent = false;
    Boolean leave = false;

    public String getStudentid() {
        return studentid;
    }

    public String getStudentRollno() {
        return studentRollno;
    }

    public String getStudentname() {
        return studentname;
    }

    public String getStudentSurname() {
        return studentSurname;
    }

    public Boolean getPresent() {
        return present;
    }

    public void setPresent(Boolean present) {
        this.present = present;
    }

    public Boolean getAbsent() {
        return absent;
    }

    public void setAbsent(Boolean absent) {
        this.absent = absent;
    }

    public Boolean getLeave() {
        return leave;
    }

    public void setLeave(Boolean leave) {
        this.leave = leave;
    }

}
