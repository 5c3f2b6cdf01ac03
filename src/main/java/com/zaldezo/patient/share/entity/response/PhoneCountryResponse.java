/*
 * Extends ResultResponse with an exposed list of PhoneCountry entries. The list starts empty, so a
 * fresh instance returns an empty list, but setPhoneCountryList replaces the reference outright
 * and can set it to null.
 */
package com.zaldezo.patient.share.entity.response;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.PhoneCountry;
import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * contain list of phone country
 */

public class PhoneCountryResponse extends ResultResponse {

    @Expose
    private List<PhoneCountry> phoneCountryList = new ArrayList<>();

    public List<PhoneCountry> getPhoneCountryList() {
        return phoneCountryList;
    }

    public void setPhoneCountryList(List<PhoneCountry> phoneCountryList) {
        this.phoneCountryList = phoneCountryList;
    }

}
