package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getSubscriptionTermAndConditions: the address of the terms page.
 */
public class GetTermAndConditionResponse extends ResultResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
