/*
 * Extends ResultResponse with a NotificationBadges payload in the field data, which is null until
 * set.
 */
package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;

public class GetBadgeResponse extends ResultResponse{

    private NotificationBadges data;

    public NotificationBadges getData() {
        return data;
    }

    public void setData(NotificationBadges data) {
        this.data = data;
    }
}
