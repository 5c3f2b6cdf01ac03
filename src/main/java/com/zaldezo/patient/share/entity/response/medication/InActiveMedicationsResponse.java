/*
 * Pairs a ResultResponse with a single ActiveMedication object stored as inActiveMedication. It
 * differs from InactiveMedicationResponse, which holds a list of InactiveMedication items.
 */
package com.zaldezo.patient.share.entity.response.medication;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.medication.ActiveMedication;

public class InActiveMedicationsResponse {
    @Expose
    private ResultResponse result;
    /**
     * Typed as ActiveMedication even though it holds the inactive entry, so callers work with the
     * ActiveMedication API.
     */
    @Expose
    private ActiveMedication inActiveMedication;

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }

    public ActiveMedication getInActiveMedication() {
        return inActiveMedication;
    }

    public void setInActiveMedication(ActiveMedication inActiveMedication) {
        this.inActiveMedication = inActiveMedication;
    }
}
