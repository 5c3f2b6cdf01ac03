/*
 * Stands alone rather than extending ResultResponse, carrying its own success flag and message
 * plus two unseen request counts. With only getters, its fields keep false, null or 0 unless
 * something fills them reflectively, as Gson does.
 */
package com.zaldezo.patient.share.entity.response;

import com.google.gson.annotations.Expose;

public class HaloNotificationResponse {

    @Expose
    private boolean success;

    @Expose
    private String message;

    @Expose
    private int unseenDoctorRequestCount;

    @Expose
    private int unseenHaloRequestCount;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getUnseenDoctorRequestCount() {
        return unseenDoctorRequestCount;
    }

    public int getUnseenHaloRequestCount() {
        return unseenHaloRequestCount;
    }
}
