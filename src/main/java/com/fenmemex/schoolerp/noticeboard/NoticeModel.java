package com.fenmemex.schoolerp.noticeboard;

import com.google.gson.annotations.SerializedName;

/**
 * One notice: title, description, display date, the last day it is visible (Todate) and the
 * attachment's FilePath, "" when there is none.
 */
public class NoticeModel {

    @SerializedName("Title")
    String title;
    @SerializedName("Description")
    String description;
    @SerializedName("Date")
    String date;
    @SerializedName("Todate")
    String todate;
    @SerializedName("FilePath")
    String filePath;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getTodate() {
        return todate;
    }

    public String getFilePath() {
        return filePath;
    }

}
