/*
 * Plain holder for a followed user's id, first and last name and avatar URL, with getters and
 * setters and no checks. Name fields may be null when unset.
 */
package com.zaldezo.patient.share.entity.models;

/**
 * A follow relation of the halo (family sharing): the followed user and how they are shown.
 */
public class Follow {

    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long userID;
    private String firstName;
    private String lastName;
    private String imageURL;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
