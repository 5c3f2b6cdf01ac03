package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.DataResponse;

import java.util.List;

/**
 * The user's recently used booking locations, newest first, in "data".
 */
public class LocationRecentListResponse extends DataResponse<List<LocationRecentListResponse.LocaionResponse>> {

    /**
     * One recent location: the address text (street, then city after the first comma), its
     * coordinates and the entry note the user left.
     */
    public static class LocaionResponse {
        private long locationID;
        private String locationName;
        private double latitude;
        private double longitude;
        private String note;

        public long getLocationID() {
            return locationID;
        }

        public void setLocationID(long locationID) {
            this.locationID = locationID;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
