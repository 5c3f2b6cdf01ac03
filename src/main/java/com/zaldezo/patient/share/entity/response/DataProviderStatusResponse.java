/*
 * Extends ResultResponse with one exposed integer flag, which stays 0 when the response omits it.
 */
package com.zaldezo.patient.share.entity.response;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;

public class DataProviderStatusResponse extends ResultResponse{

    @Expose
    private int dataProviderFlag;

    public int getDataProviderFlag() {
        return dataProviderFlag;
    }

    public void setDataProviderFlag(int dataProviderFlag) {
        this.dataProviderFlag = dataProviderFlag;
    }
}
