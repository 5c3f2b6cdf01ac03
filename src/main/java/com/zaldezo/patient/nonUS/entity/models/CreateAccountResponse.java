/*
 * Holds the account fields of a create-account answer as plain getters and setters, in addition to
 * what ResultResponse carries.
 */
package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/createAccount: the new account and its session token.
 */
public class CreateAccountResponse extends ResultResponse {

    /**
     * This is a primitive long, so an id that was never set reads as 0, not null.
     */
    private long userId;
    /**
     * This and the string fields below stay null until they are set.
     */
    private String accessToken;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * The name ends in URL, so the image reference is kept here as a string.
     */
    private String imageURL;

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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
