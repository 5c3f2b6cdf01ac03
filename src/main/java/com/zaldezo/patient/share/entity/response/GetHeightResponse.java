package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getHeight: the user's height in centimetres.
 */
public class GetHeightResponse extends ResultResponse {

    private double height;

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
