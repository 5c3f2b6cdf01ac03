/*
 * Carries the list of dependent user profiles; the field has no initializer, so an omitted list
 * reads null, and the getter returns the stored list uncopied.
 */
package com.zaldezo.patient.share.entity.response.dependent;

import com.zaldezo.patient.mvvm.model.user.UserProfile;

import java.util.ArrayList;

public class GetDependentUserListResponse {
    private ArrayList<UserProfile> dependentUserList;

    public ArrayList<UserProfile> getDependentUserList() {
        return dependentUserList;
    }

    public void setDependentUserList(ArrayList<UserProfile> dependentUser) {
        this.dependentUserList = dependentUser;
    }
}
