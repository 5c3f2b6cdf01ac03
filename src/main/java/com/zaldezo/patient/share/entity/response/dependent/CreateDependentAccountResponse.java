/*
 * Carries the new dependent account id as a primitive long, so an omitted value reads as 0.
 */
package com.zaldezo.patient.share.entity.response.dependent;

public class CreateDependentAccountResponse {

    private long dependentUserID;

    public long getDependentUserID() {
        return dependentUserID;
    }

    public void setDependentUserID(long dependentUserID) {
        this.dependentUserID = dependentUserID;
    }
}
