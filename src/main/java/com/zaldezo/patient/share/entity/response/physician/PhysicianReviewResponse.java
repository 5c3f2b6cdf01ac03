/*
 * Extends ResultResponse with an ArrayList of PhysicianReview entries, which is null until set and
 * returned by reference.
 */
package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

public class PhysicianReviewResponse extends ResultResponse {
    private ArrayList<PhysicianReview> ratingList;

    public ArrayList<PhysicianReview> getRatingList() {
        return ratingList;
    }

    public void setRatingList(ArrayList<PhysicianReview> ratingList) {
        this.ratingList = ratingList;
    }
}
