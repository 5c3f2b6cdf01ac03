/*
 * Gson fills userId, fullName and imageURL from the JSON keys named in SerializedName. Only
 * getters exist, so these values come from deserialization alone.
 */
package com.zaldezo.patient.share.webrtc.jio;

import com.google.gson.annotations.SerializedName;
import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Who is calling (jio/messagingGetCallerInfo): the caller's user id, name and avatar.
 */
public class JioCallerInfo extends ResultResponse {
    @SerializedName("userID")
    private long userId;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("imageURL")
    private String imageURL;

    public long getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImageURL() {
        return imageURL;
    }
}
