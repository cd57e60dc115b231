package com.fenmemex.schoolerp.models;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the course, class or division lists. A course row fills CourseId, a class row adds
 * ClassId, and a division row is known by its Name.
 */
public class CourseModel {

    @SerializedName("CourseId")
    String courseId;
    @SerializedName("ClassId")
    String classId;
    @SerializedName("Name")
    String name;

    public String getCourseId() {
        return courseId;
    }

    public String getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The spinner adapters show this text. */
    @Override
    public String toString() {
        return name;
    }
}
