/*
 * Holds what comes back when an account is created from a social login: the new user id, its
 * access token and its email. Each is a plain field read and written through a getter and setter.
 */
package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/signUpWithUserAccountFromSocial: the account created from the social login and
 * its session token.
 */
public class SocialSignUpResponse extends ResultResponse {

    private long userId;
    private String accessToken;
    /**
     * Stays null unless set, so a caller that needs the email checks it before use.
     */
    private String email;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
