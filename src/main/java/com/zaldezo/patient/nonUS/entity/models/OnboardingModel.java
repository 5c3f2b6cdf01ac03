/*
 * Holds the data for one onboarding page, and it can be filled either through the three-argument
 * constructor or through the no-argument constructor followed by the setters.
 */
package com.zaldezo.patient.nonUS.entity.models;

/**
 * One page of the video onboarding: title, description and the drawable shown.
 */
public class OnboardingModel {

    private String title;
    private String description;
    /**
     * A drawable resource id; 0 means that none was set.
     */
    private int imageId;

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

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    /**
     * Leaves the title and description null and imageId at 0 until the setters run.
     */
    public OnboardingModel() {
    }

    public OnboardingModel(String title, String description, int imageId) {
        this.title = title;
        this.description = description;
        this.imageId = imageId;
    }
}
