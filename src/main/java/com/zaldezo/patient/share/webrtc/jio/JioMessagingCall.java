/*
 * REST response that carries a JioMessagingCallInfo in addition to the success flag and message
 * inherited from ResultResponse.
 */
package com.zaldezo.patient.share.webrtc.jio;

import com.zaldezo.base.entity.response.ResultResponse;

public class JioMessagingCall extends ResultResponse {
    private JioMessagingCallInfo messagingCall;

    public JioMessagingCallInfo getMessagingCall() {
        return messagingCall;
    }

    public void setMessagingCall(JioMessagingCallInfo messagingCall) {
        this.messagingCall = messagingCall;
    }
}
