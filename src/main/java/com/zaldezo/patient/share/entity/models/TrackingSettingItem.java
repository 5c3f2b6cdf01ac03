/*
 * Backs one toggleable setting row. The image int, title, description and checked state are set at
 * construction, and a tracking ID and icon list are filled later through setters.
 */
package com.zaldezo.patient.share.entity.models;

import java.util.ArrayList;

public class TrackingSettingItem {
    private String title, description;
    private boolean isChecked;
    /**
     * The constructor sets neither trackingID nor arrIcons, so trackingID starts at 0 and arrIcons
     * at null.
     */
    private int mImage,trackingID;


    private ArrayList<Integer> arrIcons;

    public TrackingSettingItem(int mImage, String title, String description, boolean isChecked) {
        this.mImage = mImage;
        this.title = title;
        this.description = description;
        this.isChecked = isChecked;
    }

    public int getmImage() {
        return mImage;
    }

    /**
     * setImage and setmImage both write mImage, so either one changes the value that getmImage
     * returns.
     */
    public void setImage(int mImage) {
        this.mImage = mImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setmImage(int mImage) {
        this.mImage = mImage;
    }

    public int getTrackingID() {
        return trackingID;
    }

    public void setTrackingID(int trackingID) {
        this.trackingID = trackingID;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it also changes this
     * item.
     */
    public ArrayList<Integer> getArrIcons() {
        return arrIcons;
    }

    public void setArrIcons(ArrayList<Integer> arrIcons) {
        this.arrIcons = arrIcons;
    }
}
