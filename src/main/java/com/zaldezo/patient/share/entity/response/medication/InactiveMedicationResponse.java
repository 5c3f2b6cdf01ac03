/*
 * Holds a list of InactiveMedication models together with a separate ResultResponse. Both fields
 * are @Expose, so a Gson instance limited to annotated fields keeps them.
 */
package com.zaldezo.patient.share.entity.response.medication;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.medication.InactiveMedication;

import java.util.List;

public class InactiveMedicationResponse {
    @Expose
    private List<InactiveMedication> inactiveMedications;
    /**
     * Stored as a field rather than inherited, unlike the ResultResponse subclasses in this
     * package tree.
     */
    @Expose
    private ResultResponse result;

    public List<InactiveMedication> getInactiveMedications() {
        return inactiveMedications;
    }

    public void setInactiveMedications(List<InactiveMedication> inactiveMedications) {
        this.inactiveMedications = inactiveMedications;
    }

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }
}
