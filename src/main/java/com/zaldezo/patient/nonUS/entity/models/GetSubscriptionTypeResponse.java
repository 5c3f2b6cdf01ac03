/*
 * Carries the subscription plan's id, name and description as plain getters and setters, in
 * addition to what ResultResponse carries.
 */
package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * The user's subscription plan as the care notifications show it.
 */
public class GetSubscriptionTypeResponse extends ResultResponse {

    /**
     * This is a primitive long, so a plan id that was never set reads as 0.
     */
    private long subscriptionTypeID;
    private String name;
    private String description;

    public long getSubscriptionTypeID() {
        return subscriptionTypeID;
    }

    public void setSubscriptionTypeID(long subscriptionTypeID) {
        this.subscriptionTypeID = subscriptionTypeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
