package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of the FAQ call: the address of the FAQ page.
 */
public class FAQResponse extends ResultResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
