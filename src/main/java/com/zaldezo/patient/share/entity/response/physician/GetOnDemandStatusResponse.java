/*
 * Extends ResultResponse with one boolean field named status, which the accessors expose under the
 * name onDemand.
 */
package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

public class GetOnDemandStatusResponse extends ResultResponse {
    private boolean status;

    public boolean isOnDemand() {
        return status;
    }

    public void setOnDemand(boolean status) {
        this.status = status;
    }
}
