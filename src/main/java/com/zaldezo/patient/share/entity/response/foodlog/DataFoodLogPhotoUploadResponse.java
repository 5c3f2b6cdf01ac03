/*
 * Holds the answer to uploading a meal photo: the new photo's id and its full and thumbnail URLs.
 * These are the same three values a Photo in DataFoodLogPhotoResponse carries.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/addMealPhoto: where the photo was stored.
 */
public class DataFoodLogPhotoUploadResponse extends ResultResponse {

    /**
     * 0 until set. This is also the value when the answer carries no id.
     */
    private long photoID;
    private String imageUrl;
    private String thumbUrl;

    public long getPhotoID() {
        return photoID;
    }

    public void setPhotoID(long photoID) {
        this.photoID = photoID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
