/*
 * Models a server result that carries a list of ClinicalNoteUserBadge entries, exposed through
 * getUsers and setUsers. The list is null when the data has none.
 */
package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNoteUserBadge;

import java.util.List;

public class GetClinicalNoteDependentResponse extends ResultResponse {
    private List<ClinicalNoteUserBadge> users;

    public List<ClinicalNoteUserBadge> getUsers() {
        return this.users;
    }

    public void setUsers(List<ClinicalNoteUserBadge> users) {
        this.users = users;
    }
}
