/*
 * Mutable list item holding a resource ID, a title, a description and a counter, all set at
 * construction and changeable through setters.
 */
package com.zaldezo.patient.share.entity.models.physician;

public class ItemPhysician {

    private int mCounter;
    private int mResourceID;

    private String mTitle;
    private String mDescription;

    /**
     * Arguments run resource ID, title, description, counter, which differs from the field order.
     * The two int parameters come first and last, so swapping them by mistake still compiles.
     */
    public ItemPhysician(int mResourceID, String mTitle, String mDescription, int mCounter) {

        this.mResourceID = mResourceID;
        this.mTitle = mTitle;
        this.mDescription = mDescription;
        this.mCounter = mCounter;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }



    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public int getResourceID() {
        return mResourceID;
    }

    public void setResourceID(int mResourceID) {
        this.mResourceID = mResourceID;
    }

    public int getCounter() {
        return mCounter;
    }

    public void setCounter(int counter) {
        mCounter = counter;
    }
}
