package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getDataProviderAuthorizationUrl: the page where the user authorises a health
 * data provider.
 */
public class DataProviderAuthorizationUrlResponse extends ResultResponse {

    private String authorizationUrl;

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public void setAuthorizationUrl(String authorizationUrl) {
        this.authorizationUrl = authorizationUrl;
    }
}
