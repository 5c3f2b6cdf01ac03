/*
 * Mutable pair of strings giving a short and a full text form of one date. The two-argument
 * constructor sets both, while the empty constructor leaves both null until the setters run.
 */
package com.zaldezo.patient.share.entity.models.physician;

public class AvailableDateItem {
    private String shortDate;
    private String fullDate;

    public AvailableDateItem(String shortDate, String fullDate) {
        this.shortDate = shortDate;
        this.fullDate = fullDate;
    }

    public AvailableDateItem() {
    }

    public String getShortDate() {
        return shortDate;
    }

    public void setShortDate(String shortDate) {
        this.shortDate = shortDate;
    }

    public String getFullDate() {
        return fullDate;
    }

    public void setFullDate(String fullDate) {
        this.fullDate = fullDate;
    }
}
