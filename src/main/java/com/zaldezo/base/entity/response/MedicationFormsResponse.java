package com.zaldezo.base.entity.response;

import com.zaldezo.base.entity.model.MedicationData;

import java.util.HashMap;
import java.util.List;

/**
 * Answer of jio/getMedicationFormTable: the form tables keyed by table name, the shape
 * JioGlobalVariables.setMedicationFormTable keeps.
 */
public class MedicationFormsResponse extends ResultResponse {
    private HashMap<String, List<MedicationData>> medicationFormTables;

    public HashMap<String, List<MedicationData>> getMedicationFormTables() {
        return medicationFormTables;
    }

    public void setMedicationFormTables(HashMap<String, List<MedicationData>> medicationFormTables) {
        this.medicationFormTables = medicationFormTables;
    }
}
