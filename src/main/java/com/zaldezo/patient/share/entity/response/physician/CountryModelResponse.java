package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

/**
 * Answer of jio/getCountryList: the countries the service runs in; the first one is the default
 * region.
 */
public class CountryModelResponse extends ResultResponse {

    private ArrayList<Country> countryList;

    public ArrayList<Country> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<Country> countryList) {
        this.countryList = countryList;
    }

    /**
     * A country: its id, name and ISO code (e.g. "VN").
     */
    public static class Country {
        private long countryID;
        private String name;
        private String countryCode;

        public long getCountryID() {
            return countryID;
        }

        public void setCountryID(long countryID) {
            this.countryID = countryID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }
    }
}
