package com.fenmemex.schoolerp.gallery;

import com.google.gson.annotations.SerializedName;

/**
 * One gallery category, or one image of a category: the category id, its title and the image's
 * FilePath.
 */
public class GalleryModel {

    @SerializedName("GalleryMasterId")
    String galleryMasterId;
    @SerializedName("Title")
    String title;
    @SerializedName("FilePath")
    String filePath;

    public String getGalleryMasterId() {
        return galleryMasterId;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

}
