/*
 * Holds the photos attached to one logged meal. The outer type holds the list. Each nested Photo
 * carries a photo id with a full image URL and a thumbnail URL, as plain fields with getters and
 * setters.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.zaldezo.base.entity.response.ResultResponse;
import java.util.List;

/**
 * The photos of a logged meal.
 */
public class DataFoodLogPhotoResponse extends ResultResponse {

    /**
     * Null until set, with no empty-list default, so callers check it before iterating.
     */
    private List<Photo> photos;

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * One meal photo.
     */
    public static class Photo {
        private long photoID;
        private String imageUrl;
        /**
         * The thumbnail URL is separate from imageUrl, and either can be null when not set.
         */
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
}
