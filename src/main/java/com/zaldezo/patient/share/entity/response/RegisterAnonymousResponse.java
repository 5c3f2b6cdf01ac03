/*
 * Holds the user id and session token returned when an anonymous patient account is registered.
 * Each is a plain field with a getter and setter, and nothing is checked or changed on the way.
 */
package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Data of jio/registerAnonymousPatientAccount: the anonymous user's id and session token.
 */
public class RegisterAnonymousResponse extends ResultResponse {

    private long userID;
    private String token;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
