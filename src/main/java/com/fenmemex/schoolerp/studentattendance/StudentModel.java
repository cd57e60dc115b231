/*
 * Holds one student as Gson fills it from a reply, by the JSON keys in the annotations. Its
 * toString() supplies the text that StudentAdapter's spinner rows show.
 */
package com.fenmemex.schoolerp.studentattendance;

import com.google.gson.annotations.SerializedName;

/**
 * One student of a class, as listed in the student spinner by surname and name.
 */
public class StudentModel {

    /**
     * Keys must match the reply exactly; a key that is absent leaves its field null.
     */
    @SerializedName("Studentid")
    String studentid;
    @SerializedName("Studentsurname")
    String studentsurname;
    @SerializedName("Studentname")
    String studentname;
    @SerializedName("Studentrollno")
    String studentrollno;

    public String getStudentid() {
        return studentid;
    }

    public String getStudentsurname() {
        return studentsurname;
    }

    public void setStudentsurname(String studentsurname) {
        this.studentsurname = studentsurname;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getStudentrollno() {
        return studentrollno;
    }

    /** StudentAdapter shows this text. */
    @Override
    public String toString() {
        // String concatenation prints a null part as the text null, so a missing first name shows
        // the surname followed by " null".
        return studentsurname + " " + studentname;
    }
}
