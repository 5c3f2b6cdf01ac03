/*
 * Extends ResultResponse with a single HaloInviteInfo payload, which is null until
 * setHaloInviteInfo stores one.
 */
package com.zaldezo.patient.share.entity.models.halo;

import com.zaldezo.base.entity.response.ResultResponse;

public class HaloInviteInfoResponse extends ResultResponse {
    private HaloInviteInfo haloInviteInfo;
    public HaloInviteInfo getHaloInviteInfo() {
        return haloInviteInfo;
    }

    public void setHaloInviteInfo (HaloInviteInfo haloInviteInfo) {
        this.haloInviteInfo = haloInviteInfo;
    }
}
