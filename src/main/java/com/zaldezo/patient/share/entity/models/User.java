package com.zaldezo.patient.share.entity.models;

/**
 * The signed-in session as JioAppPreferences.saveUserSession keeps it: user id, access token
 * and e-mail.
 */
public class User {

    private long userId;
    private String accessToken;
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
