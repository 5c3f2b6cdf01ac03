/*
 * Extends ResultResponse with one long ecpOfficeID, which stays 0 until set.
 */
package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

public class GetAvailableOfficeForDoctocResponse extends ResultResponse {
    private long ecpOfficeID;

    public long getEcpOfficeID() {
        return ecpOfficeID;
    }

    public void setEcpOfficeID(long ecpOfficeID) {
        this.ecpOfficeID = ecpOfficeID;
    }
}
