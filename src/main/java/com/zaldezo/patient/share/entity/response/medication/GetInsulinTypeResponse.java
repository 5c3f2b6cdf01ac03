/*
 * Wraps a list of InsulinType models and a ResultResponse as two separate fields instead of
 * extending ResultResponse, so callers read the status through getResult().
 */
package com.zaldezo.patient.share.entity.response.medication;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.medication.InsulinType;

import java.util.List;

public class GetInsulinTypeResponse {


    @Expose
    private List<InsulinType> insulinTypes;
    /**
     * Null until set, so callers must handle a missing result object.
     */
    @Expose
    private ResultResponse result;


    public List<InsulinType> getInsulinTypes() {
        return insulinTypes;
    }

    public void setInsulinTypes(List<InsulinType> insulinTypes) {
        this.insulinTypes = insulinTypes;
    }

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }
}
