/*
 * Extends ResultResponse with a list of available times as Strings, the name of their time zone, a
 * user ID and a block length in minutes. It has the same fields as
 * GetAvailableTimeForOfficeResponse plus timeBlockMinutes. The times are not parsed here, so
 * callers pair them with timeZoneName themselves.
 */
package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

public class GetAvailableAppointmentTimeResponse extends ResultResponse {
    /**
     * Entries are raw Strings; their format and ordering come from whatever filled the list.
     */
    private ArrayList<String> availabilityTimes;
    private String            timeZoneName;
    private long              userID;
    /**
     * Stays 0 when unset, so code that divides or steps by it must handle zero.
     */
    private int               timeBlockMinutes;

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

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

    public int getTimeBlockMinutes() {
        return timeBlockMinutes;
    }

    public void setTimeBlockMinutes(int timeBlockMinutes) {
        this.timeBlockMinutes = timeBlockMinutes;
    }
}
