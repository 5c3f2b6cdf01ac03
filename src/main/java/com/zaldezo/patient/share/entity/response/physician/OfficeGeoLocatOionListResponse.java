/*
 * Extends ResultResponse with an ArrayList of office locations. Each entry holds a long officeID,
 * an orgName and latitude and longitude as doubles. The values are stored as given, with no range
 * checks on the coordinates.
 */
package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

public class OfficeGeoLocatOionListResponse extends ResultResponse {
    /**
     * Null until set; the getter returns the same list instance the setter received.
     */
    private ArrayList<OfficeGeoLocation> officeGeoLocationList;

    public ArrayList<OfficeGeoLocation> getOfficeGeoLocationList() {
        return officeGeoLocationList;
    }

    public void setOfficeGeoLocationList(ArrayList<OfficeGeoLocation> officeGeoLocationList) {
        this.officeGeoLocationList = officeGeoLocationList;
    }

    /**
     * Inner, non-static class, so constructing it in Java needs an enclosing instance, for example
     * response.new OfficeGeoLocation().
     */
    public class OfficeGeoLocation {
        private long   officeID;
        private String orgName;
        /**
         * Doubles stay 0.0 when unset, so an unset location reads as the coordinate pair 0.0, 0.0.
         */
        private double latitude;
        private double longitude;

        public long getOfficeID() {
            return officeID;
        }

        public void setOfficeID(long officeID) {
            this.officeID = officeID;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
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
    }
}
