/*
 * Extends ResultResponse with a single Follow object, read and replaced through its getter and
 * setter. follow is null until it is set.
 */
package com.zaldezo.patient.share.entity.models.physician;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.Follow;

public class GetDependentHaloResponse extends ResultResponse {

    private Follow follow;

    public Follow getFollow() {
        return follow;
    }

    public void setFollow(Follow follow) {
        this.follow = follow;
    }
}
