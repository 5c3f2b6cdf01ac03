/*
 * Pairs the systolic statistics with the diastolic statistics for the asked days in one answer.
 * Each side is a nested object reached through its own getter and setter.
 */
package com.zaldezo.patient.share.entity.response.bp;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.response.Systolic;
import com.zaldezo.patient.share.entity.response.Diastolic;

/**
 * Answer of the blood pressure insight: systolic and diastolic statistics of the asked days.
 */
public class PressureActivityResponse extends ResultResponse {

    /**
     * Either object stays null if the answer leaves it out, so readers check each one before
     * reading its values.
     */
    private Systolic systolic;
    private Diastolic diastolic;

    public Systolic getSystolic() {
        return systolic;
    }

    public void setSystolic(Systolic systolic) {
        this.systolic = systolic;
    }

    public Diastolic getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(Diastolic diastolic) {
        this.diastolic = diastolic;
    }
}
