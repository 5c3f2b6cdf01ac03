package com.zaldezo.patient.share.webrtc.jio;

import com.google.gson.annotations.SerializedName;
import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

/**
 * One messaging call as the call server describes it (jio/messagingCallRequest,
 * jio/messagingGetCallInfo): its id, type ("VOICE" or "VIDEO"), the appointment it belongs to (0
 * for none), the signalling and TURN servers, and the two peers' ids on the signalling server.
 */
public class JioMessagingCallInfo extends ResultResponse {
    @SerializedName("messagingCallID")
    private long messagingCallId;
    @SerializedName("appointmentID")
    private long appointmentId;
    @SerializedName("type")
    private String type;
    @SerializedName("signalServerURL")
    private String signalServerURL;
    @SerializedName("turnServerURL")
    private ArrayList<String> turnServerURL;
    @SerializedName("turnUser")
    private String turnUser;
    @SerializedName("trnPwd")
    private String trnPwd;
    @SerializedName("toGUID")
    private String toGUID;
    @SerializedName("fromGUID")
    private String fromGUID;

    public long getMessagingCallId() {
        return messagingCallId;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public String getType() {
        return type;
    }

    public String getSignalServerURL() {
        return signalServerURL;
    }

    /** Never null: a call without TURN servers gives an empty list. */
    public ArrayList<String> getTurnServerURL() {
        return turnServerURL == null ? new ArrayList<String>() : turnServerURL;
    }

    public String getTurnUser() {
        return turnUser;
    }

    public String getTrnPwd() {
        return trnPwd;
    }

    public String getToGUID() {
        return toGUID;
    }

    public String getFromGUID() {
        return fromGUID;
    }
}
