package com.zaldezo.base.entity.response;

import com.zaldezo.base.entity.model.StrengthUnit;

import java.util.List;

/**
 * Answer of jio/getMedicationStrengthUnits.
 */
public class StrengthUnitsResponse extends ResultResponse {
    private List<StrengthUnit> strengthUnits;

    public List<StrengthUnit> getStrengthUnits() {
        return strengthUnits;
    }

    public void setStrengthUnits(List<StrengthUnit> strengthUnits) {
        this.strengthUnits = strengthUnits;
    }
}
