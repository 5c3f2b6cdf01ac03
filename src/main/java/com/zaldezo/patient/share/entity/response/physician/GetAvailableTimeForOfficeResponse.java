/*
 * Extends ResultResponse with a list of availability time Strings, the time zone name they belong
 * to and a long userID. Nothing here parses the times or applies the zone.
 */
package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

public class GetAvailableTimeForOfficeResponse extends ResultResponse {
    /**
     * Null until set; the stored reference is returned as is, with no copy.
     */
    private ArrayList<String> availabilityTimes;
    private String            timeZoneName;
    private long              userID;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public ArrayList<String> getAvailabilityTimes() {
        return availabilityTimes;
    }

    public void setAvailabilityTimes(ArrayList<String> availabilityTimes) {
        this.availabilityTimes = availabilityTimes;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }
}
