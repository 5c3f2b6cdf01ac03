package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/hasAnyNurses: whether a nurse is on duty to take a chat.
 */
public class HasAnyNursesResponse extends ResultResponse {

    private boolean hasAnyNurses;

    public boolean isHasAnyNurses() {
        return hasAnyNurses;
    }

    public void setHasAnyNurses(boolean hasAnyNurses) {
        this.hasAnyNurses = hasAnyNurses;
    }
}
