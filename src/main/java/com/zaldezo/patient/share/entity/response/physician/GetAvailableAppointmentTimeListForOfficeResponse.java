package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.List;

/**
 * Answer of jio/getAvailableAppointmentTimeListForOffice: for each day of the asked range whether
 * the office still has a free slot (status true) that day.
 */
public class GetAvailableAppointmentTimeListForOfficeResponse extends ResultResponse {

    private List<AvailableTime> availableTimes;
    private String timeZoneName;

    public List<AvailableTime> getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(List<AvailableTime> availableTimes) {
        this.availableTimes = availableTimes;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    /**
     * One day (date: epoch milliseconds of its start) and whether it has a free slot.
     */
    public static class AvailableTime {
        private long date;
        private boolean status;

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
