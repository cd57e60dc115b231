package com.fenmemex.schoolerp.material;

import com.google.gson.annotations.SerializedName;

/**
 * One study material: title, description, remark, the day it was added and its file's FilePath.
 */
public class MaterialModel {

    @SerializedName("Title")
    String title;
    @SerializedName("Description")
    String description;
    @SerializedName("Remark")
    String remark;
    @SerializedName("Date")
    String date;
    @SerializedName("FilePath")
    String filePath;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public String getDate() {
        return date;
    }

    public String getFilePath() {
        return filePath;
    }

}
