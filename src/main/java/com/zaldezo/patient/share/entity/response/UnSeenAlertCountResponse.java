/*
 * Extends ResultResponse with one exposed count of unseen alerts, which stays 0 when the response
 * omits it.
 */
package com.zaldezo.patient.share.entity.response;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;

public class UnSeenAlertCountResponse extends ResultResponse {
    @Expose
    private int unseenAlertCount;

    public int getUnseenAlertCount() {
        return unseenAlertCount;
    }

    public void setUnseenAlertCount(int unseenAlertCount) {
        this.unseenAlertCount = unseenAlertCount;
    }
}
