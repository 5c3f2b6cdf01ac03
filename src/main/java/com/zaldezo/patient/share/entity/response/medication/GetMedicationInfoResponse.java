/*
 * Pairs a ResultResponse with an ArrayList of MedicationInfor entries held under the name
 * formNames. Both fields are @Expose so that a Gson instance limited to exposed fields still
 * includes them.
 */
package com.zaldezo.patient.share.entity.response.medication;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.medication.MedicationInfor;

import java.util.ArrayList;

public class GetMedicationInfoResponse {

    @Expose
    private ResultResponse result;
    /**
     * Declared as ArrayList rather than List, so setters and getters require that concrete type.
     */
    @Expose
    private ArrayList<MedicationInfor> formNames;

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }

    public ArrayList<MedicationInfor> getFormNames() {
        return formNames;
    }

    /**
     * The parameter is named medFormNames but it is stored in formNames, so any field-based
     * mapping uses formNames.
     */
    public void setFormNames(ArrayList<MedicationInfor> medFormNames) {
        this.formNames = medFormNames;
    }
}
