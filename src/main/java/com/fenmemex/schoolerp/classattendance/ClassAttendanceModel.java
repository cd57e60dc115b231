package com.fenmemex.schoolerp.classattendance;

import com.google.gson.annotations.SerializedName;

/**
 * One student's mark on the chosen date: roll number, "Surname Name" and the status "P", "A" or
 * "L".
 */
public class ClassAttendanceModel {

    @SerializedName("StudentStatus")
    String studentStatus;
    @SerializedName("StudentRollno")
    String studentRollno;
    @SerializedName("StudentName")
    String studentName;

    public String getStudentStatus() {
        return studentStatus;
    }

    public String getStudentRollno() {
        return studentRollno;
    }

    public String getStudentName() {
        return studentName;
    }

}
