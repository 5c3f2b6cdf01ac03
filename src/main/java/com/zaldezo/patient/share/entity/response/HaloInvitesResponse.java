/*
 * Extends ResultResponse with a list of HaloInviteInfo read from the JSON key haloInviteInfoList
 * into the field haloInvites.
 */
package com.zaldezo.patient.share.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.halo.HaloInviteInfo;

import java.util.ArrayList;

public class HaloInvitesResponse extends ResultResponse {

    @Expose
    @SerializedName("haloInviteInfoList")
    private ArrayList<HaloInviteInfo> haloInvites = new ArrayList<>();

    public ArrayList<HaloInviteInfo> getHaloInvites() {
        // Returns the field's own list, which starts empty. A fresh instance yields an empty list
        // rather than null, and any change a caller makes alters this response.
        return haloInvites;
    }
}
